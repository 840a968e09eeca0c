/*
 * Shows one whiteboard sub view at a time, chosen from the ones the manager tracks. Sub views are
 * kept as children of this layout. Only the current one is VISIBLE; the rest are GONE. The view
 * registers a delegate with the manager, so remote add, remove and switch events call
 * refreshMaxZOrderSubView or showSubView. These look up the sub view by unique ID, attach it here
 * and point its scroll and size listeners at boardViewListener. For an Excel sub view they also
 * switch to the requested sheet. A local switch first goes through the manager, and only an
 * errorCode of 0 changes what is shown. didLogoutRoom detaches everything, and didLoginRoom
 * registers the delegate again.
 */
package im.zego.superboard;

import android.content.Context;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.zego.superboard.callback.IZegoSuperBoardManagerListener;
import im.zego.superboard.callback.IZegoSuperBoardScrollChangedListener;
import im.zego.superboard.callback.IZegoSuperBoardSizeChangedListener;
import im.zego.superboard.callback.IZegoSuperBoardSwitchCallback;
import im.zego.superboard.callback.IZegoSuperBoardViewListener;
import im.zego.superboard.constant.ZegoSuperBoardError;
import im.zego.superboard.model.ZegoSuperBoardSubViewModel;
import im.zego.superboard.utils.ZegoSuperBoardLogger;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * 电子白板视图
 */

public class ZegoSuperBoardView extends FrameLayout {

    private static final String TAG = "ZegoSuperBoardView";

    /**
     * Null while nothing is shown, after logout, or when the manager reports no sub view left;
     * getCurrentSuperBoardSubView returns it unchanged.
     */
    @Nullable
    private ZegoSuperBoardSubView mCurrentSubView;

    /**
     * The forwarders built in resetSubViewListener read this at event time, so replacing it later
     * also affects sub views that are already wired.
     */
    private IZegoSuperBoardViewListener boardViewListener;

    /**
     * Package-private, so it is created inside the SDK, and it registers the manager delegate as
     * soon as it exists.
     */
    ZegoSuperBoardView(@NonNull Context context) {
        super(context);
        initListener();
    }

    /**
     * Registers a new delegate with the manager, just as the constructor does.
     */
    void didLoginRoom() {
        ZegoSuperBoardLogger.i("KEY_VIEW", "didLoginRoom()", 45, "");
        initListener();
    }

    /**
     * Detaches this view from its parent and drops every sub view child, so the next showSubView
     * has to re-add its view; the delegate stays registered.
     */
    void didLogoutRoom() {
        ZegoSuperBoardLogger.i("KEY_VIEW", "didLogoutRoom()", 50, "");
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        removeAllViews();
        mCurrentSubView = null;
    }

