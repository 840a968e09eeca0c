package im.zego.superboard.callback;

import androidx.annotation.NonNull;

import im.zego.superboard.enumType.ZegoSuperBoardUploadFileState;

import java.util.HashMap;

/**
 * 文档上传远端回调监听
 */
public interface IZegoSuperBoardUploadFileListener {
    /**
     * 上传状态回调
     *
     * @param state 上传状态
     * @param error 0 errorcode
     * @param appendInfo 附加信息
     */
    void onUpload(ZegoSuperBoardUploadFileState state, int error, @NonNull HashMap<String, Object> appendInfo);
}
