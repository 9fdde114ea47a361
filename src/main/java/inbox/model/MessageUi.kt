/*
 * Holds one message for display and turns its raw timestamp into a localized medium-date,
 * short-time string, formatting it on first read and caching the result.
 */
package inbox.model

import app.util.parseDateTime
import com.dordevan.coaching.data.model.SenderUi
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

data class MessageUi(
    val id: Long,
    val text: String,
    val senderId: Int,
    private val _time: String,
    val sender: SenderUi
) {

    private var formattedTimeCache = ""

    val formattedTime: String
        get() {
            return when {
                _time.isEmpty() -> ""
                // An empty cache means the time is not yet formatted; the raw text must match the
                // yyyy-MM-dd HH:mm:ss pattern to parse.
                formattedTimeCache.isEmpty() ->
                    _time.parseDateTime("yyyy-MM-dd HH:mm:ss").format(
                        DateTimeFormatter.ofLocalizedDateTime(
                            FormatStyle.MEDIUM,
                            FormatStyle.SHORT
                        )
                    ).also { formattedTimeCache = it }
                else -> formattedTimeCache
            }
        }

    /**
     * Sender id 0 marks messages written by the user.
     */
    val isSentByUser: Boolean
        get() = senderId == 0
}
