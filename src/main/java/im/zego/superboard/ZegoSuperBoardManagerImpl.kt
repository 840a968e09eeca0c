/*
 * Keeps the room's sub views in step with its whiteboards and passes room events on. Whiteboard
 * manager events arrive through whiteboardListener. A pure whiteboard becomes a sub view at once.
 * File whiteboards wait in receivingSubViews, keyed by the content they share, until the document
 * has loaded and every sheet has a whiteboard; only then do they join subViewList and get
 * announced. Every announcement goes through notifyListeners. Local creation and destruction work
 * through the sub view and change subViewList only on success. No room event arrives until
 * setInternalWhiteboardManagerListener has been called.
 */
package im.zego.superboard

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import im.zego.superboard.callback.IZegoSuperBoardCreateCallback
import im.zego.superboard.callback.IZegoSuperBoardDestroyCallback
import im.zego.superboard.callback.IZegoSuperBoardManagerListener
import im.zego.superboard.callback.IZegoSuperBoardQueryListCallback
import im.zego.superboard.callback.IZegoSuperBoardSwitchCallback
import im.zego.superboard.constant.ZegoSuperBoardError
import im.zego.superboard.constant.ZegoSuperBoardErrorCodeUtil
import im.zego.superboard.model.ZegoCreateWhiteboardConfig
import im.zego.superboard.model.ZegoSuperBoardSubViewModel
import im.zego.superboard.utils.ZegoSuperBoardLogger
import im.zego.superboard.utils.ZegoSuperBoardUtils
import im.zego.zegodocs.ZegoDocsViewManager
import im.zego.zegowhiteboard.ZegoWhiteboardManager
import im.zego.zegowhiteboard.ZegoWhiteboardView
import im.zego.zegowhiteboard.model.ZegoWhiteboardViewModel

/**
 * 超级白板管理的实现：把房间里的白板组织成分视图，并把房间里的事件转告应用的监听与共享视图。
 */
class ZegoSuperBoardManagerImpl(private val application: Application) {

    /**
     * Holds the sub views that are whole and known to the listeners, in the order they were added.
     * Every lookup by unique ID or whiteboard ID searches only this list, so a sub view still in
     * receivingSubViews is never found by one.
     */
    private val subViewList = ArrayList<ZegoSuperBoardSubView>()

    /**
     * File sub views whose document is loading, or whose Excel sheets have not all arrived yet. They are
     * announced and listed once whole.
     */
    private val receivingSubViews = HashMap<String, ZegoSuperBoardSubView>()
    /**
     * When true, a remote z-order change also moves the shared view to the raised sub view or
     * sheet. The app listener is told either way.
     */
    private var isAutoSwitch = true
    private var managerListener: IZegoSuperBoardManagerListener? = null
    /**
     * Listener for the shared view, kept apart from managerListener so it can be told first.
     */
    private var stageDelegate: IZegoSuperBoardManagerListener? = null
    /**
     * A getter rather than a stored field, so each use fetches the singleton again.
     */
    private val whiteboardManager get() = ZegoWhiteboardManager.getInstance()

    private val whiteboardListener = object : ZegoWhiteboardManager.IZegoWhiteboardManagerListener {
        override fun onRoomEntered() = ZegoSuperBoardManager.getInstance().onLoginRoom()

        override fun onRoomLeft() = ZegoSuperBoardManager.getInstance().onLogoutRoom()

        override fun onWhiteboardAdded(whiteboardView: ZegoWhiteboardView) = receiveWhiteboard(whiteboardView)

        // Nothing happens when no listed sub view holds the whiteboard, so a receiving or unknown
        // one is never announced as removed. Removing any one sheet's whiteboard drops the whole
        // Excel sub view.
        override fun onWhiteboardRemoved(whiteboardID: Long) {
            val subView = findByWhiteboardID(whiteboardID) ?: return
            removeSubView(subView)
            notifyListeners { it.onRemoteSuperBoardSubViewRemoved(subView.model) }
        }

        // The sub view's local z-order is updated first, so getNextSubViewInfo sees the new top.
        // For Excel, the shared view moves to the raised sheet: with whiteboards for sheets A, B
        // and C, raising B's whiteboard gives index 1.
        override fun onWhiteboardZOrderChanged(whiteboardID: Long, zOrder: Long) {
            val subView = findByWhiteboardID(whiteboardID) ?: return
            val uniqueID = subView.model.uniqueID
            subView.changeWhiteboardZorder(whiteboardID, zOrder)
            ZegoSuperBoardLogger.i("KEY_MANAGER", "onWhiteboardZOrderChanged()", 56, "uniqueID = [$uniqueID], isAutoSwitch = [$isAutoSwitch]")
            if (isAutoSwitch) {
                if (subView.isExcel) {
                    ZegoSuperBoardManager.getInstance().superBoardView
                        ?.onRemoteSuperBoardSubViewExcelSwitched(uniqueID, subView.getExcelIndexByWhiteboardID(whiteboardID))
                } else {
                    stageDelegate?.onRemoteSuperBoardSubViewSwitched(uniqueID)
                }
            }
            managerListener?.onRemoteSuperBoardSubViewSwitched(uniqueID)
        }

        // Document views get the new authorisation before any listener hears of it.
        override fun onAuthChanged(authInfo: HashMap<String, Int>) {
            subViewList.forEach { it.setDocsViewAuthInfo(authInfo) }
            notifyListeners { it.onRemoteSuperBoardAuthChanged(authInfo) }
        }

        override fun onGraphicAuthChanged(authInfo: HashMap<String, Int>) =
            notifyListeners { it.onRemoteSuperBoardGraphicAuthChanged(authInfo) }

        override fun onError(errorCode: Int) = ZegoSuperBoardManager.getInstance().onInternalError(errorCode)
    }

