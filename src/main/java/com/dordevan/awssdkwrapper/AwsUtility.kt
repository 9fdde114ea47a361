/*
 * Builds a chain of lazily created AWS objects from one Context and uses it to start private S3
 * uploads, turning their state changes into TransferListener2 callbacks. The first use of
 * transferUtility builds s3Client, which builds credentialsProvider, which waits for
 * AWSMobileClient to finish initializing; config is shared by all three. The companion keeps a
 * single process-wide instance.
 */
package com.dordevan.awssdkwrapper

import android.content.Context
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.CannedAccessControlList
import org.json.JSONException
import timber.log.Timber
import java.io.File
import java.util.concurrent.CountDownLatch

class AwsUtility(context: Context) {

    private val config: AWSConfiguration by lazy {
        AWSConfiguration(context)
    }

    /**
     * Blocks the calling thread until initialize answers. Both the result path and the error path
     * release the latch, so a provider is built either way, and null comes only from an
     * interrupted wait.
     */
    private val credentialsProvider: AWSCredentialsProvider? by lazy {
        val initializeLatch = CountDownLatch(1)
        AWSMobileClient.getInstance().initialize(context, object : Callback<UserStateDetails>{
            override fun onResult(result: UserStateDetails?) {
                handleUserState(result)
            }

            private fun handleUserState(userStateDetails: UserStateDetails?) {
                initializeLatch.countDown()
            }

            override fun onError(e: Exception) {
                initializeLatch.countDown()
            }
        })
        try {
            initializeLatch.await()
            CognitoCredentialsProvider(config)
        } catch (e: InterruptedException) {
            e.printStackTrace()
            null
        }
    }

    private val s3Client: AmazonS3Client? by lazy {
        try {
            // The region name comes from the "Region" key of the "S3TransferUtility" configuration
            // object. If it cannot be read, the client is null and the transfer utility is built
            // with that null client.
            val region = Region.getRegion(config.optJsonObject("S3TransferUtility").getString("Region"))
            AmazonS3Client(credentialsProvider, region)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    val transferUtility: TransferUtility by lazy {
        TransferUtility.builder().context(context)
                .s3Client(s3Client)
                .awsConfiguration(config)
                .build()
    }

    fun uploadFile(baseFolder: String?, file: File, imageName: String, listener: TransferListener2): TransferObserver {
        // When a base folder is given, it goes in the bucket position of the upload call; without
        // one, only the key is passed.
        val observer = if (baseFolder == null) transferUtility.upload(imageName, file, CannedAccessControlList.Private) else transferUtility.upload(baseFolder, imageName, file, CannedAccessControlList.Private)
        observer.setTransferListener(object : TransferListener {
            // This only logs. The caller's failure callback is driven by the FAILED state in
            // onStateChanged.
            override fun onError(id: Int, e: Exception) {
                Timber.tag("AwsUtility").d(e)
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                // For example, 512 of 2048 bytes gives 25. A zero total makes the float division
                // non-finite before the value is truncated to an int.
                val percent = (bytesCurrent.toFloat() / bytesTotal * 100).toInt()
                Timber.tag("AwsUtility").d("ID: $id bytesCurrent: $bytesCurrent bytesTotal: $bytesTotal $percent%")
                listener.onProgress(id, percent)
            }

            override fun onStateChanged(id: Int, state: TransferState) {
                Timber.tag("AwsUtility").d("OnStateChanged: %s for ID %d", state.name, id)
                // CANCELED and FAILED both map to onError, so a cancel looks like a failure to the
                // listener; all other states are ignored.
                when(state) {
                    TransferState.IN_PROGRESS -> listener.onStart(id)
                    TransferState.COMPLETED -> listener.onComplete(id)
                    TransferState.CANCELED, TransferState.FAILED -> listener.onError(id)
                    else -> {}
                }
            }
        })
        return observer
    }

    companion object : LazySingleton<AwsUtility, Context>({
        AwsUtility(it!!)
    })
}
