package im.zego.superboard;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.zego.superboard.callback.IZegoSuperBoardApiCalledCallback;
import im.zego.superboard.callback.IZegoSuperBoardCreateCallback;
import im.zego.superboard.callback.IZegoSuperBoardDestroyCallback;
import im.zego.superboard.callback.IZegoSuperBoardScrollChangedListener;
import im.zego.superboard.callback.IZegoSuperBoardSizeChangedListener;
import im.zego.superboard.callback.IZegoSuperBoardSwitchCallback;
import im.zego.superboard.enumType.ZegoSuperBoardViewCursorType;
import im.zego.superboard.enumType.ZegoSuperBoardViewImageFitMode;
import im.zego.superboard.enumType.ZegoSuperBoardViewImageType;
import im.zego.superboard.model.ZegoSuperBoardCursorAttribute;
import im.zego.superboard.model.ZegoSuperBoardSubViewModel;
import im.zego.zegowhiteboard.ZegoWhiteboardView;
import im.zego.zegowhiteboard.model.ZegoWhiteboardViewModel;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 电子白板分视图，所有操作都转交给内部的分视图实现。
 */
public class ZegoSuperBoardSubView extends FrameLayout {

    // 真实分视图实现
    private ZegoSuperBoardSubViewImpl mSubViewImpl;


    /**
     * Every constructor funnels into the three-argument one, so initView runs exactly once per
     * instance and mSubViewImpl is set before any public method can be called.
     */
    public ZegoSuperBoardSubView(@NonNull Context context) {
        this(context, null);
    }

    public ZegoSuperBoardSubView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZegoSuperBoardSubView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * The inner implementation fills this frame and is centred in it. This class holds no state of
     * its own: every method below forwards to mSubViewImpl, which is never reassigned after this
     * point.
     */
    private void initView() {
        mSubViewImpl = new ZegoSuperBoardSubViewImpl(getContext());
        LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lps.gravity = Gravity.CENTER;
        addView(mSubViewImpl, lps);
    }

    /**
     * 用户添加监听当前显示页码改变的监听者
     *
     * @param listener ZegoSuperBoardSubView 滑动监听回调
     */
    public void setScrollChangedListener(IZegoSuperBoardScrollChangedListener listener) {
        // When this sub view becomes current, ZegoSuperBoardView installs its own forwarding
        // listener here on each switch. A listener set directly can therefore be replaced without
        // notice.
        mSubViewImpl.setScrollChangedListener(listener);
    }

    /**
     * 用户添加监听视图尺寸改变的监听者
     *
     * @param listener 分视图尺寸变化监听
     */
    public void setSizeChangedListener(IZegoSuperBoardSizeChangedListener listener) {
        // Same as the scroll listener: ZegoSuperBoardView resets this on each switch, so a
        // caller's own listener does not survive a switch.
        mSubViewImpl.setSizeChangedListener(listener);
    }


    /**
     * 获取 Excel 中 Sheet 名列表
     *
     * @return Excel 中 Sheet 名列表
     */
    public List<String> getExcelSheetNameList() {
        return mSubViewImpl.getExcelSheetNameList();
    }

    /**
     * 获取 PPT 中每页的缩略图 URL 地址列表
     *
     * @return PPT 文档缩略图 URL 地址列表
     */
    public List<String> getThumbnailUrlList() {
        return mSubViewImpl.getThumbnailUrlList();
    }

    /**
     * 获取 PPT 文件第 index 页中的 PPT 备注信息。
     *
     * @param index 文档页码
     * @return PPT 备注信息
     */
    public String getPPTNotes(int index) {
        // The index is passed through unchanged; this layer does no range check against
        // getPageCount.
        return mSubViewImpl.getPPTNotes(index);
    }


    public ZegoSuperBoardSubViewModel getModel() {
        return mSubViewImpl.getModel();
    }


    /**
     * 输入文本
     * <p>
     * 设置画板进入输入文本状态。
     *
     * @param callback 回调
     */
    public void inputText(IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.inputText(callback);
    }

    /**
     * 添加文字到文档指定位置上
     * <p>
     * 该接口参数 positionX、positionY 分别表示自定义绘制的坐标。
     *
     * @param text      输入的文本内容
     * @param positionX 自定义绘制的坐标。
     * @param positionY 自定义绘制的坐标。
     * @param callback  回调
     */
    public void addText(String text, int positionX, int positionY, IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.addText(text,positionX,positionY,callback);
    }

    /**
     * 撤销上一步的绘制内容。
     */
    public void undo() {
        mSubViewImpl.undo();
    }

