package provider.network

import com.britezo.ovia.domain.model.ActorMessage
import com.britezo.ovia.network.update.Updatable
import java.util.Date
import org.json.JSONException
import org.json.JSONObject
import time.DateHelper
import timber.log.Timber

/**
 * [Updatable] that posts actor messages as json.
 */
internal class ActorMessagesUpdate(
    private val messages: List<ActorMessage>
) : Updatable {

    /*
      To generate json data object in below format
     "data": {
         <value of propertyID> : {
           <date> : { <property> : <value> }
         }
     }
     or, without a property, <date> : <value>
 */
    override fun toJson(): String {
        val data = JSONObject()
        try {
            val messagesObject = JSONObject()
            // The date key is the moment of serialization, not of the messages.
            val dateKey = DateHelper.formatDate(Date(), "yyyy-MM-dd HH:mm:ss")
            val value = messages.find { it.property == PROPERTY_VALUE }?.value
            // The first message whose property is neither propertyID nor value supplies the inner
            // key.
            val property = messages.find {
                it.property != PROPERTY_ID && it.property != PROPERTY_VALUE
            }?.value

            // Without a property, the value is mapped to the date directly.
            if (property.isNullOrEmpty()) {
                // With no value message, value is null and put removes the date key, leaving the
                // inner object empty.
                messagesObject.put(dateKey, value)
            } else {
                val propertyObject = JSONObject()
                propertyObject.put(property, value)
                messagesObject.put(dateKey, propertyObject)
            }

            //Generate data object with propertyID + dateObject.
            val dataObject = JSONObject()
            // A missing propertyID gives a null key, which makes put throw; the exception is
            // logged and "{}" is returned.
            dataObject.put(messages.find {
                it.property.equals(PROPERTY_ID)
            }?.value, messagesObject)
            data.put("data", dataObject)
        } catch (exception: JSONException) {
            Timber.d(exception)
        } catch (t: Exception) {
            Timber.d(t)
        }
        return data.toString()
    }

    companion object {
        private const val PROPERTY_ID = "propertyID"
        private const val PROPERTY_VALUE = "value"
    }
}
