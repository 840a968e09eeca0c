// Stand-in for the whiteboard SDK's view, written for this library's tests. It keeps real content: graphics
// per page with undo/redo, a selection, a background image, page and scale. Points are in content
// coordinates (view coordinates divided by the scale factor).
package im.zego.zegowhiteboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import im.zego.zegowhiteboard.ZegoWhiteboardManager.Companion.ERROR_ILLEGAL_ADDRESS
import im.zego.zegowhiteboard.ZegoWhiteboardManager.Companion.ERROR_IMAGE_TYPE
import im.zego.zegowhiteboard.ZegoWhiteboardManager.Companion.ERROR_PARAM_INVALID
import im.zego.zegowhiteboard.ZegoWhiteboardManager.IZegoWhiteboardApiCalledListener
import im.zego.zegowhiteboard.model.ZegoWhiteboardViewModel
import java.util.Collections
import kotlin.math.abs
import kotlin.math.hypot

/**
 * Keeps each edit only in this view's own snapshots, whether it comes from touch or from a call;
 * no other user ever sees it. The whiteboard SDK instead shares a whiteboard's graphics among the
 * users in the room.
 */
class ZegoWhiteboardView(context: Context, val whiteboardViewModel: ZegoWhiteboardViewModel) : View(context) {

    companion object {
        const val TOOL_PEN = 1
        const val TOOL_TEXT = 2
        const val TOOL_LINE = 4
        const val TOOL_RECT = 8
        const val TOOL_ELLIPSE = 16
        const val TOOL_SELECTOR = 32
        const val TOOL_ERASER = 64
        const val TOOL_LASER = 128
        const val TOOL_CLICK = 256
        const val TOOL_CUSTOM_IMAGE = 512

        const val OPERATION_MODE_DRAW = 1
        const val OPERATION_MODE_SCROLL = 2
        const val OPERATION_MODE_ZOOM = 4

        const val IMAGE_TYPE_GRAPHIC = 0
        const val IMAGE_TYPE_CUSTOM = 1

        const val FIT_MODE_CENTER = 0
        const val FIT_MODE_FIT = 1
        const val FIT_MODE_FILL = 2

        // a graphic right withheld
        private const val ERROR_NO_CREATE = 3050003
        private const val ERROR_NO_MOVE = 3050005
        private const val ERROR_NO_DELETE = 3050006
        private const val ERROR_NO_CLEAR = 3050007
    }

    fun interface IZegoWhiteboardViewScrollListener { fun onScrollChanged(currentPage: Int, pageCount: Int) }

    /** One drawn item. points[0] is its position; lines, shapes and images keep the opposite corner as points[1]. */
    class Graphic(
        val type: Int, val page: Int, points: List<PointF>, val color: Int, val size: Int,
        val text: String = "", val fontSize: Int = 0, val isBold: Boolean = false, val isItalic: Boolean = false,
        val typeface: Typeface? = null, val address: String = "", val isHandwriting: Boolean = false,
    ) {
        val points: List<PointF> = Collections.unmodifiableList(points.map { PointF(it.x, it.y) })

        /** Texts are measured roughly: 0.6 of the font size per character, one font size high. */
        fun bounds(): RectF = if (type == TOOL_TEXT) points[0].let { RectF(it.x, it.y, it.x + text.length * fontSize * 0.6f, it.y + fontSize) }
        else RectF(points.minOf { it.x }, points.minOf { it.y }, points.maxOf { it.x }, points.maxOf { it.y })

        internal fun moved(dx: Float, dy: Float) = Graphic(type, page, points.map { PointF(it.x + dx, it.y + dy) },
            color, size, text, fontSize, isBold, isItalic, typeface, address, isHandwriting)
    }

    private val manager get() = ZegoWhiteboardManager.getInstance()

    // Content is an immutable snapshot replaced on each change; undo/redo keep the earlier snapshots.
    private var content: List<Graphic> = emptyList()
    private var selected: List<Graphic> = emptyList()
    private val undoStack = ArrayDeque<List<Graphic>>()
    private val redoStack = ArrayDeque<List<Graphic>>()
    private var customImage: Pair<String, IntArray?>? = null
    private var scale = 1f

