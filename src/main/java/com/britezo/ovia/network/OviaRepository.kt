/*
 * Wraps the injected REST service in suspend calls that read or write numbered account properties.
 * Reads pass a request lambda and a body mapper to NetworkUtils.fetchData, and the mapper picks
 * the first value out of the response. Writes fill an UpdatableBuilder.Builder and hand it, with a
 * service method reference, to NetworkUtils.updateData. No state is held besides the service, so
 * the calls need no fixed order.
 */
package com.britezo.ovia.network

import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.network.update.UpdatableBuilder

open class OviaRepository(
    private val restService: OviaRestService
) {

    suspend fun dataPrivacyExportRequest(property: Int) {
        NetworkUtils.updateData(
            restService::updateDataCoroutine,
            UpdatableBuilder.Builder().addBasicTimestampProperty(property.toString(), 1)
        )
    }

    /**
     * Sends property "212", the same key that getAvatarUrl reads and updateProfileImage writes,
     * through the delete endpoint rather than the update one.
     */
    suspend fun deleteProfileImage() {
        NetworkUtils.updateData(
            restService::deleteDataCoroutine,
            UpdatableBuilder.Builder()
                .addBasicTimestampProperty("212", 1)
        )
    }

    suspend fun getAppTheme(): Int? {
        return NetworkUtils.fetchData(
            { restService.getLatestValueCoroutine("171") },
            { body -> body.getOrNull(0)?.data?.getOrNull(0)?.intValue }
        )
    }

    suspend fun getAvatarUrl(): String {
        return NetworkUtils.fetchData(
            { restService.getLatestValueCoroutine("212") },
            { body -> body.firstOrNull()?.data?.firstOrNull()?.value?.toString() ?: "" }
        )
    }

    suspend fun getEmailSubscriptionCount(): Int {
        return NetworkUtils.fetchData(restService::getEmailSettings) { body ->
            val valuesList = body.values.toMutableList()
            // Takes out the single type 1 entry and reads its flag; if no entry has type 1,
            // indexOfFirst gives -1 and removeAt throws.
            val parentEnabled = valuesList
                .removeAt(valuesList.indexOfFirst { it.type == 1 }).value == 1

            val totalEnabledForms = valuesList.count { 
                it.value != 0
            }

            when {
                parentEnabled -> 0
                totalEnabledForms == valuesList.size -> Int.MAX_VALUE
                else -> totalEnabledForms
            }
        }
    }

    suspend fun getFertilityGoalValue(): Int {
        return NetworkUtils.fetchData(
            { restService.getLatestValueCoroutine("295") },
            { body -> body.firstOrNull()?.data?.firstOrNull()?.intValue ?: -1 }
        )
    }

    suspend fun getHasBothCompleteAccounts(): Boolean {
        return NetworkUtils.fetchData(
            { restService.getCompleteAccounts() },
            { body -> body.completeAccounts.size == ALL_COMPLETE_ACCOUNTS_COUNT }
        )
    }

    suspend fun getPushNotificationSubscriptionCount(): Int {
        // Uses the same parent-removal and counting rules as getEmailSubscriptionCount, applied to
        // push settings.
        return NetworkUtils.fetchData(restService::getPushNotificationSettings) { body ->
            val valuesList = body.values.toMutableList()
            val parentEnabled = valuesList
                .removeAt(valuesList.indexOfFirst { it.type == 1 }).value == 1

            val totalEnabledForms = valuesList.count { 
                it.value != 0
            }

            when {
                parentEnabled -> 0
                totalEnabledForms == valuesList.size -> Int.MAX_VALUE
                else -> totalEnabledForms
            }
        }
    }

    suspend fun isCurrentlyPregnant(): Boolean {
        return NetworkUtils.fetchData(
            { restService.getLatestValueCoroutine("1203") },
            { body -> body.firstOrNull()?.data?.firstOrNull()?.intValue == 1 }
        )
    }

    suspend fun resetAccount() {
        NetworkUtils.updateData(
            restService::updateDataCoroutine,
            UpdatableBuilder.Builder()
                .addBasicTimestampProperty("161", 1, false)
        )
    }

    suspend fun updateProfileImage(avatarUrl: String) {
        NetworkUtils.updateData(
            restService::updateDataCoroutine,
            UpdatableBuilder.Builder()
                .addBasicTimestampProperty("212", avatarUrl)
        )
    }

    suspend fun updateProperties(properties: Map<String, Any?>) {
        val updates = UpdatableBuilder.Builder()
        properties.forEach { (key, value) ->
            when (key) {
                "318" -> {
                    @Suppress("UNCHECKED_CAST")
                    val nonNullHashMap = ((value as Map<*, *>).takeIf {
                        it.keys.all { nullable -> nullable is String } &&
                                it.values.all { nullable -> nullable is Int }
                    } as Map<String, Int>?) ?: emptyMap()
                    updates.addTimestampMappedProperty(key, nonNullHashMap, true)
                }
                "294" -> {
                    @Suppress("UNCHECKED_CAST")
                    val nonNullMap = ((value as Map<*, *>).takeIf {
                        it.keys.all { nullable -> nullable is String } &&
                                it.values.all { nullable -> nullable is String }
                    } as Map<String, String>?) ?: emptyMap()
                    updates.addTimestampMappedProperty(key, nonNullMap, true)
                }
                else -> {
                    // Every other key is added with its value unchanged, including null.
                    updates.addBasicTimestampProperty(key, value)
                }
            }
        }
        // All collected properties go out in one request after the loop.
        NetworkUtils.updateData(restService::updateDataCoroutine, updates)
    }

    suspend fun updateSelectedExperience(mode: Int) {
        NetworkUtils.updateData(
            restService::updateDataCoroutine,
            UpdatableBuilder.Builder().addBasicTimestampProperty(595, mode)
        )
    }

    companion object {
        private const val ALL_COMPLETE_ACCOUNTS_COUNT = 2
    }
}
