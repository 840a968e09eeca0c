// Stand-in for the documents SDK, written for this library's tests: "converts" a file by reading it.
package im.zego.zegodocs

import org.apache.pdfbox.Loader
import org.apache.poi.sl.usermodel.Placeholder
import org.apache.poi.xslf.usermodel.XMLSlideShow
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.io.IOException
import javax.imageio.ImageIO
import kotlin.math.roundToInt

/**
 * Works out a file's type locally, from its first bytes and, for zip-based Office files and text,
 * from the name's extension, then reads page count, page size, sheet names, notes and slide
 * thumbnails with PDFBox, ImageIO and Apache POI; the documents SDK instead sends files to its
 * service to be converted there.
 */
internal object DocReader {
    private const val THUMB_WIDTH = 160
    private const val A4_W = 595
    private const val A4_H = 842

    /** Reads [src] (original name [name]); thumbnails go to [dir]. Throws when it can't convert. */
    fun read(src: File, name: String, renderType: Int, dir: File): DocInfo {
        val head = src.inputStream().use { it.readNBytes(8) }
        fun starts(vararg b: Int) = head.size >= b.size && b.indices.all { head[it] == b[it].toByte() }
        val ext = name.substringAfterLast('.', "").lowercase()
        val zip = starts(0x50, 0x4B, 3, 4)
        return when {
            starts(0x25, 0x50, 0x44, 0x46) -> pdf(src, name)
            starts(0x89, 0x50, 0x4E, 0x47) || starts(0xFF, 0xD8, 0xFF) || starts(0x47, 0x49, 0x46, 0x38) -> image(src, name)
            zip && ext == "pptx" -> pptx(src, name, if (renderType == 2) TYPE_DYNAMIC_PPT else TYPE_PPT, dir)
            zip && ext == "xlsx" -> xlsx(src, name)
            ext == "txt" -> DocInfo(name, TYPE_TXT, 1, A4_W, A4_H)
            starts(0x42, 0x4D) -> image(src, name) // BMP
            else -> throw IOException("can't convert $name")
        }
    }

    private fun pdf(src: File, name: String) = Loader.loadPDF(src).use { d ->
        val page = d.getPage(0)
        val w = page.cropBox.width.roundToInt()
        val h = page.cropBox.height.roundToInt()
        if (page.rotation % 180 != 0) DocInfo(name, TYPE_PDF, d.numberOfPages, h, w)
        else DocInfo(name, TYPE_PDF, d.numberOfPages, w, h)
    }

    private fun image(src: File, name: String) = ImageIO.createImageInputStream(src).use { s ->
        val r = ImageIO.getImageReaders(s).next()
        r.input = s
        DocInfo(name, TYPE_IMG, 1, r.getWidth(0), r.getHeight(0)).also { r.dispose() }
    }

    private fun pptx(src: File, name: String, type: Int, dir: File): DocInfo {
        System.setProperty("java.awt.headless", "true")
        return src.inputStream().use { XMLSlideShow(it) }.use { ppt ->
            val size = ppt.pageSize
            val scale = THUMB_WIDTH.toDouble() / size.width
            val th = (size.height * scale).roundToInt().coerceAtLeast(1)
            val thumbs = ppt.slides.mapIndexed { i, slide ->
                val img = BufferedImage(THUMB_WIDTH, th, BufferedImage.TYPE_INT_RGB)
                val g = img.createGraphics()
                g.color = Color.WHITE
                g.fillRect(0, 0, THUMB_WIDTH, th)
                g.scale(scale, scale)
                runCatching { slide.draw(g) } // a slide that can't be drawn leaves a blank thumbnail
                g.dispose()
                File(dir, "thumb_${i + 1}.png").also { ImageIO.write(img, "png", it) }.toURI().toString()
            }
            val notes = ppt.slides.map { s ->
                s.notes?.placeholders?.filter { it.textType == Placeholder.BODY }?.joinToString("\n") { it.text } ?: ""
            }
            DocInfo(name, type, ppt.slides.size, size.width, size.height, notes = notes, thumbs = thumbs)
        }
    }

    private fun xlsx(src: File, name: String) = src.inputStream().use { XSSFWorkbook(it) }.use { wb ->
        var w = 0
        var h = 0
        val names = wb.map { s ->
            val cols = s.rowIterator().asSequence().maxOfOrNull { it.lastCellNum.toInt() } ?: 0
            val rows = if (cols > 0) s.lastRowNum + 1 else 0
            val sw = (0 until cols).sumOf { s.getColumnWidthInPixels(it).toDouble() }.roundToInt()
            val sh = (0 until rows).sumOf { r ->
                (s.getRow(r)?.heightInPoints ?: s.defaultRowHeightInPoints) * 96.0 / 72 // points -> pixels
            }.roundToInt()
            if (sw.toLong() * sh > w.toLong() * h) { w = sw; h = sh }
            s.sheetName
        }
        if (names.isEmpty()) throw IOException("no sheets")
        if (w <= 0 || h <= 0) { w = A4_W; h = A4_H } // all sheets empty
        DocInfo(name, TYPE_ELS, 1, w, h, sheets = names)
    }
}
