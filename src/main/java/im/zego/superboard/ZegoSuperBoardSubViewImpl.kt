/*
 * Shows one sub view. A file has a document view at the bottom and one whiteboard above it, or one
 * per Excel sheet; a pure whiteboard has only the whiteboard. It is filled either from the room
 * through the onReceive methods or by createDocsAndWhiteBoardView, and checkIntegrity tells when
 * it is whole. Only the whiteboard at the current sheet index is visible, and every page, step and
 * drawing call acts on it. Page moves go to the document first and the whiteboard follows the page
 * the document reached, while whiteboard scrolling pulls the document along.
 */
package im.zego.superboard

import android.content.Context
import android.net.Uri
import android.util.Size
import android.view.ViewGroup
import android.widget.FrameLayout
import im.zego.superboard.callback.IZegoSuperBoardApiCalledCallback
import im.zego.superboard.callback.IZegoSuperBoardCreateCallback
import im.zego.superboard.callback.IZegoSuperBoardDestroyCallback
import im.zego.superboard.callback.IZegoSuperBoardScrollChangedListener
import im.zego.superboard.callback.IZegoSuperBoardSizeChangedListener
import im.zego.superboard.callback.IZegoSuperBoardSwitchCallback
import im.zego.superboard.constant.ZegoSuperBoardError
import im.zego.superboard.constant.ZegoSuperBoardErrorCodeUtil
import im.zego.superboard.enumType.ZegoSuperBoardFileType
import im.zego.superboard.enumType.ZegoSuperBoardViewCursorType
import im.zego.superboard.enumType.ZegoSuperBoardViewImageFitMode
import im.zego.superboard.enumType.ZegoSuperBoardViewImageType
import im.zego.superboard.model.ZegoSuperBoardCursorAttribute
import im.zego.superboard.model.ZegoSuperBoardSubViewModel
import im.zego.superboard.utils.ZegoSuperBoardLogger
import im.zego.superboard.utils.ZegoSuperBoardUtils
import im.zego.zegodocs.ZegoDocsView
import im.zego.zegowhiteboard.ZegoWhiteboardCursorAttribute
import im.zego.zegowhiteboard.ZegoWhiteboardManager
import im.zego.zegowhiteboard.ZegoWhiteboardView
import im.zego.zegowhiteboard.model.ZegoWhiteboardViewModel

/**
 * 分视图的实现：文件分视图底层是文档视图，其上是白板视图（Excel 每个 sheet 一个白板）；纯白板分视图只有白板视图。
 */
class ZegoSuperBoardSubViewImpl(context: Context) : FrameLayout(context) {

    /**
     * Handed to the manager and listeners through getModel; its fields are filled in as the
     * document and whiteboards arrive.
     */
    private val subViewModel = ZegoSuperBoardSubViewModel()
    /**
     * Null for a pure whiteboard, and null again after a failed load, which lets the next arriving
     * whiteboard start a new load.
     */
    private var docsView: ZegoDocsView? = null

    /** One whiteboard, or for an Excel file one per sheet, ordered by sheet index. */
    private val whiteboardViews = ArrayList<ZegoWhiteboardView>()

    /** Whiteboards that arrived while their document was loading. */
    private val pendingWhiteboards = ArrayList<Pair<ZegoWhiteboardView, (Int) -> Unit>>()
    /**
     * Index into whiteboardViews and the sheet list; used only when the sub view is Excel.
     */
    private var currentExcelIndex = 0
    /**
     * Set once the document has loaded, or at once for a pure whiteboard. Until then, arriving
     * file whiteboards are queued.
     */
    private var loadInfoFinish = false
    private var scrollChangedListener: IZegoSuperBoardScrollChangedListener? = null
    private var sizeChangedListener: IZegoSuperBoardSizeChangedListener? = null

    /**
     * Null when the index is past the list, for example when an Excel sub view's current sheet has
     * no whiteboard yet.
     */
    private val currentWhiteboardView get() = whiteboardViews.getOrNull(if (isExcel()) currentExcelIndex else 0)

    fun setScrollChangedListener(listener: IZegoSuperBoardScrollChangedListener?) {
        scrollChangedListener = listener
    }

    fun setSizeChangedListener(listener: IZegoSuperBoardSizeChangedListener?) {
        sizeChangedListener = listener
    }