    var scrollListener: IZegoWhiteboardViewScrollListener? = null
    var currentPage = 1
        private set
    var operationMode = OPERATION_MODE_DRAW or OPERATION_MODE_ZOOM
    var backgroundImage: String? = null
        private set
    var backgroundImageFitMode = FIT_MODE_CENTER
        private set
    var whiteboardBackgroundColor = Color.WHITE
        set(value) { field = value; invalidate() }

    val graphics: List<Graphic> get() = Collections.unmodifiableList(content)
    val selectedGraphics: List<Graphic> get() = Collections.unmodifiableList(selected)
    val scaleFactor: Float get() = scale

    fun setScaleFactor(factor: Float) {
        if (factor.isNaN()) return
        scale = factor.coerceIn(1f, manager.whiteboardMaxScaleFactor.coerceAtLeast(1f))
        invalidate()
    }

    fun scrollToPage(page: Int, listener: IZegoWhiteboardApiCalledListener?) {
        if (page !in 1..whiteboardViewModel.pageCount) return done(listener, ERROR_PARAM_INVALID)
        if (page != currentPage) {
            currentPage = page
            selected = emptyList()
            invalidate()
            scrollListener?.onScrollChanged(page, whiteboardViewModel.pageCount)
        }
        done(listener, 0)
    }

    // ----- content changes -----

    private fun allowed(key: String) = manager.graphicAuthInfo[key] != 0

    /** The answer goes to the listener; without one an error goes to the manager's listener. */
    private fun done(listener: IZegoWhiteboardApiCalledListener?, code: Int) {
        if (listener != null) listener.onApiCalledResult(code) else if (code != 0) manager.reportError(code)
    }

    /** Makes one undoable step. */
    private fun commit(next: List<Graphic>) {
        undoStack.add(content)
        redoStack.clear()
        show(next)
    }

    private fun show(next: List<Graphic>) {
        content = next
        selected = selected.filter { it in next }
        invalidate()
    }

    private fun create(graphic: Graphic, listener: IZegoWhiteboardApiCalledListener?, select: Boolean = false) {
        if (!allowed("create")) return done(listener, ERROR_NO_CREATE)
        commit(content + graphic)
        if (select) selected = listOf(graphic)
        done(listener, 0)
    }

    private fun pageGraphics() = content.filter { it.page == currentPage }

    fun undo() = swap(undoStack, redoStack)

    fun redo() = swap(redoStack, undoStack)

    private fun swap(from: ArrayDeque<List<Graphic>>, to: ArrayDeque<List<Graphic>>) {
        if (from.isEmpty()) return
        to.add(content)
        show(from.removeLast())
    }

    private fun remove(gone: List<Graphic>, right: String, error: Int, listener: IZegoWhiteboardApiCalledListener?) {
        if (!allowed(right)) return done(listener, error)
        if (gone.isNotEmpty()) commit(content - gone.toSet())
        done(listener, 0)
    }

    fun clearCurrentPage(listener: IZegoWhiteboardApiCalledListener?) = remove(pageGraphics(), "clear", ERROR_NO_CLEAR, listener)

    fun clearAllPage(listener: IZegoWhiteboardApiCalledListener?) = remove(content, "clear", ERROR_NO_CLEAR, listener)

    /** Drops the selection; the graphics stay. */
    fun clearSelected(listener: IZegoWhiteboardApiCalledListener?) {
        selected = emptyList()
        invalidate()
        done(listener, 0)
    }

    private fun textGraphic(text: String, at: PointF) = manager.let {
        Graphic(TOOL_TEXT, currentPage, listOf(at), it.brushColor, it.brushSize, text, it.fontSize, it.isFontBold,
            it.isFontItalic, if (it.isFontBold) it.boldTypeface else it.regularTypeface)
    }

    fun addText(text: String, x: Int, y: Int, listener: IZegoWhiteboardApiCalledListener?) {
        if (text.isEmpty()) return done(listener, ERROR_PARAM_INVALID)
        create(textGraphic(text, PointF(x.toFloat(), y.toFloat())), listener)
    }