    /**
     * 恢复上一步撤销的绘制内容。
     */
    public void redo() {
        mSubViewImpl.redo();
    }


    /**
     * 清除当前页面绘制的内容。
     *
     * @param callback 回调
     */
    public void clearCurrentPage(IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.clearCurrentPage(callback);
    }

    /**
     * 设置画板的操作模式
     *
     * @param mode 画板操作模式
     */
    public void setOperationMode(int mode) {
        mSubViewImpl.setOperationMode(mode);
    }

    /**
     * 清除所有页面绘制的内容。
     *
     * @param callback 回调
     */
    public void clearAllPage(IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.clearAllPage(callback);
    }


    /**
     * 文档翻到指定页。
     *
     * @param targetPage 指定文档的页码
     * @param callback   回调
     */
    public void flipToPage(int targetPage, IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.flipToPage(targetPage, callback);
    }

    /**
     * 文档翻至上一页
     *
     * @param callback 回调
     */
    public void flipToPrePage(IZegoSuperBoardApiCalledCallback callback) {
        // The public name flipToPrePage maps to flipToPrevPage on the implementation.
        mSubViewImpl.flipToPrevPage(callback);
    }

    /**
     * 文档翻至下一页
     *
     * @param callback 回调
     */
    public void flipToNextPage(IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.flipToNextPage(callback);
    }


    /**
     * 文档动画切换到上一步
     *
     * @param callback 回调
     */
    public void preStep(IZegoSuperBoardApiCalledCallback callback) {
        // The public name preStep maps to previousStep on the implementation.
        mSubViewImpl.previousStep(callback);
    }

    /**
     * 文档动画切换到下一步
     *
     * @param callback 回调
     */
    public void nextStep(IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.nextStep(callback);
    }

    /**
     * 获取当前页码
     *
     * @return 页码
     */
    public int getCurrentPage() {
        return mSubViewImpl.getCurrentPage();
    }


    /**
     * 获取画板文档页数
     *
     * @return 总页码。
     */
    public int getPageCount() {
        return mSubViewImpl.getPageCount();
    }

    /**
     * 切换 excel 的 sheet
     * <p>
     * 如果当前电子白板分视图显示 excel 的话，通过该接口可以切换 excel 中的 sheet 表。
     *
     * @param sheetIndex     sheet 索引
     * @param switchCallback 切换结果回调
     */
    public void switchExcelSheet(int sheetIndex, IZegoSuperBoardSwitchCallback switchCallback) {
        mSubViewImpl.switchExcelSheet(sheetIndex, switchCallback);
    }

    /**
     * 获取视图可见大小，当前画板视图的宽高
     *
     * @return 当前画板视图的宽高
     */
    public Size getVisibleSize() {
        return mSubViewImpl.getVisibleSize();
    }


    /**
     * 获取当前 Sheet 名称。
     * <p>
     * 如果当前电子白板分视图显示 excel 的话，可以通过该方法获取当前显示的 sheet 的名称。
     *
     * @return 当前显示的 sheet 名称
     */
    public String getCurrentSheetName() {
        return mSubViewImpl.getCurrentSheetName();
    }


    /**
     * 画板插入图片
     *
     * @param type      图片类型
     * @param address   图片地址
     * @param positionX 图片距离画板左上角的坐标 x
     * @param positionY 图片距离画板左上角的坐标 y
     * @param callback  回调
     */
    public void addImage(ZegoSuperBoardViewImageType type, String address,
                         int positionX, int positionY, IZegoSuperBoardApiCalledCallback callback) {
        // Coordinates are passed through as given; no clamping to getVisibleSize happens here.
        mSubViewImpl.addImage(type, address, positionX, positionY, callback);

    }

    /**
     * 画板插入图片
     *
     * @param type      图片类型
     * @param uri       图片 Uri
     * @param positionX 图片距离画板左上角的坐标 x
     * @param positionY 图片距离画板左上角的坐标 y
     * @param callback  回调
     */
    public void addImage(ZegoSuperBoardViewImageType type, Uri uri,
                         int positionX, int positionY, IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.addImage(type, uri, positionX, positionY, callback);
    }

    /**
     * 使用图片地址设置背景图片。
     *
     * @param address  图片地址
     * @param mode     图片填充模式
     * @param callback 设置结果的异步通知回调
     */
    public void setBackgroundImage(String address,
                                   ZegoSuperBoardViewImageFitMode mode,
                                   IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.setBackgroundImage(address, mode, callback);
    }

