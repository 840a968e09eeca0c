package im.zego.superboard.callback;

import androidx.annotation.NonNull;

import im.zego.superboard.enumType.ZegoSuperBoardCacheFileState;

import java.util.HashMap;

/**
 * 文档缓存远端回调监听
 */
public interface IZegoSuperBoardCacheFileListener {
    /**
     * 缓存状态回调
     *
     * @param state 缓存状态
     * @param error 0 errorcode
     * @param appendInfo 附加信息
     */
    void onCache(ZegoSuperBoardCacheFileState state, int error, @NonNull HashMap<String, Object> appendInfo);
}