    /** Puts the manager's custom text at the middle of what is visible and selects it. */
    fun inputText(listener: IZegoWhiteboardApiCalledListener?) {
        if (manager.customText.isEmpty()) return done(listener, ERROR_PARAM_INVALID)
        create(textGraphic(manager.customText, PointF(width / 2f / scale, height / 2f / scale)), listener, select = true)
    }

    // ----- images -----

    /** 0 and the picture's size (null for a web address, which is not fetched), or an error code. */
    private fun checkImage(address: String): Pair<Int, IntArray?> {
        if (manager.isWebAddress(address)) return 0 to null
        val input = manager.openImage(address) ?: return ERROR_ILLEGAL_ADDRESS to null
        val size = runCatching { input.use { manager.readImageSize(it) } }.getOrElse { return ERROR_ILLEGAL_ADDRESS to null }
        return if (size == null) ERROR_IMAGE_TYPE to null else 0 to size
    }

    /** A web picture, whose size is unknown, takes 100 x 100. */
    private fun imageGraphic(address: String, size: IntArray?, at: PointF) = Graphic(TOOL_CUSTOM_IMAGE, currentPage,
        listOf(at, PointF(at.x + (size?.get(0) ?: 100), at.y + (size?.get(1) ?: 100))), manager.brushColor, manager.brushSize,
        address = address)

    fun addImage(type: Int, address: String, x: Int, y: Int, listener: IZegoWhiteboardApiCalledListener?) {
        if (type != IMAGE_TYPE_GRAPHIC && type != IMAGE_TYPE_CUSTOM) return done(listener, ERROR_PARAM_INVALID)
        val (code, size) = checkImage(address)
        when {
            code != 0 -> done(listener, code)
            type == IMAGE_TYPE_CUSTOM -> { customImage = address to size; done(listener, 0) }
            else -> create(imageGraphic(address, size, PointF(x.toFloat(), y.toFloat())), listener)
        }
    }

    fun addImage(type: Int, uri: Uri, x: Int, y: Int, listener: IZegoWhiteboardApiCalledListener?) =
        addImage(type, uri.toString(), x, y, listener)

    fun setBackgroundImage(address: String, mode: Int, listener: IZegoWhiteboardApiCalledListener?) {
        val code = if (mode !in FIT_MODE_CENTER..FIT_MODE_FILL) ERROR_PARAM_INVALID else checkImage(address).first
        if (code == 0) setBackground(address, mode)
        done(listener, code)
    }

    fun setBackgroundImage(uri: Uri, mode: Int, listener: IZegoWhiteboardApiCalledListener?) =
        setBackgroundImage(uri.toString(), mode, listener)

    fun clearBackgroundImage(listener: IZegoWhiteboardApiCalledListener?) = setBackground(null, FIT_MODE_CENTER).also { done(listener, 0) }

    private fun setBackground(address: String?, mode: Int) {
        backgroundImage = address
        backgroundImageFitMode = mode
        invalidate()
    }

    // ----- touch -----

    private val drag = ArrayList<PointF>()
    private var dragId = -1 // pointer of the drag; -1 when none, or once it became a pinch
    private var movingSelection = false
    private var pinchSpan = 0f // finger distance at the last pinch event, 0 when no pinch

    private fun has(mode: Int) = operationMode and mode != 0

