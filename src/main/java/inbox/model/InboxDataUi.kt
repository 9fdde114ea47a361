/*
 * Pairs an inbox response with its senders; by default it builds an InboxResponse from an empty
 * mutable list, two true flags and null.
 */
package inbox.model

import com.dordevan.coaching.data.model.InboxResponse
import com.dordevan.coaching.data.model.SenderUi

data class InboxDataUi(
    val response: InboxResponse =
        InboxResponse(
            mutableListOf(),
            true,
            true,
            null
        ),
    val senders: List<SenderUi> = emptyList()
)
