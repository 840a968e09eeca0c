// Stand-in for the documents SDK, written for this library's tests: a view that keeps page state, draws nothing.
package im.zego.zegodocs

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.View

/**
 * Keeps page, sheet and zoom state for the file info it gets from the manager, and refuses each
 * change when the "scroll" or "scale" right is set to 0; unlike the documents SDK's view, it does
 * not fetch the converted pages of a loaded file or show them.
 */
class ZegoDocsView(context: Context) : View(context) {
    private var info: DocInfo? = null
    private val auth = HashMap<String, Int>()

    var fileID: String = ""
        private set
    val fileName: String get() = info?.name ?: ""
    val fileType: Int get() = info?.type ?: 0
    val pageCount: Int get() = info?.pageCount ?: 0
    /** 1-based; 0 before a file is loaded. */
    var currentPage: Int = 0
        private set
    val sheetNameList: List<String> get() = info?.sheets.orEmpty()
    var currentSheetIndex: Int = 0
        private set
    val thumbnailUrlList: List<String> get() = info?.thumbs.orEmpty()
    /** Size of one page (Excel: of the sheet page). */
    val contentSize: Size get() = Size(info?.width ?: 0, info?.height ?: 0)
    var scaleFactor: Float = 1f
        private set
    var isScaleEnable: Boolean = true
    /** Whether stopPlayVideo() was called (no video here). */
    var isStopPlayVideoCalled: Boolean = false
        private set

    fun loadFile(fileID: String, listener: IZegoDocsViewLoadListener) {
        Handler(Looper.getMainLooper()).post {
            val manager = ZegoDocsViewManager.getInstance()
            val doc = manager.readInfo(fileID)
            val code = manager.authError().takeIf { it != 0 } ?: if (doc == null) ERR_UNKNOWN_ID else 0
            if (doc != null && code == 0) {
                info = doc
                this.fileID = fileID
                currentPage = 1
                currentSheetIndex = 0
                scaleFactor = 1f
            }
            listener.onLoadFile(code)
        }
    }

    fun flipPage(page: Int, listener: IZegoDocsViewResultListener?) {
        val code = when {
            !allowed("scroll") -> ERR_NO_SCROLL
            page !in 1..pageCount -> ERR_PARAM
            else -> { currentPage = page; 0 }
        }
        listener?.onResult(code)
    }

    // No animations: a step is a page.
    fun nextStep(listener: IZegoDocsViewResultListener?) = flipPage(currentPage + 1, listener)
    fun previousStep(listener: IZegoDocsViewResultListener?) = flipPage(currentPage - 1, listener)

    fun switchSheet(sheetIndex: Int, listener: IZegoDocsViewResultListener?) {
        val code = when {
            !allowed("scroll") -> ERR_NO_SCROLL
            fileType != TYPE_ELS || sheetIndex !in sheetNameList.indices -> ERR_PARAM
            else -> { currentSheetIndex = sheetIndex; currentPage = 1; 0 }
        }
        listener?.onResult(code)
    }

    fun getPPTNotes(page: Int): String = info?.notes?.getOrNull(page - 1) ?: ""

    fun stopPlayVideo() { isStopPlayVideoCalled = true }

    /** Keys "scale" and "scroll": 0 refuses, anything else (or absent) allows. */
    fun setAuthInfo(authInfo: HashMap<String, Int>) {
        auth.clear()
        auth.putAll(authInfo)
    }

    fun setScaleFactor(factor: Float, listener: IZegoDocsViewResultListener?) {
        val code = if (!allowed("scale") || !isScaleEnable) ERR_NO_SCALE else {
            scaleFactor = factor.coerceIn(1f, ZegoDocsViewManager.getInstance().docsViewMaxScaleFactor)
            0
        }
        listener?.onResult(code)
    }

    private fun allowed(key: String) = auth[key] != 0
}
