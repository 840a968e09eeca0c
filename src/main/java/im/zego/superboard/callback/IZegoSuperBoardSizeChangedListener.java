/*
 * Told a sub view's new width and height whenever its size changes.
 */
package im.zego.superboard.callback;

import android.util.Size;

import im.zego.superboard.model.ZegoSuperBoardSubViewModel;

/**
 * 分视图尺寸变化监听
 */
public interface IZegoSuperBoardSizeChangedListener {
    void onSizeChange(Size visibleSize, ZegoSuperBoardSubViewModel subViewModel);
}
