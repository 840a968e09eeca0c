/*
 * Formats log messages and sends each to Android Logcat and to the whiteboard manager's writeLog.
 * d, i, w and e build the same string and differ only in Logcat level and writeLog level number.
 * consoleError skips the formatting and always writes to Logcat.
 */
package im.zego.superboard.utils

import android.util.Log
import im.zego.zegowhiteboard.ZegoWhiteboardManager

/**
 * Super Board  logger.
 * Provide related log functions.
 */
object ZegoSuperBoardLogger {
    /**
     * Each key is passed as the first argument and serves both as the Logcat tag and inside the
     * bracketed prefix.
     */
    const val KEY_MANAGER = "KEY_MANAGER"
    const val KEY_VIEW = "KEY_VIEW"
    const val KEY_DATA = "KEY_DATA"
    const val KEY_ERROR = "KEY_ERROR"

    /**
     * Whether the product is released or not.
     */
    private var isFinalReleaseVersion = false

    /**
     * Log debug information.
     */
    @JvmStatic
    fun d(key: String, methodName: String, line: Int, msg: String) {
        // For example d(KEY_VIEW, "init", 12, "ok") gives "[init][12][Super_Board][KEY_VIEW]:ok".
        val formatMsg = "[$methodName][$line][Super_Board][$key]:$msg"
        if (!isFinalReleaseVersion) {
            Log.d(key, formatMsg)
        }
        // This call runs whatever isFinalReleaseVersion holds. Its level is 4 here, 3 in i, 2 in w
        // and 1 in e and consoleError.
        ZegoWhiteboardManager.getInstance().writeLog(4, formatMsg)
    }

    /**
     * Log information.
     */
    @JvmStatic
    fun i(key: String, methodName: String, line: Int, msg: String) {
        val formatMsg = "[$methodName][$line][Super_Board][$key]:$msg"
        if (!isFinalReleaseVersion) {
            Log.i(key, formatMsg)
        }
        ZegoWhiteboardManager.getInstance().writeLog(3, formatMsg)
    }

    /**
     * Log warning.
     */
    @JvmStatic
    fun w(key: String, methodName: String, line: Int, msg: String) {
        val formatMsg = "[$methodName][$line][Super_Board][$key]:$msg"
        if (!isFinalReleaseVersion) {
            Log.w(key, formatMsg)
        }
        ZegoWhiteboardManager.getInstance().writeLog(2, formatMsg)
    }

    /**
     * Log error.
     */
    @JvmStatic
    fun e(key: String, methodName: String, line: Int, msg: String) {
        val formatMsg = "[$methodName][$line][Super_Board][$key]:$msg"
        if (!isFinalReleaseVersion) {
            Log.e(key, formatMsg)
        }
        ZegoWhiteboardManager.getInstance().writeLog(1, formatMsg)
    }

    /**
     * Log console error.
     */
    @JvmStatic
    fun consoleError(key: String, msg: String) {
        Log.e(key, msg)
        // Unlike e, the message gets an "[ERROR], " prefix instead of the bracketed method, line
        // and key fields.
        ZegoWhiteboardManager.getInstance().writeLog(1, "[ERROR], $msg")
    }
}
