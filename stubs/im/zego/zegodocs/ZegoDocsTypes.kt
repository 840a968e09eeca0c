// Stand-in for the documents SDK, written for this library's tests: configs, listeners, stored file info.
package im.zego.zegodocs

import org.json.JSONArray
import org.json.JSONObject

class ZegoDocsViewConfig {
    var appID: Long = 0
    var appSign: String? = null
    var token: String? = null
    var logFolder: String = ""
    var cacheFolder: String = ""
    var userID: String? = null
    var isTestEnv: Boolean = false
}

class ZegoDocsViewCustomH5Config {
    @JvmField var width = 0
    @JvmField var height = 0
    @JvmField var pageCount = 0
    @JvmField var thumbnailList: Array<String>? = null
}

fun interface IZegoDocsViewInitListener { fun onInit(errorCode: Int) }
fun interface IZegoDocsViewUploadListener { fun onUpload(state: Int, errorCode: Int, infoMap: HashMap<String, Any>) }
fun interface IZegoDocsViewCacheListener { fun onCache(state: Int, errorCode: Int, infoMap: HashMap<String, Any>) }
fun interface IZegoDocsViewCancelListener { fun onCancel(errorCode: Int) }
fun interface IZegoDocsViewQueryCachedListener { fun onQueryCached(errorCode: Int, fileCached: Boolean) }
fun interface IZegoDocsViewLoadListener { fun onLoadFile(errorCode: Int) }
fun interface IZegoDocsViewResultListener { fun onResult(errorCode: Int) }

// Error codes used by the stand-in.
internal const val ERR_FILE_MISSING = 2010001
internal const val ERR_RENDER_TYPE = 2010003
internal const val ERR_AUTH = 2010004 // no appID / appSign / token
internal const val ERR_CANCELLED = 2020005
internal const val ERR_FILE_EMPTY = 2020006
internal const val ERR_CONVERT = 2020009 // type it can't convert, or parse failure
internal const val ERR_UNKNOWN_ID = 2030010
internal const val ERR_LOG_FOLDER = 2030011
internal const val ERR_CACHE_FOLDER = 2030012
internal const val ERR_NO_CACHE_FOLDER = 2030014
internal const val ERR_NOT_ZIP = 2030016
internal const val ERR_H5_CONFIG = 2030017
internal const val ERR_PARAM = 3000002
internal const val ERR_NO_SCALE = 3050001
internal const val ERR_NO_SCROLL = 3050002

// File types.
internal const val TYPE_PPT = 1
internal const val TYPE_ELS = 4
internal const val TYPE_PDF = 8
internal const val TYPE_IMG = 16
internal const val TYPE_TXT = 32
internal const val TYPE_DYNAMIC_PPT = 512
internal const val TYPE_CUSTOM_H5 = 4096

/** What the "server" keeps about a converted file (info.json in its store folder). */
internal class DocInfo(
    val name: String, val type: Int, val pageCount: Int, val width: Int, val height: Int,
    val sheets: List<String> = emptyList(), val notes: List<String> = emptyList(), val thumbs: List<String> = emptyList(),
) {
    fun toJson(): String = JSONObject().put("name", name).put("type", type).put("pageCount", pageCount)
        .put("width", width).put("height", height).put("sheets", JSONArray(sheets))
        .put("notes", JSONArray(notes)).put("thumbs", JSONArray(thumbs)).toString()

    companion object {
        fun fromJson(text: String): DocInfo {
            val o = JSONObject(text)
            fun list(key: String) = o.optJSONArray(key)?.let { a -> List(a.length()) { a.getString(it) } } ?: emptyList()
            return DocInfo(o.getString("name"), o.getInt("type"), o.getInt("pageCount"), o.getInt("width"),
                o.getInt("height"), list("sheets"), list("notes"), list("thumbs"))
        }
    }
}
