/*
 * Receives the converted error code of switching a sub view or sheet.
 */
package im.zego.superboard.callback;

/**
 * 切换视图的回调
 */
public interface IZegoSuperBoardSwitchCallback {
    void onViewSwitched(int errorCode);
}