    /**
     * Each call builds a new anonymous delegate and hands it to setSuperBoardViewDelegate.
     */
    private void initListener() {
        ZegoSuperBoardLogger.i("KEY_VIEW", "initListener()", 63, "");
        ZegoSuperBoardManager.getInstance().setSuperBoardViewDelegate(new IZegoSuperBoardManagerListener() {
            @Override
            public void onError(int errorCode) {
                ZegoSuperBoardLogger.i("KEY_VIEW", "onError()", 67, "errorCode = [" + errorCode + "]");
            }

            @Override
            public void onRemoteSuperBoardSubViewAdded(@NonNull ZegoSuperBoardSubViewModel subViewModel) {
                ZegoSuperBoardLogger.i("KEY_VIEW", "onRemoteSuperBoardSubViewAdded()", 72, "subViewModel = [" + subViewModel + "]");
                // A newly added remote sub view is not shown directly; the sub view with the
                // highest z-order is shown instead.
                refreshMaxZOrderSubView();
            }

            @Override
            public void onRemoteSuperBoardSubViewRemoved(@NonNull ZegoSuperBoardSubViewModel subViewModel) {
                ZegoSuperBoardLogger.i("KEY_VIEW", "onRemoteSuperBoardSubViewRemoved()", 80, "subViewModel = [" + subViewModel + "]");
                // When the manager has no max z-order sub view left, nothing is current, but the
                // old child views stay attached.
                boolean success = refreshMaxZOrderSubView();
                if (!success) {
                    mCurrentSubView = null;
                }
            }

            @Override
            public void onRemoteSuperBoardSubViewSwitched(@NonNull @NotNull String uniqueID) {
                ZegoSuperBoardLogger.i("KEY_VIEW", "onRemoteSuperBoardSubViewSwitched()", 89, "uniqueID = [" + uniqueID + "]");
                // Takes the path without a sheet index, so an Excel sub view keeps its current
                // sheet.
                showSubView(uniqueID, null);
            }

            @Override
            public void onRemoteSuperBoardAuthChanged(@NonNull @NotNull HashMap<String, Integer> authInfo) {
                // Auth changes are only logged here.
                ZegoSuperBoardLogger.i("KEY_VIEW", "onRemoteSuperBoardAuthChanged()", 95, "authInfo = [" + authInfo + "]");
            }

            @Override
            public void onRemoteSuperBoardGraphicAuthChanged(@NonNull @NotNull HashMap<String, Integer> authInfo) {
                ZegoSuperBoardLogger.i("KEY_VIEW", "onRemoteSuperBoardGraphicAuthChanged()", 100, "authInfo = [" + authInfo + "]");
            }
        });
    }

    /**
     * 设置当前 {@link ZegoSuperBoardView} 中 {@link IZegoSuperBoardViewListener} 回调，可以在回调中接受相关滑动、大小变化事件监听
     *
     * @param boardViewListener 当前页码变化监听回调
     */
    public void setBoardViewListener(IZegoSuperBoardViewListener boardViewListener) {
        ZegoSuperBoardLogger.i("KEY_VIEW", "setBoardViewListener()", 106, "boardViewListener=" + boardViewListener);
        this.boardViewListener = boardViewListener;
    }


    /**
     * 切换并显示指定分视图
     *
     * @param uniqueID  分视图唯一标识 ID
     * @param callback  回调
     */
    public void switchSuperBoardSubView(String uniqueID, IZegoSuperBoardSwitchCallback callback) {
        ZegoSuperBoardLogger.i("KEY_VIEW", "switchSuperBoardSubView()", 111, "uniqueID = [" + uniqueID + "], callback = [" + callback + "]");
        ZegoSuperBoardManager.getInstance().switchSuperBoardSubView(uniqueID, new IZegoSuperBoardSwitchCallback() {
            @Override
            public void onViewSwitched(int errorCode) {
                ZegoSuperBoardLogger.i("KEY_VIEW", "switchSuperBoardSubView()", 115, "onViewSwitched: errorCode = [" + errorCode + "]");
                // On success the view shown is the manager's highest z-order sub view, not
                // necessarily uniqueID. If the manager reports none, SwitchFail is returned even
                // though the manager's switch succeeded.
                if (errorCode == 0) {
                    boolean isFoundView = refreshMaxZOrderSubView();
                    ZegoSuperBoardLogger.i("KEY_VIEW", "switchSuperBoardSubView()", 118, "onViewSwitched: isFoundView = [" + isFoundView + "]");
                    if (callback != null) {
                        // The callback is reached only from here, because refreshMaxZOrderSubView
                        // passes null to showSubView, so it fires once.
                        callback.onViewSwitched(isFoundView ? 0 : ZegoSuperBoardError.ZegoSuperBoardErrorSwitchFail);
                    }
                } else {
                    if (callback != null) {
                        callback.onViewSwitched(errorCode);
                    }
                }
            }
        });
    }

