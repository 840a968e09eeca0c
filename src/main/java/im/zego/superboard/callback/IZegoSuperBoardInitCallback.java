/*
 * Receives the result of initialisation as an error code.
 */
package im.zego.superboard.callback;

/**
 * 初始化结果回调
 */
public interface IZegoSuperBoardInitCallback {
    void onInit(int errorCode);
}