    /**
     * Reports the new size with the model on every size change, the first layout included.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeChangedListener?.onSizeChange(Size(w, h), subViewModel)
    }

    fun getModel() = subViewModel

    fun isExcel() = subViewModel.fileType == ZegoSuperBoardFileType.ELS

    fun isDisplayedByWebView() =
        subViewModel.fileType == ZegoSuperBoardFileType.DynamicPPTH5 || subViewModel.fileType == ZegoSuperBoardFileType.CustomH5

    fun getExcelSheetNameList(): List<String> = docsView?.sheetNameList ?: emptyList()

    fun getThumbnailUrlList(): List<String> = docsView?.thumbnailUrlList ?: emptyList()

    /**
     * Empty string when there is no document.
     */
    fun getPPTNotes(index: Int) = docsView?.getPPTNotes(index) ?: ""

    /**
     * Empty string when there is no document or the index is past the sheet list.
     */
    fun getCurrentSheetName() = getExcelSheetNameList().getOrElse(currentExcelIndex) { "" }

    fun getCurrentExcelIndex() = currentExcelIndex

    /**
     * Gives the position in whiteboardViews, which for Excel is the sheet order. Returns -1 when
     * the whiteboard is not held, which hasWhiteboardID relies on.
     */
    fun getExcelIndexByWhiteboardID(whiteboardID: Long) =
        whiteboardViews.indexOfFirst { it.whiteboardViewModel.whiteboardID == whiteboardID }

    fun hasWhiteboardID(whiteboardID: Long) = getExcelIndexByWhiteboardID(whiteboardID) >= 0

    /**
     * Whiteboard IDs as strings in list order; addWhiteboardView copies them into the model after
     * each addition.
     */
    fun getWhiteboardIDList(): List<String> = whiteboardViews.map { it.whiteboardViewModel.whiteboardID.toString() }

    /**
     * Null until a whiteboard has arrived.
     */
    fun getMaxZOrderWhiteboardModel(): ZegoWhiteboardViewModel? = whiteboardViews.map { it.whiteboardViewModel }.maxByOrNull { it.zOrder }

    /**
     * Changes only the locally held model; the room is not asked to move anything. An unknown ID
     * is ignored.
     */
    fun changeWhiteboardZorder(whiteboardID: Long, zorder: Long) {
        whiteboardViews.firstOrNull { it.whiteboardViewModel.whiteboardID == whiteboardID }?.whiteboardViewModel?.zOrder = zorder
    }

    fun isLoadInfoFinish() = loadInfoFinish

    /** Whole once the document has loaded and every sheet (one, unless Excel) has its whiteboard. */
    fun checkIntegrity() = loadInfoFinish && whiteboardViews.size == (if (isExcel()) getExcelSheetNameList().size else 1)

    /**
     * Same test as checkIntegrity: an Excel file with three sheets is ready once three whiteboards
     * are held.
     */
    fun isReady() = checkIntegrity()

    // ----- building -----

    fun onReceivePureWhiteboardView(whiteboardView: ZegoWhiteboardView) {
        // A pure whiteboard needs no document, so it counts as loaded at once, and its single
        // whiteboard makes it whole.
        val whiteboardModel = whiteboardView.whiteboardViewModel
        subViewModel.uniqueID = whiteboardModel.content
        subViewModel.name = whiteboardModel.name
        subViewModel.createTime = whiteboardModel.createTime
        loadInfoFinish = true
        addWhiteboardView(whiteboardView)
    }

    fun onReceiveFileWhiteboard(whiteboardView: ZegoWhiteboardView, processResult: (Int) -> Unit) {
        subViewModel.uniqueID = whiteboardView.whiteboardViewModel.content
        subViewModel.createTime = whiteboardView.whiteboardViewModel.createTime
        // Once the document is loaded, each further whiteboard is added and answered at once.
        if (loadInfoFinish) {
            addWhiteboardView(whiteboardView)
            return processResult(0)
        }
        // Before that, each whiteboard is queued with its result callback. Only the first one
        // starts a load, because later ones find docsView already set.
        pendingWhiteboards.add(Pair(whiteboardView, processResult))
        if (docsView != null) return
        loadDocs(whiteboardView.whiteboardViewModel.fileID) { errorCode ->
            val pending = pendingWhiteboards.toList()
            pendingWhiteboards.clear()
            pending.forEach { (view, result) ->
                if (errorCode == 0) addWhiteboardView(view)
                result(errorCode)
            }
        }
    }

