/*
 * Told a sub view's current page and page count after its whiteboard scrolls.
 */
package im.zego.superboard.callback;

import im.zego.superboard.model.ZegoSuperBoardSubViewModel;

/**
 * 分视图页码变化监听
 */
public interface IZegoSuperBoardScrollChangedListener {
    void onScrollChange(int currentPage, int pageCount, ZegoSuperBoardSubViewModel subViewModel);
}
