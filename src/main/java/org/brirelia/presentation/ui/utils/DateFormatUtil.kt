package org.brirelia.presentation.ui.utils

import java.text.SimpleDateFormat
import org.brirelia.presentation.ui.AppPreferences

/** The app's date formats, in the user's language; a new instance each call, as they are not thread-safe. */
object DateFormatUtil {
    @JvmStatic
    fun getEventDdMMMYYYY() = SimpleDateFormat("dd, MMM yyyy, H:mm", AppPreferences.locale)

    @JvmStatic
    fun getHhMmDateFormat() = SimpleDateFormat("H:mm", AppPreferences.locale)

    @JvmStatic
    fun getDdMmYy() = SimpleDateFormat("dd.MM.yy", AppPreferences.locale)
}