    fun setAutoSwitch(autoSwitch: Boolean) {
        isAutoSwitch = autoSwitch
    }

    fun setSuperBoardManagerListener(listener: IZegoSuperBoardManagerListener?) {
        managerListener = listener
    }

    fun setStageDelegate(delegate: IZegoSuperBoardManagerListener?) {
        stageDelegate = delegate
    }

    /**
     * Until this is called no room event reaches this class;
     * clearInternalWhiteboardManagerListener stops them again.
     */
    fun setInternalWhiteboardManagerListener() = whiteboardManager.setWhiteboardManagerListener(whiteboardListener)

    fun clearInternalWhiteboardManagerListener() = whiteboardManager.setWhiteboardManagerListener(null)

    /**
     * Forgets sub views without detaching them from their parent; didLogoutRoom detaches them
     * first.
     */
    fun clearSuperBoardViewList() {
        subViewList.clear()
        receivingSubViews.clear()
    }

    /** The stage delegate hears each event first, so the shared view has followed it when the app hears it. */
    private fun notifyListeners(event: (IZegoSuperBoardManagerListener) -> Unit) {
        stageDelegate?.let(event)
        managerListener?.let(event)
    }

    fun didLoginRoom() {
        ZegoSuperBoardLogger.i("KEY_MANAGER", "didLoginRoom()", 108, "")
        // The room's whiteboards are received in rising z-order, so a whiteboard with a higher
        // z-order is received later.
        whiteboardManager.getWhiteboardViewList { errorCode, whiteboardViewList ->
            if (errorCode != 0) {
                onInternalError(errorCode)
            }
            whiteboardViewList.sortedBy { it.whiteboardViewModel.zOrder }.forEach { receiveWhiteboard(it) }
        }
    }

    fun didLogoutRoom() {
        ZegoSuperBoardLogger.i("KEY_MANAGER", "didLogoutRoom()", 119, "")
        // Walks a copy because removeSubView removes from subViewList, which would break iteration
        // over the list itself.
        subViewList.toList().forEach { removeSubView(it) }
        clearSuperBoardViewList()
    }

    /** A whiteboard made by another participant, or found in the room, becomes a sub view. */
    private fun receiveWhiteboard(whiteboardView: ZegoWhiteboardView) {
        val whiteboardModel = whiteboardView.whiteboardViewModel
        // With no file ID the whiteboard is pure: it needs no document, so it is listed and
        // announced at once.
        if (whiteboardModel.fileID.isEmpty()) {
            val subView = ZegoSuperBoardSubView(application)
            subView.onReceivePureWhiteboardView(whiteboardView)
            addAndAnnounce(subView)
            return
        }
        // Whiteboards of one file share their content value, so all sheets of an Excel file gather
        // in the same receiving sub view. With three sheets, the first two callbacks find it
        // incomplete and the third announces it.
        val uniqueID = whiteboardModel.content
        val subView = receivingSubViews.getOrPut(uniqueID) { ZegoSuperBoardSubView(application) }
        subView.onReceiveFileWhiteboard(whiteboardView) { errorCode ->
            if (errorCode != 0) {
                // The partial sub view is dropped and never listed; a later whiteboard with the
                // same content starts a fresh one through getOrPut.
                receivingSubViews.remove(uniqueID)
                ZegoSuperBoardManager.getInstance().onInternalError(errorCode)
            } else if (subView.checkIntegrity() && receivingSubViews.remove(uniqueID) != null) {
                addAndAnnounce(subView)
            }
        }
    }

