// Stand-in for the whiteboard SDK's manager, written for this library's tests. It keeps the drawing
// settings and holds one process-wide room, standing in for the real-time room that an app logs in to.
// The remote* calls stand for another participant: they change the same room and reach this client's
// listener as remote events.
package im.zego.zegowhiteboard

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import im.zego.zegowhiteboard.model.ZegoWhiteboardViewModel
import java.io.File
import java.io.InputStream
import javax.imageio.ImageIO

class ZegoWhiteboardManager private constructor() {

    fun interface IZegoWhiteboardInitListener { fun onInit(errorCode: Int) }
    fun interface IZegoWhiteboardApiCalledListener { fun onApiCalledResult(errorCode: Int) }
    fun interface IZegoWhiteboardCreateListener { fun onCreate(errorCode: Int, whiteboardView: ZegoWhiteboardView?) }
    fun interface IZegoWhiteboardGetListListener { fun onGetList(errorCode: Int, whiteboardViewList: List<ZegoWhiteboardView>) }

    interface IZegoWhiteboardManagerListener {
        fun onRoomEntered() {}
        fun onRoomLeft() {}
        fun onWhiteboardAdded(whiteboardView: ZegoWhiteboardView) {}
        fun onWhiteboardRemoved(whiteboardID: Long) {}
        fun onWhiteboardZOrderChanged(whiteboardID: Long, zOrder: Long) {}
        fun onAuthChanged(authInfo: HashMap<String, Int>) {}
        fun onGraphicAuthChanged(authInfo: HashMap<String, Int>) {}
        fun onError(errorCode: Int) {}
    }

