/*
 * Builds MD5-based unique ids and maps integer codes onto super board enum types. generateUniqueId
 * joins platform and SDK names, the current milliseconds and a shared counter, then hashes that
 * with getMd5 into 32 lowercase hex characters. Each enum mapper falls back to a default constant
 * for unlisted codes.
 */
package im.zego.superboard.utils

import im.zego.superboard.enumType.ZegoSuperBoardCacheFileState
import im.zego.superboard.enumType.ZegoSuperBoardFileType
import im.zego.superboard.enumType.ZegoSuperBoardTool
import im.zego.superboard.enumType.ZegoSuperBoardUploadFileState
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.atomic.AtomicLong

/**
 * Super Board related util methods.
 */
object ZegoSuperBoardUtils {

    const val PLATFORM: String = "Android"
    const val SDK_NAME: String = "SuperBoard"

    /**
     * Shared by all callers in the process, and incrementAndGet gives each call a distinct number
     * even across threads.
     */
    private val uniqueIdSequence = AtomicLong()

    /**
     * Generate a unique id.
     */
    fun generateUniqueId(): String {
        // The sequence number keeps two calls in the same millisecond apart.
        val id = "$PLATFORM$SDK_NAME" + System.currentTimeMillis() + uniqueIdSequence.incrementAndGet()
        return getMd5(id)
    }

    // 生成32位md5码
    fun getMd5(input: String): String {
        return try {
            // 拿到一个MD5转换器
            val digest = MessageDigest.getInstance("MD5")
            // 输入的字符串转换成字节数组
            val inputByteArray = input.toByteArray()
            val digestBytes = digest.digest(inputByteArray)
            // 转换为16进制字符串，不足32位时前面补0
            val signum = BigInteger(1, digestBytes)
            // Signum 1 reads the 16 digest bytes as a non-negative number, so there is no minus
            // sign, but leading zero digits are dropped.
            val md5 = StringBuilder(signum.toString(16))
            // For example a digest starting with byte 0x0A prints 31 hex digits, so one '0' is
            // inserted to reach 32.
            while (md5.length < 32) {
                md5.insert(0, "0")
            }
            md5.toString()
        } catch (e: NoSuchAlgorithmException) {
            // The checked exception is wrapped unchecked, so callers need no catch.
            throw RuntimeException(e)
        }
    }

    /**
     * Get csb file state.
     */
    @JvmStatic
    fun getSuperBoardCacheFileState(state : Int) : ZegoSuperBoardCacheFileState {
        // Only 1 maps to Caching, and every other value, including 0 and negatives, becomes
        // Cached.
        return when (state) {
            1 -> ZegoSuperBoardCacheFileState.Caching
            else -> ZegoSuperBoardCacheFileState.Cached
        }
    }

    /**
     * Get upload file state.
     */
    @JvmStatic
    fun getSuperBoardUploadFileState(state: Int) : ZegoSuperBoardUploadFileState {
        // Only 1 maps to Upload, and any other value becomes Convert.
        return when (state) {
            1 -> ZegoSuperBoardUploadFileState.Upload
            else -> ZegoSuperBoardUploadFileState.Convert
        }
    }

    /**
     * Get file type.
     */
    @JvmStatic
    fun getSuperBoardFileType(fileType: Int) : ZegoSuperBoardFileType {
        // Codes are single bits, so a combined value such as 3 matches no branch and gives
        // Unknown.
        return when (fileType) {
            1 -> ZegoSuperBoardFileType.PPT
            2 -> ZegoSuperBoardFileType.DOC
            4 -> ZegoSuperBoardFileType.ELS
            8 -> ZegoSuperBoardFileType.PDF
            16 -> ZegoSuperBoardFileType.IMG
            256 -> ZegoSuperBoardFileType.PDFAndImages
            32 -> ZegoSuperBoardFileType.TXT
            512 -> ZegoSuperBoardFileType.DynamicPPTH5
            4096 -> ZegoSuperBoardFileType.CustomH5
            else -> ZegoSuperBoardFileType.Unknown
        }
    }

    /**
     * Get tool type.
     */
    @JvmStatic
    fun getSuperBoardTool(toolType: Int) : ZegoSuperBoardTool {
        // 0, or any combination of bits such as 3, gives None.
        return when (toolType) {
            1 -> ZegoSuperBoardTool.Pen
            2 -> ZegoSuperBoardTool.Text
            4 -> ZegoSuperBoardTool.Line
            8 -> ZegoSuperBoardTool.Rect
            16 -> ZegoSuperBoardTool.Ellipse
            32 -> ZegoSuperBoardTool.Selector
            64 -> ZegoSuperBoardTool.Eraser
            128 -> ZegoSuperBoardTool.Laser
            256 -> ZegoSuperBoardTool.Click
            512 -> ZegoSuperBoardTool.CustomImage
            else -> ZegoSuperBoardTool.None
        }
    }
}
