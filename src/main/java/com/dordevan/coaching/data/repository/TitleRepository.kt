/*
 * Fetches message senders from the REST service and publishes the first sender's display name as
 * an observable title, falling back to the constructor's default title on failure. loadData
 * launches a coroutine on the provider's context, clears the cached sender list and then runs
 * fetchData. fetchData fills that list and pushes it through senders and the name through title.
 * messageSenders exposes the same list for direct reads, without any LiveData notification.
 */
package com.dordevan.coaching.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.britezo.ovia.data.utils.CoroutineContextProvider
import com.britezo.ovia.model.MessageSender
import com.britezo.ovia.network.OviaRestService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TitleRepository constructor(
        private var defaultTitle: String,
        private val service: OviaRestService,
        private val coroutineContext: CoroutineContextProvider) {

    private val mutableTitle = MutableLiveData<String>()
    val title: LiveData<String>
        get() = mutableTitle

    private val mutableSenders = MutableLiveData<List<MessageSender>>()
    val senders: LiveData<List<MessageSender>>
        get() = mutableSenders

    private var currentTitle: String = ""

    private val mutableMessageSenders: MutableList<MessageSender> = mutableListOf()
    val messageSenders: List<MessageSender>
        get() = mutableMessageSenders

    /**
     * Setting LiveData.value must happen on the main thread, so the context from the provider has
     * to dispatch there.
     */
    private suspend fun fetchData() {
        try {
            val response = service.getMessagingSendersCoroutine().await()
            // A null or unsuccessful response, like any exception thrown below, shows the default
            // title. An empty body or an empty first data list leaves both LiveData values
            // unchanged.
            if (response == null || !response.isSuccessful) {
                mutableTitle.value = defaultTitle
            } else {
                val messageSenders = response.body()
                if (!messageSenders.isNullOrEmpty()
                        && !messageSenders[0].data.isNullOrEmpty()) {
                    // Only the first element's data is used. Because loadData cleared the list
                    // just before, inserting at index 0 makes the list equal to that data.
                    mutableMessageSenders.addAll(0, messageSenders[0].data!!)
                    // Observers receive this same list instance, so the clear in the next loadData
                    // also empties what they already hold.
                    mutableSenders.value = mutableMessageSenders
                    currentTitle = mutableMessageSenders[0].displayName
                    mutableTitle.value = currentTitle
                }
            }
        } catch (ex: Exception) {
            //swallow the exception, set the default title
            mutableTitle.value = defaultTitle
        }
    }

    fun loadData() {
        //fact that we are not keeping the reference to the scope means that
        //this will execute right away without lifecycle alignment
        GlobalScope.launch(coroutineContext.getContext()) {
            mutableMessageSenders.clear()
            fetchData()
        }
    }
}
