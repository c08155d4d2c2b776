package co.valmera.app.ui.openvidu.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The session's clock: "date time"; the time (after the space) is what chat rows show. */
object TimestampUtil {
    /**
     * Minute precision in the device's zone; Locale.US keeps the digits ASCII.
     */
    @JvmStatic
    fun getCurrentTimestampStringFormat(): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())
}