    private fun span(e: MotionEvent) = hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1)).coerceAtLeast(1f)

    /** Whether a drag point falls in the graphic's bounds widened by the brush size. */
    private fun touches(g: Graphic, points: List<PointF>): Boolean {
        val pad = manager.brushSize.coerceAtLeast(1).toFloat()
        return g.bounds().apply { inset(-pad, -pad) }.let { r -> points.any { r.contains(it.x, it.y) } }
    }

    private fun track(e: MotionEvent) {
        val i = e.findPointerIndex(dragId)
        if (i >= 0) drag.add(PointF(e.getX(i) / scale, e.getY(i) / scale))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                drag.clear()
                pinchSpan = 0f
                dragId = event.getPointerId(0)
                track(event)
                movingSelection = has(OPERATION_MODE_DRAW) && manager.toolType == TOOL_SELECTOR &&
                    selected.any { touches(it, drag) }
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (has(OPERATION_MODE_ZOOM) && event.pointerCount == 2) {
                pinchSpan = span(event)
                dragId = -1
            }
            MotionEvent.ACTION_MOVE -> if (pinchSpan > 0 && event.pointerCount >= 2) {
                span(event).let { setScaleFactor(scale * it / pinchSpan); pinchSpan = it }
            } else track(event)
            MotionEvent.ACTION_POINTER_UP -> pinchSpan = 0f
            MotionEvent.ACTION_UP -> {
                track(event)
                if (dragId != -1) endDrag(drag.toList())
                dragId = -1
            }
            MotionEvent.ACTION_CANCEL -> dragId = -1
        }
        return true
    }

    private fun endDrag(points: List<PointF>) {
        val a = points.first()
        val b = points.last()
        val m = manager
        if (has(OPERATION_MODE_DRAW)) when (val tool = m.toolType) {
            TOOL_PEN -> create(Graphic(TOOL_PEN, currentPage, points, m.brushColor, m.brushSize,
                isHandwriting = m.isHandwritingEnabled), null)
            TOOL_LINE, TOOL_RECT, TOOL_ELLIPSE ->
                if (a != b) create(Graphic(tool, currentPage, listOf(a, b), m.brushColor, m.brushSize), null)
            TOOL_ERASER -> pageGraphics().filter { touches(it, points) }
                .let { if (it.isNotEmpty()) remove(it, "delete", ERROR_NO_DELETE, null) }
            TOOL_SELECTOR -> if (!movingSelection) {
                selected = pageGraphics().filter { touches(it, points) }
                invalidate()
            } else if (a != b) {
                if (!allowed("move")) return done(null, ERROR_NO_MOVE)
                val moved = selected.associateWith { it.moved(b.x - a.x, b.y - a.y) }
                commit(content.map { moved[it] ?: it })
                selected = moved.values.toList()
            }
            TOOL_CUSTOM_IMAGE -> customImage?.let { (address, size) -> create(imageGraphic(address, size, b), null) }
        } else if (has(OPERATION_MODE_SCROLL)) {
            val dy = (b.y - a.y) * scale // up turns to the next page
            val page = currentPage + if (dy < 0) 1 else -1
            if (abs(dy) > height / 3f && page in 1..whiteboardViewModel.pageCount) scrollToPage(page, null)
        }
    }

    // ----- drawing -----

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(whiteboardBackgroundColor)
        canvas.save()
        canvas.scale(scale, scale)
        for (g in pageGraphics()) {
            paint.apply { reset(); color = g.color; strokeWidth = g.size.toFloat(); style = Paint.Style.STROKE }
            val r = g.bounds()
            when (g.type) {
                TOOL_PEN -> canvas.drawPath(Path().apply {
                    moveTo(g.points[0].x, g.points[0].y)
                    g.points.forEach { lineTo(it.x, it.y) }
                }, paint)
                TOOL_LINE -> canvas.drawLine(g.points[0].x, g.points[0].y, g.points[1].x, g.points[1].y, paint)
                TOOL_RECT -> canvas.drawRect(r, paint)
                TOOL_ELLIPSE -> canvas.drawOval(r, paint)
                TOOL_TEXT -> canvas.drawText(g.text, r.left, r.bottom, paint.apply {
                    style = Paint.Style.FILL; textSize = g.fontSize.toFloat(); typeface = g.typeface
                    isFakeBoldText = g.isBold; textSkewX = if (g.isItalic) -0.25f else 0f
                })
                // pictures are not decoded: a grey frame stands for them
                TOOL_CUSTOM_IMAGE -> canvas.drawRect(r, paint.apply { color = Color.GRAY; strokeWidth = 1f })
            }
        }
        canvas.restore()
    }
}