    private fun addAndAnnounce(subView: ZegoSuperBoardSubView) {
        subViewList.add(subView)
        notifyListeners { it.onRemoteSuperBoardSubViewAdded(subView.model) }
    }

    /** A sub view that goes leaves the shared view too. */
    private fun removeSubView(subView: ZegoSuperBoardSubView) {
        subViewList.remove(subView)
        (subView.parent as? ViewGroup)?.removeView(subView)
    }

    fun getSuperBoardSubViewModelList(): List<ZegoSuperBoardSubViewModel> = subViewList.map { it.model }

    /**
     * Matches any of a sub view's whiteboards, so every sheet of an Excel sub view finds the same
     * sub view.
     */
    private fun findByWhiteboardID(whiteboardID: Long) = subViewList.firstOrNull { it.hasWhiteboardID(whiteboardID) }

    fun getSuperBoardSubView(uniqueID: String): ZegoSuperBoardSubView? = subViewList.firstOrNull { it.model.uniqueID == uniqueID }

    /**
     * The new whiteboard's content gets a freshly generated unique ID, the value receiveWhiteboard
     * reads as a sub view's unique ID.
     */
    fun createWhiteboardView(config: ZegoCreateWhiteboardConfig, callback: IZegoSuperBoardCreateCallback) {
        ZegoSuperBoardLogger.i("KEY_MANAGER", "createWhiteboardView()", 163, "name = [${config.name}], pageCount = [${config.pageCount}]")
        val whiteboardModel = ZegoWhiteboardViewModel().apply {
            name = config.name ?: ""
            pageCount = config.pageCount
            aspectWidth = config.perPageWidth
            aspectHeight = config.perPageHeight
            content = ZegoSuperBoardUtils.generateUniqueId()
        }
        whiteboardManager.createWhiteboardView(whiteboardModel) { errorCode, whiteboardView ->
            if (errorCode != 0 || whiteboardView == null) {
                callback.onViewCreated(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), null)
            } else {
                val subView = ZegoSuperBoardSubView(application)
                subView.onReceivePureWhiteboardView(whiteboardView)
                // The sub view is listed without notifyListeners; only the callback hears of it.
                subViewList.add(subView)
                callback.onViewCreated(0, subView.model)
            }
        }
    }

    /**
     * The sub view loads the document and creates its own whiteboards. It is listed only when that
     * succeeded, and its error code is passed on unchanged.
     */
    fun createFileView(fileID: String, callback: IZegoSuperBoardCreateCallback) {
        ZegoSuperBoardLogger.i("KEY_MANAGER", "createFileView()", 185, "fileID = [$fileID]")
        val subView = ZegoSuperBoardSubView(application)
        subView.createDocsAndWhiteBoardView(fileID) { errorCode, subViewModel ->
            if (errorCode == 0) {
                subViewList.add(subView)
            }
            callback.onViewCreated(errorCode, subViewModel)
        }
    }

    fun destroySuperBoardSubView(uniqueID: String, callback: IZegoSuperBoardDestroyCallback) {
        ZegoSuperBoardLogger.i("KEY_MANAGER", "destroySuperBoardSubView()", 196, "uniqueID = [$uniqueID]")
        // A sub view not in subViewList, including one still receiving, is reported as not
        // existing. It leaves the list only when destroying its whiteboards gave no error.
        val subView = getSuperBoardSubView(uniqueID)
            ?: return callback.onViewDestroyed(ZegoSuperBoardError.ZegoSuperBoardErrorViewNotExist)
        subView.destroyWhiteboardView { errorCode ->
            if (errorCode == 0) {
                removeSubView(subView)
            }
            callback.onViewDestroyed(errorCode)
        }
    }

    /**
     * Brings the list in step with the room before answering. Sub views with no whiteboard left in
     * the room are dropped, and room whiteboards held by no listed or receiving sub view are
     * received. On failure the callback gets an empty list and nothing changes.
     */
    fun querySuperBoardSubViewList(callback: IZegoSuperBoardQueryListCallback) {
        whiteboardManager.getWhiteboardViewList { errorCode, whiteboardViewList ->
            if (errorCode != 0) {
                return@getWhiteboardViewList callback.onQuery(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode), ArrayList())
            }
            val roomIDs = whiteboardViewList.map { it.whiteboardViewModel.whiteboardID }
            subViewList.filter { subView -> roomIDs.none { subView.hasWhiteboardID(it) } }.forEach { removeSubView(it) }
            // Receiving sub views count as known, so a whiteboard whose document is still loading
            // is not received twice.
            val known = subViewList + receivingSubViews.values
            whiteboardViewList.filter { whiteboardView -> known.none { it.hasWhiteboardID(whiteboardView.whiteboardViewModel.whiteboardID) } }
                .forEach { receiveWhiteboard(it) }
            // Answered after the documents of new file sub views have loaded, which are queued before it.
            Handler(Looper.getMainLooper()).post { callback.onQuery(0, getSuperBoardSubViewModelList()) }
        }
    }

    fun switchSuperBoardSubView(uniqueID: String, callback: IZegoSuperBoardSwitchCallback) {
        // Keeps the sheet the sub view already shows. An unknown ID falls back to index 0, and the
        // next call reports it as not existing.
        val subView = getSuperBoardSubView(uniqueID)
        switchSuperBoardSubView(uniqueID, subView?.currentExcelIndex ?: 0, callback)
    }

    /** Raises the sub view's whiteboard (for an Excel file, that sheet's) to the top of the room. */
    fun switchSuperBoardSubView(uniqueID: String, sheetIndex: Int, callback: IZegoSuperBoardSwitchCallback) {
        ZegoSuperBoardLogger.i("KEY_MANAGER", "switchSuperBoardSubView()", 233, "uniqueID = [$uniqueID], sheetIndex = [$sheetIndex]")
        val subView = getSuperBoardSubView(uniqueID)
            ?: return callback.onViewSwitched(ZegoSuperBoardError.ZegoSuperBoardErrorViewNotExist)
        // Only an Excel sub view uses sheetIndex; any other always raises its single whiteboard.
        // For an Excel sub view with three whiteboards, sheetIndex 3 or -1 is out of range and
        // reported as an invalid parameter.
        val whiteboardID = subView.whiteboardIDList.getOrNull(if (subView.isExcel) sheetIndex else 0)
            ?: return callback.onViewSwitched(ZegoSuperBoardError.ZegoSuperBoardErrorParamInvalid)
        whiteboardManager.moveToTop(whiteboardID.toLong()) { callback.onViewSwitched(ZegoSuperBoardErrorCodeUtil.convertCode(it)) }
    }

    /** The sub view holding the room's top whiteboard, with that whiteboard's sheet index; null when none. */
    fun getNextSubViewInfo(): Pair<String, Int>? {
        // A sub view with no whiteboard ranks at -1, below any real z-order. With top z-orders 4
        // and 9, the sub view whose top is 9 is chosen. Returns null when the list is empty.
        val top = subViewList.maxByOrNull { it.maxZOrderWhiteboardModel?.zOrder ?: -1 } ?: return null
        val whiteboardModel = top.maxZOrderWhiteboardModel ?: return null
        return Pair(top.model.uniqueID, top.getExcelIndexByWhiteboardID(whiteboardModel.whiteboardID))
    }

    fun onInternalError(errorCode: Int) {
        // The whiteboard error code is converted to the super board's code before logging and
        // before both listeners are told.
        val code = ZegoSuperBoardErrorCodeUtil.convertCode(errorCode)
        ZegoSuperBoardLogger.e("KEY_ERROR", "onInternalError()", 251, "errorCode = [$code]")
        notifyListeners { it.onError(code) }
    }

    /**
     * Cursor settings live on the whiteboard manager, so they apply to every sub view at once.
     */
    fun enableCustomCursor(enable: Boolean) {
        whiteboardManager.isCustomCursorEnabled = enable
    }

    fun isCustomCursorEnabled() = whiteboardManager.isCustomCursorEnabled

    fun enableRemoteCursorVisible(visible: Boolean) {
        whiteboardManager.isRemoteCursorVisible = visible
    }

    fun isRemoteCursorVisibleEnabled() = whiteboardManager.isRemoteCursorVisible

    /**
     * Passed straight to the document view manager singleton.
     */
    fun renewToken(token: String) = ZegoDocsViewManager.getInstance().renewToken(token)
}
