/*
 * Receives the converted error code of a whiteboard or page call, 0 on success.
 */
package im.zego.superboard.callback;

/**
 * 接口调用结果回调
 */
public interface IZegoSuperBoardApiCalledCallback {
    void onApiCalledResult(int errorCode);
}
