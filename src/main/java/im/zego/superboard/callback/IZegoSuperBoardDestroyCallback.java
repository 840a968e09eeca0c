/*
 * Receives the error code of destroying a sub view, 0 on success.
 */
package im.zego.superboard.callback;

/**
 * 销毁视图的回调
 */
public interface IZegoSuperBoardDestroyCallback {
    void onViewDestroyed(int errorCode);
}
