package com.britezo.pregnancy.services.network

import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.IBinder
import android.util.LruCache
import app.main.BaseApplication
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.model.ResponseData
import com.britezo.ovia.data.network.update.AvatarUpdate
import com.britezo.ovia.model.Timeline
import com.britezo.ovia.network.CallbackAdapter
import com.britezo.ovia.network.OviaCallback
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.network.update.MyqAnswerUpdate
import com.britezo.ovia.network.update.TrackLocationUpdate
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.utils.DateUtils
import com.britezo.pregnancy.application.AppComponent
import com.britezo.pregnancy.model.DataUpdate
import com.britezo.pregnancy.model.GearmanUpdate
import com.britezo.pregnancy.model.Pregnancy101Article
import com.britezo.pregnancy.model.Pregnancy101Category
import com.dordevan.doctorappointment.data.model.TrackData
import com.britezo.pregnancy.model.TimelineHeader
import dagger.hilt.internal.GeneratedComponentManager
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.IdentityHashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timeline.mapping.TimelineResponseMapper

/**
 * The oldest generation's bound network service, written for this build from its callers (the
 * older screens under com.britezo.pregnancy.ui bind it and call only these members). It makes no
 * HTTP of its own: each call goes to the app's REST client (BaseApplication.getRestService(), the
 * Retrofit service of the built app) and images to the app's Picasso. Answers reach the listener
 * on the main thread; a listener that has unsubscribed hears nothing more.
 */
class NetworkService : Service() {

    /** The answer of one request: its parsed value, or the error's message. */
    interface NetworkListener<T> {
        fun onResponse(response: T)
        fun onError(message: String)
    }

    /** A downloaded image; a failed download calls nothing. */
    interface ImageLoadListener {
        fun onImageLoaded(bitmap: Bitmap)
    }

    inner class NetworkBinder : Binder() {
        fun getNetworkService(): NetworkService = this@NetworkService
    }

    private val binder = NetworkBinder()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val listeners: MutableSet<Any> = Collections.newSetFromMap(IdentityHashMap())
    private val gson = Gson()

    /** Images that loadImage(url, listener) fetched, by their URL, for loadImageFromCache. */
    private val imageCache = object : LruCache<String, Bitmap>(IMAGE_CACHE_SIZE) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    private val restService: OviaRestService get() = BaseApplication.getInstance().restService

    override fun onBind(intent: Intent): IBinder = binder

    override fun onDestroy() {
        scope.cancel()
        listeners.clear()
        super.onDestroy()
    }

    /** Drops the listener: answers of its pending requests are not delivered. */
    fun unsubscribe(listener: NetworkListener<*>) {
        listeners.remove(listener)
    }

    /** Sends the device's location; the answer is whether the server took it. */
    fun trackLocation(listener: NetworkListener<Boolean>, update: TrackLocationUpdate) {
        restService.updateData(update, statusCallback(listener) { it.isSuccess })
    }

