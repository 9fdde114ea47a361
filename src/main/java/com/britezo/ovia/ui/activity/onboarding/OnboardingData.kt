/*
 * Collects onboarding profile and consent answers and turns them into a JSON body keyed by numeric
 * property ids, leaving out any field that is null. It can also refill the name, birthday and
 * location fields from a server response. Consent values are sent only when
 * reportSensitiveDataProperties is true, and PrivacyRules picks which ones from country and
 * adminAreaLevel1Residence, so those fields should be set before createUserDataJson runs.
 */
package com.britezo.ovia.ui.activity.onboarding

import app.util.toIntBoxed
import com.britezo.ovia.data.network.DateJsonObject
import com.britezo.ovia.model.ResponseData
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacyRules
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

abstract class OnboardingData : Updatable, Serializable {
    /**
     * A null field means the question was not answered: createUserDataJson skips it and isEmpty
     * treats it as blank.
     */
    var firstName: String? = null
    var lastName: String? = null
    var birthday: String? = null
    var advertisingConsent1: Boolean? = null
    var advertisingConsent2: Boolean? = null
    var advertisingConsent3: Boolean? = null
    var disablePersonalizedAds: Boolean? = null
    var country: String? = null
    var adminAreaLevel1Residence: String? = null
    var hasExistingOviaAccount: Boolean = false
    var reportSensitiveDataProperties: Boolean = false
    var userIndicatedEnterprise: Boolean? = null

    // Keys are the server's numeric user property ids.
    @Throws(JSONException::class)
    fun createUserDataJson(): JSONObject {
        val userData = JSONObject()
        firstName?.let {
            userData.put("69", DateJsonObject(it))
        }
        lastName?.let {
            userData.put("70", DateJsonObject(it))
        }
        birthday?.let {
            userData.put("38", DateJsonObject(it))
        }
        country?.let {
            userData.put("316", DateJsonObject(it, true))
        }
        adminAreaLevel1Residence?.let {
            userData.put(
                    "317",
                    DateJsonObject(it, true)
            )
        }
        userIndicatedEnterprise?.let {
            userData.put(
                    "265",
                    DateJsonObject(it)
            )
        }
        disablePersonalizedAds?.let {
            userData.put(
                    "274",
                    DateJsonObject(it)
            )
        }

        // Only in this mode is key 318 added. A primary-group location sends advertisingConsent1
        // under inner key 3, a secondary-group location sends consents 2 and 3 under inner keys 1
        // and 2, and any other location adds nothing.
        if (reportSensitiveDataProperties) {
            val advertisingConsent: JSONObject? =
                if (PrivacyRules.isInPrimaryGroup(country, adminAreaLevel1Residence)) {
                    JSONObject()
                        .put("3", advertisingConsent1.toIntBoxed())
                } else if (PrivacyRules.isInSecondaryGroupForCountry(country, adminAreaLevel1Residence)) {
                    JSONObject()
                        .put(
                                "1",
                                advertisingConsent2.toIntBoxed()
                        ).put(
                                "2",
                                advertisingConsent3.toIntBoxed()
                        )
                } else null
            advertisingConsent?.let {
                userData.put(
                        "318",
                        DateJsonObject(it, true)
                )
            }
        }
        // Key 281 is added with the fixed value 1 only for users without an existing account whose
        // birthday and location PrivacyRules flags for age verification.
        if (!hasExistingOviaAccount &&
            PrivacyRules.requiresAgeVerification(birthday, country, adminAreaLevel1Residence)
        ) {
            userData.put(
                "281",
                DateJsonObject(1, true))
        }

        return userData
    }

    /**
     * An empty string counts as unset. The consents, adminAreaLevel1Residence and the two non-null
     * flags are not checked, so an object with only those set still reports empty.
     */
    fun isEmpty(): Boolean {
        return firstName.isNullOrEmpty() &&
                lastName.isNullOrEmpty() &&
                birthday.isNullOrEmpty() &&
                country.isNullOrEmpty() &&
                userIndicatedEnterprise == null &&
                disablePersonalizedAds == null
    }

    fun mapFromServer(responseData: List<ResponseData?>?) {
        // Only the first response entry is read; a null or empty list, or a null first entry,
        // leaves every field unchanged.
        if (!responseData.isNullOrEmpty() && responseData[0] != null) {
            for (data in responseData[0]!!.data) {
                // Types other than these five are ignored, and each match overwrites its field, so
                // a repeated type keeps its last value; consents and the enterprise flag are never
                // restored here.
                when (data.type) {
                    69 -> firstName = data.stringValue
                    70 -> lastName = data.stringValue
                    38 -> birthday = data.stringValue
                    316 -> country = data.stringValue
                    317 ->
                        adminAreaLevel1Residence = data.stringValue
                }
            }
        }
    }
}