    /**
     * 使用 Uri 设置背景图片。
     *
     * @param uri      图片 Uri
     * @param mode     图片填充模式
     * @param callback 设置结果的异步通知回调
     */
    public void setBackgroundImage(Uri uri,
                                   ZegoSuperBoardViewImageFitMode mode,
                                   IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.setBackgroundImage(uri, mode, callback);
    }


    /**
     * 清除掉设置的背景图片
     *
     * @param callback 设置结果的异步通知回调
     */

    public void clearBackgroundImage(IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.clearBackgroundImage(callback);
    }

    /**
     * 取消所有选中
     *
     * @param callback 回调
     */
    public void clearSelected(IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.clearSelected(callback);
    }

    /**
     * 停止播放 PPT 视频
     */
    public void stopPlayPPTVideo() {
        mSubViewImpl.stopPlayPPTVideo();
    }


    /**
     * 设置白板背景色。
     *
     * @param color 背景颜色的数值
     */
    public void setWhiteboardBackgroundColor(@ColorInt int color) {
        mSubViewImpl.setWhiteboardBackgroundColor(color);
    }


    /**
     * 禁用或启用文档自动缩放
     **/
    void setDocsScaleEnable(boolean selected) {
        // From here down, methods without a modifier are package-private. They can only be reached
        // from inside im.zego.superboard and are not part of the public surface.
        mSubViewImpl.setDocsScaleEnable(selected);
    }

    int getExcelIndexByWhiteboardID(long whiteboardID) {
        return mSubViewImpl.getExcelIndexByWhiteboardID(whiteboardID);
    }

    int getCurrentExcelIndex() {
        return mSubViewImpl.getCurrentExcelIndex();
    }


    boolean isDisplayedByWebView() {
        return mSubViewImpl.isDisplayedByWebView();
    }

    boolean isExcel() {
        return mSubViewImpl.isExcel();
    }

    void onReceivePureWhiteboardView(ZegoWhiteboardView whiteboardView) {
        mSubViewImpl.onReceivePureWhiteboardView(whiteboardView);
    }

    /**
     * processResult is a Kotlin Function1 that takes an Integer and returns Unit. A Java lambda
     * passed here must end with return Unit.INSTANCE.
     */
    void onReceiveFileWhiteboard(ZegoWhiteboardView whiteboardView, Function1<? super Integer, Unit> processResult) {
        mSubViewImpl.onReceiveFileWhiteboard(whiteboardView, processResult);
    }

    /**
     * The map is handed over as is, with no copy made at this layer.
     */
    void setDocsViewAuthInfo(HashMap<String, Integer> authInfo) {
        mSubViewImpl.setDocsViewAuthInfo(authInfo);
    }

    void changeWhiteboardZorder(long whiteboardID, long zorder) {
        mSubViewImpl.changeWhiteboardZorder(whiteboardID, zorder);
    }

    boolean isLoadInfoFinish() {
        return mSubViewImpl.isLoadInfoFinish();
    }

    boolean checkIntegrity() {
        return mSubViewImpl.checkIntegrity();
    }

    boolean isReady() {
        return mSubViewImpl.isReady();
    }

    boolean hasWhiteboardID(long whiteboardID) {
        return mSubViewImpl.hasWhiteboardID(whiteboardID);
    }

    /**
     * Creation and destruction results arrive only through the given callbacks, not through a
     * return value.
     */
    void createDocsAndWhiteBoardView(String fileID, IZegoSuperBoardCreateCallback callbackZego) {
        mSubViewImpl.createDocsAndWhiteBoardView(fileID, callbackZego);
    }

    void destroyWhiteboardView(IZegoSuperBoardDestroyCallback callbackZego) {
        mSubViewImpl.destroyWhiteboardView(callbackZego);
    }

    public List<String> getWhiteboardIDList() {
        return mSubViewImpl.getWhiteboardIDList();
    }

    public void setCustomCursorAttribute(@NonNull ZegoSuperBoardViewCursorType type, @NonNull ZegoSuperBoardCursorAttribute attribute, @NonNull IZegoSuperBoardApiCalledCallback listener) {
        mSubViewImpl.setCustomCursorAttribute(type, attribute, listener);
    }

    /**
     * Used together with the manager's top z-order lookup. This returns only the implementation's
     * answer, with nothing cached here.
     */
    ZegoWhiteboardViewModel getMaxZOrderWhiteboardModel() {
        return mSubViewImpl.getMaxZOrderWhiteboardModel();
    }


}
