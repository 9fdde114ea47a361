/*
 * Builds the inbox screen's data by loading coaching senders, caching them with their per-category
 * times, then fetching conversations and an eligibility value and combining them into an
 * InboxResponse. fetchInboxData drives the sequence. It fills senders, lastSeenTimes and
 * lastMessageTimes before parsing conversations, so those times can be attached to each preview.
 * Calling parseConversations without a prior successful sender load gives null times. Parsing
 * errors are turned into RestError values or logs rather than thrown to callers.
 */
package com.dordevan.coaching.data.repository

import com.dordevan.coaching.data.model.CoachingSendersResponse
import com.dordevan.coaching.data.model.ConversationsResponse
import com.dordevan.coaching.data.model.InboxResponse
import com.dordevan.coaching.data.model.SenderCategory
import com.dordevan.coaching.data.model.SenderUi
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.model.ResponseData
import com.britezo.ovia.network.OviaRestService
import com.squareup.moshi.Moshi
import inbox.model.InboxPreviewUi
import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber
import java.time.ZonedDateTime

class InboxRepository(
    private val moshi: Moshi,
    private val service: OviaRestService,
) {
    /**
     * Replaced wholesale only when a fetch returns at least one sender; getSenders hands out this
     * same list.
     */
    private val senders: MutableList<SenderUi> = mutableListOf()
    /**
     * Keyed by sender category. parseConversations looks these up by the conversation's sender
     * category, and a missing key gives null times.
     */
    private val lastSeenTimes = mutableMapOf<SenderCategory?, ZonedDateTime?>()
    /**
     * Filled from each sender's closingTime; like lastSeenTimes it is only overwritten, never
     * cleared, so categories missing from a later fetch keep their old times.
     */
    private val lastMessageTimes = mutableMapOf<SenderCategory?, ZonedDateTime?>()

    suspend fun fetchInboxData(): InboxResponse {
        return try {
            val loadedSenders = fetchListOfSenders()
            // parseSenders returns an empty list on any failure, so a failed sender fetch leaves
            // the previous senders and times in place.
            if (loadedSenders.isNotEmpty()) {
                senders.clear()
                senders.addAll(loadedSenders)
                senders.forEach {
                    lastSeenTimes[it.category] = it.openingTime
                    lastMessageTimes[it.category] = it.closingTime
                }
            }
            // Conversations are parsed only after the time maps are updated, so each preview gets
            // the freshly loaded times.
            val conversations = service.getLatestValueJsonCoroutine("3801")
            val eligibilityResponse = service.getLatestValueCoroutine("1113")
            buildInboxData(eligibilityResponse, conversations)
        } catch (e: Exception) {
            InboxResponse(
                data = mutableListOf(),
                isLoading = false,
                isEmpty = true,
                _error = RestError(e),
                isEligible = true
            )
        }
    }

    private suspend fun fetchListOfSenders(): List<SenderUi> {
        val fetchedSenders = service.getLatestValueJsonCoroutine("3804")
        return parseSenders(fetchedSenders)
    }

    /**
     * Never throws. Exceptions are logged, and the senders added before the failure are returned,
     * possibly none.
     */
    private fun parseSenders(fetchedSenders: Response<ResponseBody>?): MutableList<SenderUi> {
        val senders = mutableListOf<SenderUi>()
        try {
            if (fetchedSenders != null && fetchedSenders.isSuccessful && fetchedSenders.body() != null) {
                Timber.d("Response is successful")
                val source = fetchedSenders.body()!!.source()
                try {
                    moshi.adapter(CoachingSendersResponse::class.java)
                        .lenient().fromJson(source)?.messageSenders?.forEach { sender ->
                            senders.add(sender.toSenderUi())
                        }
                } finally {
                    // Closed even if parsing or mapping throws.
                    source.close()
                }
            } else {
                Timber.d("No server response object, or an unsuccessful response")
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        return senders
    }

    /**
     * Returns the live backing list, so later fetchInboxData calls change what earlier callers
     * hold.
     */
    fun getSenders(): List<SenderUi> {
        return senders
    }

    /**
     * Reads intValue from the first data entry of the first result item. For example, a value of 2
     * gives eligible, 3 gives not eligible, and an empty body falls back to 1, also not eligible.
     */
    fun buildInboxData(
        eligibilityResponse: Response<List<ResponseData>>?,
        conversations: Response<ResponseBody>?,
    ): InboxResponse {

        // Falls back to 1 whenever no eligibility value can be read
        val isEligible: Int = try {
            if (eligibilityResponse != null &&
                eligibilityResponse.isSuccessful
            ) {
                if (eligibilityResponse.body() != null && eligibilityResponse.body()!!
                    .isNotEmpty()
                ) {
                    eligibilityResponse.body()!![0].data?.let { eligibilityDataList ->
                        if (eligibilityDataList.isNotEmpty()) {
                            eligibilityDataList[0].intValue
                        } else {
                            1
                        }
                    } ?: 1
                } else {
                    1
                }
            } else {
                1
            }
        } catch (e: Exception) {
            Timber.d("Exception handling eligibility response: $e")
            1
        }
        // Only the exact value 2 counts as eligible.
        return parseConversations(conversations, isEligible == 2)

    }

    /**
     * Turns the conversations response into previews, looking up both times by each conversation's
     * nickname category.
     */
    fun parseConversations(
        response: Response<ResponseBody>?,
        isEligible: Boolean,
    ): InboxResponse {
        val updatedMessages = mutableListOf<InboxPreviewUi>()
        var error: RestError? = null

        try {
            // A missing response is treated as an empty inbox with no error.
            if (response == null) {
                Timber.d("No server response object")
                return InboxResponse(
                    data = updatedMessages,
                    isLoading = false,
                    isEmpty = true,
                    isEligible = isEligible,
                )
            }
            if (response.isSuccessful
            ) {
                Timber.d("Response is successful")
                // A successful response with a null body throws here, and the catch below turns it
                // into a RestError.
                val source = response.body()!!.source()
                try {
                    moshi.adapter(ConversationsResponse::class.java)
                        .lenient().fromJson(source)?.conversations?.forEach { conversation ->
                            updatedMessages.add(
                                conversation.toUiModel(
                                    lastSeenTimes[conversation.nickname.category],
                                    lastMessageTimes[conversation.nickname.category],
                                ),
                            )
                        }
                } finally {
                    source.close()
                }

            } else {
                // An unsuccessful status leaves the list empty, so isEmpty is true alongside the
                // error.
                error = RestError.fromUnsuccessfulResponse(response)
            }
        } catch (e: Exception) {
            error = RestError(e)
        }
        // If parsing fails partway, the previews added before the failure are returned together
        // with the error, and isEmpty reflects that partial list.
        return InboxResponse(
            data = updatedMessages,
            isLoading = false,
            isEmpty = updatedMessages.isEmpty(),
            _error = error,
            isEligible = isEligible,
        )
    }

}
