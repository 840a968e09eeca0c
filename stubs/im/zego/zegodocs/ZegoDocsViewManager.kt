// Stand-in for the documents SDK, written for this library's tests: a local "conversion server".
package im.zego.zegodocs

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID

class ZegoDocsViewManager private constructor() {
    private var context: Context? = null
    private val customized = HashMap<String, String>()
    private val uploads = HashMap<Int, Task>()
    private val caches = HashMap<Int, Task>()
    private var lastSeq = 0
    private var maxScale = 3f

    var config = ZegoDocsViewConfig()
        private set
    val docsViewMaxScaleFactor: Float get() = maxScale

    /**
     * Gives a fixed string in this stub; the real documents SDK reports the version of its own
     * build.
     */
    fun getVersion(): String = "1.0.0"

    fun init(application: Application, config: ZegoDocsViewConfig, listener: IZegoDocsViewInitListener) {
        fun folderOk(path: String) = path.isEmpty() || File(path).let { it.isDirectory || it.mkdirs() }
        val code = when {
            config.appID == 0L || !hasCredentials(config) -> ERR_AUTH
            !folderOk(config.logFolder) -> ERR_LOG_FOLDER
            !folderOk(config.cacheFolder) -> ERR_CACHE_FOLDER
            else -> 0
        }
        // a failed init leaves the manager uninitialised
        dropTasks()
        context = if (code == 0) application.applicationContext ?: application else null
        this.config = config
        post { listener.onInit(code) }
    }

    fun uninit() {
        dropTasks()
        context = null
        config = ZegoDocsViewConfig()
    }

    fun setCustomizedConfig(key: String, value: String) { customized[key] = value }
    fun getCustomizedConfig(key: String): String? = customized[key]
    fun setDocsViewMaxScaleFactor(factor: Float) { maxScale = factor.coerceAtLeast(1f) }
    fun renewToken(token: String) { config.token = token }

    fun uploadFile(filePath: String, renderType: Int, listener: IZegoDocsViewUploadListener): Int =
        upload(File(filePath).name, { FileInputStream(filePath) }, listener, renderType, null)

    fun uploadFile(uri: Uri, renderType: Int, listener: IZegoDocsViewUploadListener): Int =
        upload(uri.lastPathSegment ?: "file", { openUri(uri) }, listener, renderType, null)

    fun uploadH5File(filePath: String, config: ZegoDocsViewCustomH5Config, listener: IZegoDocsViewUploadListener): Int =
        upload(File(filePath).name, { FileInputStream(filePath) }, listener, 0, config)

    fun uploadH5File(uri: Uri, config: ZegoDocsViewCustomH5Config, listener: IZegoDocsViewUploadListener): Int =
        upload(uri.lastPathSegment ?: "file", { openUri(uri) }, listener, 0, config)

    fun cancelUploadFile(seq: Int, listener: IZegoDocsViewCancelListener) = cancel(uploads, seq, listener)

    fun cacheFile(fileID: String, listener: IZegoDocsViewCacheListener): Int {
        val t = Task(++lastSeq, caches) { s, c, m -> listener.onCache(s, c, m) }
        post {
            if (!t.alive) return@post
            val src = entry(fileID)
            val code = when {
                authError() != 0 -> authError()
                src == null -> ERR_UNKNOWN_ID
                config.cacheFolder.isEmpty() -> ERR_NO_CACHE_FOLDER
                else -> 0
            }
            if (code != 0) return@post t.fail(code)
            t.report(1, 0, hashMapOf("cache_percent" to 0f, "request_seq" to t.seq))
            post {
                if (!t.alive) return@post
                t.dir = File(config.cacheFolder, fileID)
                if (!runCatching { src!!.copyRecursively(t.dir!!, overwrite = true) }.getOrDefault(false)) {
                    return@post t.fail(ERR_CACHE_FOLDER)
                }
                t.finish(0, hashMapOf("cache_percent" to 100f, "request_seq" to t.seq))
            }
        }
        return t.seq
    }

    fun cancelCacheFile(seq: Int, listener: IZegoDocsViewCancelListener) = cancel(caches, seq, listener)

    fun queryFileCached(fileID: String, listener: IZegoDocsViewQueryCachedListener) {
        val cached = config.cacheFolder.isNotEmpty() && validID(fileID) && File(config.cacheFolder, fileID).exists()
        post { listener.onQueryCached(0, cached) }
    }

    fun clearCacheFolder() {
        if (config.cacheFolder.isNotEmpty()) File(config.cacheFolder).listFiles()?.forEach { it.deleteRecursively() }
    }

    /** 0, or the code a call to the "server" gets now (no init, or neither appSign nor token). */
    internal fun authError() = if (context != null && hasCredentials(config)) 0 else ERR_AUTH

    /** The stored info of a converted file, or null when the ID is unknown. */
    internal fun readInfo(fileID: String): DocInfo? =
        entry(fileID)?.let { runCatching { DocInfo.fromJson(File(it, INFO).readText()) }.getOrNull() }

