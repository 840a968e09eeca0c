package im.zego.superboard.callback;

import androidx.annotation.NonNull;

import im.zego.superboard.model.ZegoSuperBoardSubViewModel;

import java.util.HashMap;

/**
 * 文档、白板相关回调
 */
public abstract class IZegoSuperBoardManagerListener {
    /**
     * 错误回调
     *
     * @param error 0 errorcode
     */
    public void onError(int error) {

    }

    /**
     * 远端创建分页
     * @param info 新增的视图信息
     */
    public void onRemoteSuperBoardSubViewAdded(@NonNull ZegoSuperBoardSubViewModel info){

    }

    /**
     * 远端删除分页
     * @param info 删除的视图信息
     */
    public void onRemoteSuperBoardSubViewRemoved(@NonNull ZegoSuperBoardSubViewModel info){

    }

    /**
     * 远端超级白板视图切换
     * @param uniqueID 视图id
     */
    public void onRemoteSuperBoardSubViewSwitched(@NonNull String uniqueID){

    }

    /**
     * 远端超级白板权限变更
     * @param auth 权限
     */
    public void onRemoteSuperBoardAuthChanged(@NonNull HashMap<String, Integer> auth){

    }

    /**
     * 远端超级白板操作权限变更
     * @param auth 权限
     */
    public void onRemoteSuperBoardGraphicAuthChanged(@NonNull HashMap<String, Integer> auth){

    }
}