    private fun loadDocs(fileID: String, done: (Int) -> Unit) {
        // Creates the document view and starts loading; done receives the raw error code.
        val docs = ZegoDocsView(context)
        docsView = docs
        // Index 0 puts the document beneath every whiteboard, since whiteboards are added after
        // it.
        addView(docs, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        docs.loadFile(fileID) { errorCode ->
            ZegoSuperBoardLogger.i("KEY_VIEW", "loadDocs()", 136, "fileID = [$fileID], errorCode = [$errorCode]")
            if (errorCode == 0) {
                // Name, file ID and type come from the loaded document, so isExcel stays false
                // until this point.
                subViewModel.fileID = docs.fileID
                subViewModel.name = docs.fileName
                subViewModel.fileType = ZegoSuperBoardUtils.getSuperBoardFileType(docs.fileType)
                loadInfoFinish = true
            } else {
                // The failed document view leaves the layout, and the null docsView lets a later
                // arrival retry.
                removeView(docs)
                docsView = null
            }
            done(errorCode)
        }
    }

    private fun addWhiteboardView(whiteboardView: ZegoWhiteboardView) {
        whiteboardViews.add(whiteboardView)
        // After each addition the Excel list is re-sorted by where each whiteboard's name sits in
        // the sheet list. With sheets A, B and C arriving as C then A, the order becomes A, C. A
        // name missing from the list sorts first at -1.
        if (isExcel()) {
            whiteboardViews.sortBy { getExcelSheetNameList().indexOf(it.whiteboardViewModel.name) }
        }
        // When the whiteboard scrolls, the document is turned to the same page if it differs, and
        // then the scroll listener is told.
        whiteboardView.scrollListener = ZegoWhiteboardView.IZegoWhiteboardViewScrollListener { currentPage, pageCount ->
            docsView?.let { if (it.currentPage != currentPage) it.flipPage(currentPage, null) }
            scrollChangedListener?.onScrollChange(currentPage, pageCount, subViewModel)
        }
        // A whiteboard read from the room again may still sit in the sub view that was dropped.
        (whiteboardView.parent as? ViewGroup)?.removeView(whiteboardView)
        addView(whiteboardView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Refreshes the model's ID list so listeners see every whiteboard added so far.
        subViewModel.whiteboardIDList = getWhiteboardIDList()
        showCurrentWhiteboard()
    }

    /**
     * Compares by identity; when there is no current whiteboard, every whiteboard is hidden.
     */
    private fun showCurrentWhiteboard() {
        val current = currentWhiteboardView
        whiteboardViews.forEach { it.visibility = if (it === current) VISIBLE else GONE }
    }

    fun createDocsAndWhiteBoardView(fileID: String, callback: IZegoSuperBoardCreateCallback) {
        // Unlike the room path, this path makes a new unique ID and creation time, which its
        // whiteboards then carry.
        subViewModel.uniqueID = ZegoSuperBoardUtils.generateUniqueId()
        subViewModel.createTime = System.currentTimeMillis()
        loadDocs(fileID) { errorCode ->
            if (errorCode != 0) return@loadDocs callback.onViewCreated(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), null)
            val docs = docsView!!
            // An Excel file gets one whiteboard per sheet name; any other file gets one named
            // after the file.
            createFileWhiteboards(if (isExcel()) docs.sheetNameList else listOf(docs.fileName), callback)
        }
    }

    /** Creates the whiteboards one after another, sized and paged as the document. */
    private fun createFileWhiteboards(names: List<String>, callback: IZegoSuperBoardCreateCallback) {
        val docs = docsView!!
        // The count already held picks the next name, and each success recurses until the counts
        // match. With three sheets, names 0, 1 and 2 are created and the fourth call reports
        // success with the model. On failure creation stops, and whiteboards already made stay in
        // the list.
        if (whiteboardViews.size == names.size) return callback.onViewCreated(0, subViewModel)
        val whiteboardModel = ZegoWhiteboardViewModel().apply {
            name = names[whiteboardViews.size]
            aspectWidth = docs.contentSize.width
            aspectHeight = docs.contentSize.height
            pageCount = docs.pageCount
            fileID = docs.fileID
            fileType = docs.fileType
            fileName = docs.fileName
            // Content carries the sub view's unique ID, the value the manager groups received file
            // whiteboards by.
            content = subViewModel.uniqueID
        }
        ZegoWhiteboardManager.getInstance().createWhiteboardView(whiteboardModel) { errorCode, whiteboardView ->
            if (errorCode != 0 || whiteboardView == null) {
                callback.onViewCreated(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), null)
            } else {
                addWhiteboardView(whiteboardView)
                createFileWhiteboards(names, callback)
            }
        }
    }