    private fun hasCredentials(c: ZegoDocsViewConfig) = !c.appSign.isNullOrEmpty() || !c.token.isNullOrEmpty()
    private fun validID(id: String) = id.isNotEmpty() && id.all { it.isLetterOrDigit() }
    private fun store() = File(context!!.filesDir, "zegodocs_store")
    private fun entry(id: String) = if (context == null || !validID(id)) null
        else File(store(), id).takeIf { File(it, INFO).isFile }
    private fun openUri(uri: Uri): InputStream = context!!.contentResolver.openInputStream(uri)!!
    private fun post(r: Runnable) { Handler(Looper.getMainLooper()).post(r) }

    private fun dropTasks() {
        (uploads.values + caches.values).forEach { it.close(); it.dir?.deleteRecursively() }
        uploads.clear()
        caches.clear()
    }

    private fun cancel(tasks: HashMap<Int, Task>, seq: Int, listener: IZegoDocsViewCancelListener) {
        val t = tasks[seq]
        t?.finish(ERR_CANCELLED, hashMapOf("request_seq" to seq), later = true)
        post { listener.onCancel(if (t == null) ERR_PARAM else 0) }
    }

    private fun upload(name: String, open: () -> InputStream, listener: IZegoDocsViewUploadListener,
                       renderType: Int, h5: ZegoDocsViewCustomH5Config?): Int {
        val t = Task(++lastSeq, uploads) { s, c, m -> listener.onUpload(s, c, m) }
        // H5 "conversion" takes the page count, size and thumbnails given now
        val h5Info = h5?.let {
            DocInfo(name, TYPE_CUSTOM_H5, it.pageCount, it.width, it.height, thumbs = it.thumbnailList?.toList().orEmpty())
        }
        post {
            if (!t.alive) return@post
            val code = when {
                authError() != 0 -> authError()
                h5Info == null && renderType != 1 && renderType != 2 -> ERR_RENDER_TYPE
                h5Info != null && (h5Info.pageCount <= 0 || h5Info.width <= 0 || h5Info.height <= 0) -> ERR_H5_CONFIG
                else -> 0
            }
            if (code != 0) return@post t.fail(code)
            t.input = runCatching(open).getOrNull() ?: return@post t.fail(ERR_FILE_MISSING)
            t.dir = File(store(), UUID.randomUUID().toString().replace("-", "")).apply { mkdirs() }
            copyStep(t, 0L, h5Info != null) { dir -> h5Info ?: DocReader.read(File(dir, SOURCE), name, renderType, dir) }
        }
        return t.seq
    }

    /** Copies one chunk into the store; at the end posts the conversion. */
    private fun copyStep(t: Task, done: Long, zipOnly: Boolean, convert: (File) -> DocInfo) {
        if (!t.alive) return
        val input = t.input!!
        val buf = ByteArray(CHUNK)
        val n = runCatching { input.readNBytes(buf, 0, CHUNK) }.getOrElse { return t.fail(ERR_FILE_MISSING) }
        if (n == 0) {
            if (done == 0L) return t.fail(ERR_FILE_EMPTY)
            t.close()
            return post { convertStep(t, convert) }
        }
        val zipMagic = n >= 4 && buf[0] == 0x50.toByte() && buf[1] == 0x4B.toByte() && buf[2] == 3.toByte() && buf[3] == 4.toByte()
        if (done == 0L && zipOnly && !zipMagic) return t.fail(ERR_NOT_ZIP)
        FileOutputStream(File(t.dir, SOURCE), true).use { it.write(buf, 0, n) }
        val total = done + n
        val percent = (100f * total / (total + runCatching { input.available() }.getOrDefault(0))).coerceAtMost(100f)
        t.report(1, 0, hashMapOf("upload_percent" to percent, "request_seq" to t.seq))
        post { copyStep(t, total, zipOnly, convert) }
    }

    private fun convertStep(t: Task, convert: (File) -> DocInfo) {
        if (!t.alive) return
        val dir = t.dir!!
        val info = try { convert(dir) } catch (e: Exception) { return t.fail(ERR_CONVERT) }
        File(dir, INFO).writeText(info.toJson())
        t.finish(0, hashMapOf("upload_fileid" to dir.name, "upload_percent" to 100f, "request_seq" to t.seq))
    }

    /** A running upload or cache task (while in [map]); [dir] is removed if it ends without success. */
    private inner class Task(val seq: Int, val map: HashMap<Int, Task>, val report: (Int, Int, HashMap<String, Any>) -> Unit) {
        var input: InputStream? = null
        var dir: File? = null
        val alive get() = map[seq] === this

        init { map[seq] = this }

        fun close() { runCatching { input?.close() }; input = null }
        fun finish(code: Int, info: HashMap<String, Any>, later: Boolean = false) {
            map.remove(seq)
            close()
            if (code != 0) dir?.deleteRecursively()
            if (later) post { report(2, code, info) } else report(2, code, info)
        }
        fun fail(code: Int) = finish(code, hashMapOf("request_seq" to seq))
    }

    companion object {
        private const val CHUNK = 64 * 1024
        private const val INFO = "info.json"
        private const val SOURCE = "source"
        private val shared by lazy { ZegoDocsViewManager() }

        @JvmStatic fun getInstance(): ZegoDocsViewManager = shared
    }
}