    /**
     * 切换并显示指定分视图
     *
     * @param uniqueID   分视图唯一标识 ID
     * @param sheetIndex 为 PPT 或 DOC 时无效，当为 EXCEL 时，重新设置 Sheet
     * @param callback   回调
     */
    public void switchSuperBoardSubView(String uniqueID, int sheetIndex, IZegoSuperBoardSwitchCallback callback) {
        ZegoSuperBoardLogger.i("KEY_VIEW", "switchSuperBoardSubView()", 133, "uniqueID = [" + uniqueID + "], sheetIndex = [" + sheetIndex + "], callback = [" + callback + "]");
        // Same flow as the overload above, except the manager also receives the sheet index.
        ZegoSuperBoardManager.getInstance().switchSuperBoardSubView(uniqueID, sheetIndex, new IZegoSuperBoardSwitchCallback() {
            @Override
            public void onViewSwitched(int errorCode) {
                ZegoSuperBoardLogger.i("KEY_VIEW", "switchSuperBoardSubView()", 137, "onViewSwitched: errorCode = [" + errorCode + "]");
                if (errorCode == 0) {
                    boolean isFoundView = refreshMaxZOrderSubView();
                    if (callback != null) {
                        callback.onViewSwitched(isFoundView ? 0 : ZegoSuperBoardError.ZegoSuperBoardErrorSwitchFail);
                    }
                } else {
                    if (callback != null) {
                        callback.onViewSwitched(errorCode);
                    }
                }
            }
        });
    }


    /**
     * 获取当前显示的电子白板分视图
     *
     * @return 当前显示的电子白板分视图
     */

    @Nullable
    public ZegoSuperBoardSubView getCurrentSuperBoardSubView() {
        return mCurrentSubView;
    }


    void onRemoteSuperBoardSubViewExcelSwitched(@NonNull @NotNull String uniqueID, int sheetIndex) {
        ZegoSuperBoardLogger.i("KEY_VIEW", "onRemoteSuperBoardSubViewExcelSwitched()", 155, "uniqueID = [" + uniqueID + "], sheetIndex = [" + sheetIndex + "]");
        // Goes through the sheet-aware showSubView, so the Excel sheet is switched as well.
        showSubView(uniqueID, sheetIndex, null);
    }

    /**
     * A null pair means nothing is left to show: the current view is cleared and the callback
     * still receives 0.
     */
    void switchSuperBoardSubView(Pair<String, Integer> pair, IZegoSuperBoardSwitchCallback callback) {
        if (pair != null) {
            switchSuperBoardSubView(pair.getFirst(), pair.getSecond(), callback);
        } else {
            mCurrentSubView = null;
            if (callback != null) {
                callback.onViewSwitched(0);
            }
        }
    }

    /**
     * The pair holds (uniqueID, sheetIndex). Returns true whenever the pair is non-null, whatever
     * showSubView then finds.
     */
    private boolean refreshMaxZOrderSubView() {
        Pair<String, Integer> pair = ZegoSuperBoardManager.getInstance().getMaxZOrderSubViewInfo();
        ZegoSuperBoardLogger.i("KEY_VIEW", "refreshMaxZOrderSubView()", 178, "pair = [" + pair + "]");
        if (pair != null) {
            String uniqueID = pair.getFirst();
            int sheetIndex = pair.getSecond();
            showSubView(uniqueID, sheetIndex, null);
            return true;
        }
        return false;
    }


    /**
     * If the manager returns the same instance, nothing is re-added and the listeners are not
     * reset; the callback gets 0.
     */
    private boolean showSubView(String uniqueID, IZegoSuperBoardSwitchCallback callback) {
        ZegoSuperBoardSubView lastSubView = mCurrentSubView;
        mCurrentSubView = ZegoSuperBoardManager.getInstance().getSuperBoardSubViewInner(uniqueID);
        if (lastSubView == mCurrentSubView) {
            if (callback != null) {
                callback.onViewSwitched(0);
            }
            return true;
        }

        // Listeners are rewired only when the sub view has changed.
        resetSubViewListener();

        // A null lookup leaves mCurrentSubView null, yet the previous child stays visible because
        // addAndShowView is skipped.
        if (mCurrentSubView != null) {
            addAndShowView(mCurrentSubView);

            if (callback != null) {
                callback.onViewSwitched(0);
            }
        } else {
            if (callback != null) {
                callback.onViewSwitched(ZegoSuperBoardError.ZegoSuperBoardErrorSwitchFail);
            }
        }

        return mCurrentSubView != null;
    }