    /** Removes this sub view's whiteboards from the room; the first failure is reported. */
    fun destroyWhiteboardView(callback: IZegoSuperBoardDestroyCallback) {
        var result = 0
        whiteboardViews.forEach { whiteboardView ->
            ZegoWhiteboardManager.getInstance().destroyWhiteboardView(whiteboardView.whiteboardViewModel.whiteboardID) {
                if (result == 0) result = it
            }
        }
        callback.onViewDestroyed(ZegoSuperBoardErrorCodeUtil.convertCode(result))
    }

    // ----- pages and sheets -----

    fun getCurrentPage() = currentWhiteboardView?.currentPage ?: 0

    /**
     * Page count of the shown whiteboard; 0 when none is shown.
     */
    fun getPageCount() = currentWhiteboardView?.whiteboardViewModel?.pageCount ?: 0

    /** The document moves first; its whiteboard follows only when it did. */
    fun flipToPage(targetPage: Int, callback: IZegoSuperBoardApiCalledCallback?) {
        // Without a document, the whiteboard is scrolled straight to targetPage.
        val docs = docsView ?: return scrollWhiteboard(targetPage, callback)
        docs.flipPage(targetPage) { followDocs(it, callback) }
    }

    /**
     * Relative to the shown whiteboard's page; any bound is left to the document or whiteboard
     * call.
     */
    fun flipToPrevPage(callback: IZegoSuperBoardApiCalledCallback?) = flipToPage(getCurrentPage() - 1, callback)

    fun flipToNextPage(callback: IZegoSuperBoardApiCalledCallback?) = flipToPage(getCurrentPage() + 1, callback)

    fun previousStep(callback: IZegoSuperBoardApiCalledCallback?) {
        // Without a document, a step is a page turn.
        val docs = docsView ?: return flipToPrevPage(callback)
        docs.previousStep { followDocs(it, callback) }
    }

    fun nextStep(callback: IZegoSuperBoardApiCalledCallback?) {
        val docs = docsView ?: return flipToNextPage(callback)
        docs.nextStep { followDocs(it, callback) }
    }

    private fun followDocs(errorCode: Int, callback: IZegoSuperBoardApiCalledCallback?) {
        // A document error is passed on and the whiteboard stays where it was.
        if (errorCode != 0) return result(callback, errorCode)
        // The whiteboard follows the document's page after the call, not the page asked for, so
        // both show the same page even when the document stopped elsewhere.
        scrollWhiteboard(docsView!!.currentPage, callback)
    }

    private fun scrollWhiteboard(page: Int, callback: IZegoSuperBoardApiCalledCallback?) =
        onWhiteboard(callback) { whiteboardView, listener -> whiteboardView.scrollToPage(page, listener) }

