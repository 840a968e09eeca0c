package im.zego.superboard.utils

import android.view.View

/**
 * Provides utility functions for getting the description of super board related enum types.
 */
object ZegoSuperBoardDescriptionUtils {

    /**
     * Get the description of the visibility.
     */
    fun getVisibilityDescription(visibility: Int): String {
        // Values other than the three View constants come back as their plain number, not as an
        // error.
        return when (visibility) {
            View.VISIBLE -> "VISIBLE"
            View.INVISIBLE -> "INVISIBLE"
            View.GONE -> "GONE"
            else -> visibility.toString()
        }
    }

    /**
     * Get the description of the file type.
     */
    fun getFileTypeDescription(fileType: Int): String {
        // Codes are matched exactly, not as bit flags, so a combined value such as 3 (PPT|DOC)
        // gives "Unknown".
        return when (fileType) {
            1 -> "PPT"
            2 -> "DOC"
            4 -> "XLS"
            8 -> "PDF"
            16 -> "IMG"
            32 -> "TXT"
            256 -> "PDF&IMG"
            512 -> "DynamicPPT"
            4096 -> "H5Web"
            else -> "Unknown"
        }
    }
}