    companion object {
        const val ERROR_PARAM_INVALID = 3000002
        const val ERROR_NO_LOGIN_ROOM = 3010001
        const val ERROR_VIEW_NOT_EXIST = 3020001
        const val ERROR_IMAGE_TYPE = 3030009
        const val ERROR_ILLEGAL_ADDRESS = 3030010
        const val ERROR_CURSOR_OFFSET = 3030011
        const val ERROR_LOG_FOLDER = 3040010
        const val ERROR_CACHE_FOLDER = 3040011

        private val instance = ZegoWhiteboardManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private var config = ZegoWhiteboardConfig()
    private var logFile: File? = null
    private var listener: IZegoWhiteboardManagerListener? = null
    var context: Context? = null
        private set

    var toolType = ZegoWhiteboardView.TOOL_PEN
    var brushColor = 0xFFF64326.toInt()
    var brushSize = 6
    var fontSize = 24
    var isFontBold = false
    var isFontItalic = false
    var customText = "Text"
    var whiteboardMaxScaleFactor = 5f
    var isEnableSyncScale = false
        private set
    var isEnableResponseScale = false
        private set
    var isHandwritingEnabled = false
        private set
    var isCustomCursorEnabled = false
    var isRemoteCursorVisible = false
    var cursorAttribute: ZegoWhiteboardCursorAttribute? = null
        private set
    var regularTypeface: Typeface? = null
        private set
    var boldTypeface: Typeface? = null
        private set

    /** Graphic rights of this client, keys "create", "update", "move", "delete", "clear"; 0 withholds. */
    var graphicAuthInfo = HashMap<String, Int>()
        private set

    var isInRoom = false
        private set
    private val room = ArrayList<ZegoWhiteboardView>()
    private var lastWhiteboardID = 0L

    /**
     * This stub returns a fixed string, whereas the SDK reports the version of the library that is
     * actually loaded.
     */
    fun getVersion() = "1.0.0-stand-in"

    fun setConfig(config: ZegoWhiteboardConfig) {
        this.config = config
    }

    fun init(context: Context, listener: IZegoWhiteboardInitListener) {
        val code = when {
            !makeFolder(config.logPath) -> ERROR_LOG_FOLDER
            !makeFolder(config.cacheFolder) -> ERROR_CACHE_FOLDER
            else -> 0
        }
        if (code == 0) {
            this.context = context.applicationContext ?: context
            logFile = if (config.logPath.isEmpty()) null else File(config.logPath, "zegowhiteboard.log")
        }
        listener.onInit(code)
    }

    private fun makeFolder(path: String) = path.isEmpty() || File(path).isDirectory || File(path).mkdirs()

    fun uninit() {
        context = null
        logFile = null
    }

    /** Drops this client's part in the room; the room's whiteboards stay for the other participants. */
    fun clear() {
        isInRoom = false
        graphicAuthInfo = HashMap()
    }

    fun clearCacheFolder() {
        if (config.cacheFolder.isNotEmpty()) File(config.cacheFolder).listFiles()?.forEach { it.deleteRecursively() }
    }

    /** A line that can't be written is dropped, as logging never fails a call. */
    fun writeLog(level: Int, msg: String) {
        runCatching { logFile?.appendText("[$level]$msg\n") }
    }

    fun setWhiteboardManagerListener(listener: IZegoWhiteboardManagerListener?) {
        this.listener = listener
    }

    fun enableSyncScale(enable: Boolean) {
        isEnableSyncScale = enable
    }

    fun enableResponseScale(enable: Boolean) {
        isEnableResponseScale = enable
    }

    fun enableHandwriting(enable: Boolean) {
        isHandwritingEnabled = enable
    }

    /** Texts added after this call use these typefaces; a path that the assets lack leaves the default. */
    fun setCustomFontFromAsset(regularAssetPath: String, boldAssetPath: String) {
        val assets = context?.assets ?: return
        regularTypeface = runCatching { Typeface.createFromAsset(assets, regularAssetPath) }.getOrNull()
        boldTypeface = runCatching { Typeface.createFromAsset(assets, boldAssetPath) }.getOrNull()
    }

    /** The hot spot must lie inside the cursor image, when its size can be read. */
    fun setCustomCursorAttribute(attribute: ZegoWhiteboardCursorAttribute, listener: IZegoWhiteboardApiCalledListener?) {
        val size = if (isWebAddress(attribute.url)) intArrayOf(Int.MAX_VALUE, Int.MAX_VALUE)
        else openImage(attribute.url)?.use { readImageSize(it) }
        val code = when {
            size == null -> ERROR_ILLEGAL_ADDRESS
            attribute.offsetX !in 0 until size[0] || attribute.offsetY !in 0 until size[1] -> ERROR_CURSOR_OFFSET
            else -> 0
        }
        if (code == 0) cursorAttribute = attribute
        listener?.onApiCalledResult(code)
    }

    internal fun isWebAddress(address: String) = address.startsWith("http://") || address.startsWith("https://")

    /** A local picture, by path or by a Uri that the ContentResolver opens; null when it can't be opened. */
    internal fun openImage(address: String): InputStream? = runCatching {
        if (address.contains("://")) context!!.contentResolver.openInputStream(Uri.parse(address))
        else File(address).inputStream()
    }.getOrNull()

    /** Width and height of a picture, or null when the stream holds no picture that can be read. */
    internal fun readImageSize(input: InputStream): IntArray? = ImageIO.createImageInputStream(input)?.use { stream ->
        val reader = ImageIO.getImageReaders(stream).asSequence().firstOrNull() ?: return null
        reader.input = stream
        runCatching { intArrayOf(reader.getWidth(0), reader.getHeight(0)) }.getOrNull()
    }

    // ----- room -----

    fun enterRoom() {
        if (isInRoom) return
        isInRoom = true
        listener?.onRoomEntered()
    }

    fun leaveRoom() {
        if (!isInRoom) return
        isInRoom = false
        listener?.onRoomLeft()
    }

    private fun addToRoom(model: ZegoWhiteboardViewModel): ZegoWhiteboardView {
        model.whiteboardID = ++lastWhiteboardID
        model.zOrder = topZOrder() + 1
        model.createTime = System.currentTimeMillis()
        return ZegoWhiteboardView(context!!, model).also { room.add(it) }
    }

    private fun isValid(model: ZegoWhiteboardViewModel) =
        model.pageCount > 0 && model.aspectWidth > 0 && model.aspectHeight > 0

    private fun topZOrder() = room.maxOfOrNull { it.whiteboardViewModel.zOrder } ?: 0

    private fun find(whiteboardID: Long) = room.firstOrNull { it.whiteboardViewModel.whiteboardID == whiteboardID }

    fun createWhiteboardView(model: ZegoWhiteboardViewModel, listener: IZegoWhiteboardCreateListener) {
        when {
            !isInRoom -> listener.onCreate(ERROR_NO_LOGIN_ROOM, null)
            !isValid(model) -> listener.onCreate(ERROR_PARAM_INVALID, null)
            else -> listener.onCreate(0, addToRoom(model))
        }
    }

    fun destroyWhiteboardView(whiteboardID: Long, listener: IZegoWhiteboardApiCalledListener?) {
        val code = when {
            !isInRoom -> ERROR_NO_LOGIN_ROOM
            !room.remove(find(whiteboardID)) -> ERROR_VIEW_NOT_EXIST
            else -> 0
        }
        listener?.onApiCalledResult(code)
    }

    fun getWhiteboardViewList(listener: IZegoWhiteboardGetListListener) {
        if (isInRoom) listener.onGetList(0, ArrayList(room)) else listener.onGetList(ERROR_NO_LOGIN_ROOM, emptyList())
    }

    /** Raises the whiteboard above all others in the room; returns its z-order, or null when unknown. */
    private fun raise(whiteboardID: Long): Long? {
        val model = find(whiteboardID)?.whiteboardViewModel ?: return null
        if (room.any { it.whiteboardViewModel !== model && it.whiteboardViewModel.zOrder >= model.zOrder }) {
            model.zOrder = topZOrder() + 1
        }
        return model.zOrder
    }

    fun moveToTop(whiteboardID: Long, listener: IZegoWhiteboardApiCalledListener?) {
        val code = when {
            !isInRoom -> ERROR_NO_LOGIN_ROOM
            raise(whiteboardID) == null -> ERROR_VIEW_NOT_EXIST
            else -> 0
        }
        listener?.onApiCalledResult(code)
    }

    // ----- another participant -----

    fun remoteCreateWhiteboardView(model: ZegoWhiteboardViewModel): ZegoWhiteboardView? {
        if (!isValid(model)) return null
        val view = addToRoom(model)
        if (isInRoom) listener?.onWhiteboardAdded(view)
        return view
    }

    fun remoteDestroyWhiteboardView(whiteboardID: Long) {
        if (room.remove(find(whiteboardID)) && isInRoom) listener?.onWhiteboardRemoved(whiteboardID)
    }

    fun remoteMoveToTop(whiteboardID: Long) {
        val zOrder = raise(whiteboardID) ?: return
        if (isInRoom) listener?.onWhiteboardZOrderChanged(whiteboardID, zOrder)
    }

    /** Rights to zoom and scroll documents, keys "scale" and "scroll"; 0 withholds. */
    fun remoteSetAuthInfo(authInfo: HashMap<String, Int>) {
        if (isInRoom) listener?.onAuthChanged(authInfo)
    }

    fun remoteSetGraphicAuthInfo(authInfo: HashMap<String, Int>) {
        graphicAuthInfo = authInfo
        if (isInRoom) listener?.onGraphicAuthChanged(authInfo)
    }

    internal fun reportError(errorCode: Int) {
        listener?.onError(errorCode)
    }
}

class ZegoWhiteboardCursorAttribute {
    var url = ""
    var offsetX = 0
    var offsetY = 0
    var title = ""
    var isBold = false
    var isItalic = false
    var titleSize = 16
    var titleColor = 0
    var titleBackgroundColor = 0
    var titlePosition = 0
}