    /**
     * Asking a sub view without a document for a sheet gives an invalid-parameter result. The
     * shown whiteboard changes only after the document has switched, and the callback gets the
     * result of raising that sheet's whiteboard to the top of the room.
     */
    fun switchExcelSheet(sheetIndex: Int, switchCallback: IZegoSuperBoardSwitchCallback?) {
        val docs = docsView ?: return switchCallback?.onViewSwitched(ZegoSuperBoardError.ZegoSuperBoardErrorParamInvalid) ?: Unit
        docs.switchSheet(sheetIndex) { errorCode ->
            if (errorCode != 0) return@switchSheet switchCallback?.onViewSwitched(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode)) ?: Unit
            currentExcelIndex = sheetIndex
            showCurrentWhiteboard()
            ZegoWhiteboardManager.getInstance().moveToTop(currentWhiteboardView!!.whiteboardViewModel.whiteboardID) {
                switchCallback?.onViewSwitched(ZegoSuperBoardErrorCodeUtil.convertCode(it))
            }
        }
    }

    /**
     * The view's current layout size in pixels.
     */
    fun getVisibleSize() = Size(width, height)

    fun stopPlayPPTVideo() {
        docsView?.stopPlayVideo()
    }

    fun setDocsScaleEnable(enable: Boolean) {
        docsView?.isScaleEnable = enable
    }

    /**
     * Forwarded only when a document exists; a pure whiteboard ignores it.
     */
    fun setDocsViewAuthInfo(authInfo: HashMap<String, Int>) {
        docsView?.setAuthInfo(authInfo)
    }

    // ----- drawing, on the whiteboard now shown -----

    private fun result(callback: IZegoSuperBoardApiCalledCallback?, errorCode: Int) {
        callback?.onApiCalledResult(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode))
    }

    private fun onWhiteboard(
        callback: IZegoSuperBoardApiCalledCallback?,
        action: (ZegoWhiteboardView, ZegoWhiteboardManager.IZegoWhiteboardApiCalledListener) -> Unit
    ) {
        // With no whiteboard shown, the callback hears that the view does not exist and the action
        // never runs. Otherwise the whiteboard's result code is converted before it reaches the
        // callback.
        val whiteboardView = currentWhiteboardView ?: return result(callback, ZegoSuperBoardError.ZegoSuperBoardErrorViewNotExist)
        action(whiteboardView) { result(callback, it) }
    }

    fun inputText(callback: IZegoSuperBoardApiCalledCallback?) = onWhiteboard(callback) { view, listener -> view.inputText(listener) }

    fun addText(text: String, positionX: Int, positionY: Int, callback: IZegoSuperBoardApiCalledCallback?) =
        onWhiteboard(callback) { view, listener -> view.addText(text, positionX, positionY, listener) }

    fun undo() {
        // Does nothing when no whiteboard is shown, like the other calls here that take no
        // callback.
        currentWhiteboardView?.undo()
    }

    fun redo() {
        currentWhiteboardView?.redo()
    }

    fun clearCurrentPage(callback: IZegoSuperBoardApiCalledCallback?) = onWhiteboard(callback) { view, listener -> view.clearCurrentPage(listener) }

    fun clearAllPage(callback: IZegoSuperBoardApiCalledCallback?) = onWhiteboard(callback) { view, listener -> view.clearAllPage(listener) }

    fun setOperationMode(mode: Int) {
        currentWhiteboardView?.operationMode = mode
    }

    fun addImage(type: ZegoSuperBoardViewImageType, address: String, positionX: Int, positionY: Int, callback: IZegoSuperBoardApiCalledCallback?) =
        onWhiteboard(callback) { view, listener -> view.addImage(type.imageType, address, positionX, positionY, listener) }

    fun addImage(type: ZegoSuperBoardViewImageType, uri: Uri, positionX: Int, positionY: Int, callback: IZegoSuperBoardApiCalledCallback?) =
        onWhiteboard(callback) { view, listener -> view.addImage(type.imageType, uri, positionX, positionY, listener) }

    fun setBackgroundImage(address: String, mode: ZegoSuperBoardViewImageFitMode, callback: IZegoSuperBoardApiCalledCallback?) =
        onWhiteboard(callback) { view, listener -> view.setBackgroundImage(address, mode.fitMode, listener) }

    fun setBackgroundImage(uri: Uri, mode: ZegoSuperBoardViewImageFitMode, callback: IZegoSuperBoardApiCalledCallback?) =
        onWhiteboard(callback) { view, listener -> view.setBackgroundImage(uri, mode.fitMode, listener) }

    fun clearBackgroundImage(callback: IZegoSuperBoardApiCalledCallback?) = onWhiteboard(callback) { view, listener -> view.clearBackgroundImage(listener) }

    fun clearSelected(callback: IZegoSuperBoardApiCalledCallback?) = onWhiteboard(callback) { view, listener -> view.clearSelected(listener) }

    fun setWhiteboardBackgroundColor(color: Int) {
        currentWhiteboardView?.whiteboardBackgroundColor = color
    }

    /** The pen is the only cursor that can be customised, so the type selects nothing further. */
    fun setCustomCursorAttribute(type: ZegoSuperBoardViewCursorType, attribute: ZegoSuperBoardCursorAttribute, listener: IZegoSuperBoardApiCalledCallback) {
        // Each field is copied onto the whiteboard's own attribute type. The title position is
        // sent as its enum ordinal, so LeftTop is 0 and RightBottom is 3. The attribute is set on
        // the whiteboard manager, not on this view's whiteboards.
        val style = attribute.titleStyle
        val cursorAttribute = ZegoWhiteboardCursorAttribute().apply {
            url = attribute.url
            offsetX = attribute.offsetX
            offsetY = attribute.offsetY
            title = style.title
            isBold = style.bold
            isItalic = style.italic
            titleSize = style.size
            titleColor = style.color
            titleBackgroundColor = style.backgroundColor
            titlePosition = style.position.ordinal
        }
        ZegoWhiteboardManager.getInstance().setCustomCursorAttribute(cursorAttribute) { result(listener, it) }
    }
}
