/*
 * Receives the sub view list query; a failure comes with an empty list.
 */
package im.zego.superboard.callback;

import im.zego.superboard.model.ZegoSuperBoardSubViewModel;

import java.util.List;

/**
 * 查询分视图列表的回调
 */
public interface IZegoSuperBoardQueryListCallback {
    void onQuery(int errorCode, List<ZegoSuperBoardSubViewModel> subViewModelList);
}