    /** The entries of one property (e.g. "68", blood pressure) saved for the given day. */
    fun getTrackData(dataType: String, listener: NetworkListener<List<TrackData>>, date: Calendar) {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.time)
        restService.getData(dataType.toInt(), day, day, callback(listener) { responses: List<ResponseData> ->
            responses.filter { it.property.toString() == dataType }.flatMap { it.data }.map { data ->
                gson.fromJson(gson.toJsonTree(mapOf("type" to data.type, "subtype" to data.subtype,
                    "value" to data.value, "datetime" to data.datetime)), TrackData::class.java)
            }
        })
    }

    /**
     * Saves ("/v2/update") or deletes ("/v2/delete") the update's data; the answer is the server's
     * status for the property. A null listener sends without waiting for the answer.
     */
    fun changeTrackData(property: String, action: String, listener: NetworkListener<PropertyUpdateStatus>?, update: Updatable) {
        val callback = propertyStatusCallback(listener, property)
        if (action.substringAfterLast('/') == OviaRestService.DELETE) {
            restService.deleteData(update, callback)
        } else {
            restService.updateData(update, callback)
        }
    }

    fun changeTrackData(property: String, action: String, listener: NetworkListener<PropertyUpdateStatus>?, update: DataUpdate) =
        changeTrackData(property, action, listener, Updatable { update.toJson() })

    /** The timeline's rows from the given day back (the server's timeline/{date}, unfiltered). */
    fun timeline(listener: NetworkListener<List<Timeline>>, date: Calendar) {
        restService.getTimeline(DateUtils.formatCalendar(date), null, callback(listener) { rows: List<Timeline> -> rows })
    }

    /**
     * The timeline's header (property 1063), filled as the home timeline fills it: the component's
     * timeline mapper makes the header items of its data.
     */
    fun timelineHeader(listener: NetworkListener<TimelineHeader>) {
        listeners.add(listener)
        scope.launch {
            val result = runCatching {
                val response = restService.getLatestValueCoroutine(TIMELINE_HEADER)
                if (!response.isSuccessful) {
                    throw IllegalStateException(RestError.fromUnsuccessfulResponse(response).getDisplayMessage(this@NetworkService))
                }
                val component = (application as GeneratedComponentManager<*>).generatedComponent() as AppComponent
                TimelineHeader(component.preferences()).apply {
                    TimelineResponseMapper(component.timelineListMapper())
                        .toHeaderItems(response.body()?.firstOrNull()?.data.orEmpty()).forEach { setData(it) }
                }
            }
            if (listener !in listeners) return@launch
            result.fold({ listener.onResponse(it) }, { listener.onError(it.message.orEmpty()) })
        }
    }

    /** Uploads the avatar's picture with its update (property 516); the answer is the server's status for it. */
    fun addAvatar(listener: NetworkListener<PropertyUpdateStatus>, update: AvatarUpdate) {
        restService.postImage(update, update.imagePath, propertyStatusCallback(listener, AVATAR))
    }

    /** Removes the avatar (property 1069); the answer is the server's status for it. */
    fun deleteAvatar(listener: NetworkListener<PropertyUpdateStatus>, update: AvatarUpdate) {
        restService.deleteAvatar(update, propertyStatusCallback(listener, AVATAR_DELETE))
    }

    /** Fetches the MyQ questions (property 1021); the answer is their JSON as the server sent it. */
    fun updateLocalMyQuestions(listener: NetworkListener<String>) {
        latestValueJson(listener, MYQ_QUESTIONS, emptyMap()) { it }
    }

    /** Logs a MyQ link's event on the events ("gear") endpoint; nobody waits for the answer. */
    fun sendGearmanLog(update: GearmanUpdate) {
        val query = update.queryMap
        restService.gearUpdate(query["pid"].orEmpty(), query["subid"], OviaRestService.GEAR_DEFAULT_VALUE)
    }

    /** Saves the answer picked for a MyQ question; nobody waits for the answer. */
    fun updateMyqAnswer(update: MyqAnswerUpdate) {
        restService.updateData(update)
    }

    /** The Pregnancy 101 categories (property 1042), without their images. */
    fun pregnancy101Categories(listener: NetworkListener<Array<Pregnancy101Category>>) {
        latestValueJson(listener, CATEGORY_TITLES, emptyMap()) { Pregnancy101Category.fromJson(JSONObject(it)) }
    }

    /** The given categories again, each with its picture's URL (property 1064). */
    fun pregnancy101CategoryImages(categories: Array<Pregnancy101Category>, listener: NetworkListener<Array<Pregnancy101Category>>) {
        latestValueJson(listener, CATEGORY_IMAGES, emptyMap()) { json ->
            val images = JSONObject(json).optJSONArray(CATEGORY_IMAGES)
            val urls = HashMap<Int, String>()
            for (i in 0 until (images?.length() ?: 0)) {
                val item = images!!.getJSONObject(i)
                urls[item.getInt("type")] = item.getString("value")
            }
            categories.map { Pregnancy101Category(it.type, it.value, urls[it.type]) }.toTypedArray()
        }
    }

    /** The articles of one Pregnancy 101 category (property 1041). */
    fun pregnancy101Articles(category: Int, listener: NetworkListener<Array<Pregnancy101Article>>) {
        latestValueJson(listener, CATEGORY_ARTICLES, mapOf("category" to category.toString())) {
            Pregnancy101Article.fromJson(JSONObject(it))
        }
    }

    /** Downloads an image and keeps it for loadImageFromCache. */
    fun loadImage(url: String?, listener: ImageLoadListener) {
        loadImage(imageCache, url, listener, null)
    }

    fun loadImage(cache: LruCache<String, Bitmap>, url: String?, listener: ImageLoadListener) {
        loadImage(cache, url, listener, null)
    }

    /**
     * Downloads an image into the caller's cache (an image already there is handed back at once);
     * options.inSampleSize shrinks it by that factor on each side.
     */
    fun loadImage(cache: LruCache<String, Bitmap>, url: String?, listener: ImageLoadListener, options: BitmapFactory.Options?) {
        if (url.isNullOrEmpty()) return
        cache.get(url)?.let { listener.onImageLoaded(it); return }
        scope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                runCatching {
                    val image = Picasso.get().load(url).get()
                    val sample = options?.inSampleSize ?: 1
                    if (sample > 1) Bitmap.createScaledBitmap(image, maxOf(1, image.width / sample), maxOf(1, image.height / sample), true) else image
                }.getOrNull()
            } ?: return@launch
            cache.put(url, bitmap)
            listener.onImageLoaded(bitmap)
        }
    }

    /** An image that loadImage(url, listener) already fetched, or null. */
    fun loadImageFromCache(url: String): Bitmap? = imageCache.get(url)

    private fun <T> latestValueJson(listener: NetworkListener<T>, property: String, options: Map<String, String>, parse: (String) -> T) {
        listeners.add(listener)
        scope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    val response = restService.getLatestValueJsonCoroutine(property, options)
                    val body = response.body()?.string()
                        ?: throw IllegalStateException(RestError.fromUnsuccessfulResponse(response).getDisplayMessage(this@NetworkService))
                    parse(body)
                }
            }
            if (listener !in listeners) return@launch
            result.fold({ listener.onResponse(it) }, { listener.onError(it.message.orEmpty()) })
        }
    }

    /** The server's status for the one property, or an error with the server's message. */
    private fun propertyStatusCallback(listener: NetworkListener<PropertyUpdateStatus>?, property: String) =
        statusCallback(listener) { status ->
            val propertyStatus = status.propertiesStatus.firstOrNull { it.property == property }
                ?: throw IllegalStateException(status.errorMessage)
            PropertyUpdateStatus(propertyStatus.status, propertyStatus.message)
        }

    private fun <T> statusCallback(listener: NetworkListener<T>?, convert: (PropertiesStatus) -> T): OviaCallback<PropertiesStatus> =
        callback(listener, convert)

    /** Hands a REST answer on to the listener while it is subscribed; a converter's throw is an error. */
    private fun <R, T> callback(listener: NetworkListener<T>?, convert: (R) -> T): CallbackAdapter<R> {
        listener?.let { listeners.add(it) }
        return object : CallbackAdapter<R>() {
            override fun onResponseSucceeded(value: R) {
                if (listener == null || listener !in listeners) return
                runCatching { convert(value) }.fold({ listener.onResponse(it) }, { listener.onError(it.message.orEmpty()) })
            }

            override fun onResponseFailed(error: RestError) {
                if (listener == null || listener !in listeners) return
                listener.onError(error.getDisplayMessage(this@NetworkService))
            }

            override fun onRequestCanceled() {
            }
        }
    }

    private companion object {
        const val IMAGE_CACHE_SIZE = 8 * 1024 * 1024
        const val MYQ_QUESTIONS = "1021"
        const val CATEGORY_TITLES = "1042"
        const val CATEGORY_IMAGES = "1064"
        const val CATEGORY_ARTICLES = "1041"
        const val TIMELINE_HEADER = "1063"
        const val AVATAR = "516"
        const val AVATAR_DELETE = "1069"
    }
}
