package im.zego.superboard.callback;

import androidx.annotation.Nullable;

import im.zego.superboard.model.ZegoSuperBoardSubViewModel;

/**
 * 创建视图的回调
 */
public interface IZegoSuperBoardCreateCallback {
    /**
     * 视图创建完成
     *
     * @param errorCode 0 errorcode
     * @param info 创建的视图信息，可能为空
     */
    void onViewCreated(int errorCode, @Nullable ZegoSuperBoardSubViewModel info);
}