    /**
     * Unlike the two-argument version, this one resets the listeners even when the instance is
     * unchanged. It always runs the Excel sheet step.
     */
    private boolean showSubView(String uniqueID, int sheetIndex, IZegoSuperBoardSwitchCallback callback) {
        ZegoSuperBoardSubView lastSubView = mCurrentSubView;
        mCurrentSubView = ZegoSuperBoardManager.getInstance().getSuperBoardSubViewInner(uniqueID);
        // The view is looked up before any use, so switchExcelView can rely on a non-null current
        // view.
        if (mCurrentSubView == null) {
            if (callback != null) {
                callback.onViewSwitched(ZegoSuperBoardError.ZegoSuperBoardErrorSwitchFail);
            }
            return false;
        }

        resetSubViewListener();

        if (lastSubView != mCurrentSubView) {
            addAndShowView(mCurrentSubView);

            if (callback != null) {
                callback.onViewSwitched(0);
            }
        }


        // switchExcelView returns true only when the sheet is already current. Otherwise the
        // return below yields true, because the null case returned earlier.
        if (switchExcelView(sheetIndex, callback)) return true;

        return mCurrentSubView != null;
    }

    /**
     * The anonymous listeners forward to boardViewListener and skip events while it is null.
     */
    private void resetSubViewListener() {
        if (mCurrentSubView != null) {
            mCurrentSubView.setScrollChangedListener(new IZegoSuperBoardScrollChangedListener() {
                @Override
                public void onScrollChange(int currentPage, int pageCount, ZegoSuperBoardSubViewModel subViewModel) {
                    if (boardViewListener != null) {
                        boardViewListener.onScrollChange(currentPage, pageCount, subViewModel);
                    }
                }
            });
            mCurrentSubView.setSizeChangedListener(new IZegoSuperBoardSizeChangedListener() {
                @Override
                public void onSizeChange(Size visibleSize, ZegoSuperBoardSubViewModel subViewModel) {
                    if (boardViewListener != null) {
                        boardViewListener.onSizeChange(visibleSize, subViewModel);
                    }
                }
            });
        }
    }

    /**
     * Requires mCurrentSubView to be non-null. Example: current sheet 2 and sheetIndex 2 gives the
     * callback 0 and returns true. With sheetIndex 0, switchExcelSheet is started, its errorCode
     * goes to the callback, and the method returns false at once. A non-Excel view ignores
     * sheetIndex and reports 0.
     */
    private boolean switchExcelView(int sheetIndex, IZegoSuperBoardSwitchCallback callback) {
        if (mCurrentSubView.isExcel()) {
            int lastIndex = mCurrentSubView.getCurrentExcelIndex();

            if (sheetIndex == lastIndex) {
                if (callback != null) {
                    callback.onViewSwitched(0);
                }
                return true;
            }

            mCurrentSubView.switchExcelSheet(sheetIndex, errorCode -> {
                if (callback != null) {
                    callback.onViewSwitched(errorCode);
                }
            });
        } else {
            if (callback != null) {
                callback.onViewSwitched(0);
            }
        }

        return false;
    }

    private void addAndShowView(ZegoSuperBoardSubView currentSubView) {
        // A sub view can sit under another parent, and Android rejects adding a child that already
        // has one, so it is detached first.
        if (!containsView(currentSubView)) {
            ViewParent parent = currentSubView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(currentSubView);
            }
            addView(currentSubView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        // The other children are set GONE rather than removed, so they take no layout space and
        // later switches can skip re-adding them.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            view.setVisibility(view == currentSubView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Compares references against direct children only.
     */
    private boolean containsView(ZegoSuperBoardSubView currentSubView) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            if (view == currentSubView) {
                return true;
            }
        }
        return false;
    }


}
