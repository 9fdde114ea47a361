/*
 * Sends image files to S3 through the shared AwsUtility and keeps each started transfer so
 * unfinished ones can be cancelled later. upload adapts the ImageUploader interface onto
 * uploadPhoto, which wraps plain success and failure lambdas in a TransferListener2 and queues the
 * observer it gets back. The queue only shrinks in cancelIncomplete.
 */
package com.dordevan.awssdkwrapper

import android.content.Context
import app.image.ImageUploadListener
import app.image.ImageUploader
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import java.io.File
import java.util.LinkedList

class AwsPhotoUpload private constructor(context: Context) : ImageUploader {
  private val utility = AwsUtility.getOrCreate(context)
  private val pendingUploads = LinkedList<TransferObserver>()

  /**
   * Empties the queue: COMPLETED transfers are just dropped, and any other is cancelled by id,
   * which AwsUtility reports through onError.
   */
  fun cancelIncomplete() {
    while (pendingUploads.isNotEmpty()) {
      val transfer = pendingUploads.remove()
      if (transfer.state != TransferState.COMPLETED) {
        utility.transferUtility.cancel(transfer.id)
      }
    }
  }

  /** The image the app hands over (the log page's photo) goes up under its file name. */
  override fun upload(path: String, listener: ImageUploadListener) {
    val file = File(path)
    // On success the listener gets the file name that served as the upload key; failures always
    // pass a null exception.
    uploadPhoto(file.name, file, { listener.onUploadSuccess(file.name) }, { listener.onUploadFailure(null) })
  }

  override fun cancel() = cancelIncomplete()

  fun uploadPhoto(
      key: String,
      file: File,
      onSuccess: () -> Unit,
      onFailure: (Exception?) -> Unit
  ) {
    val transferObserver = utility.uploadFile(
        "Britezo/user_images",
        file,
        key,
        object : TransferListener2 {
          // Invoked when the transfer has completed
          override fun onComplete(id: Int) {
            onSuccess()
          }

          // Invoked when the transfer has failed
          override fun onError(id: Int) {
            onFailure(null)
          }
        })

    pendingUploads.add(transferObserver)
  }

  /**
   * The Context from the first call builds the only instance; Contexts passed later are ignored.
   */
  companion object : LazySingleton<AwsPhotoUpload, Context>({
    AwsPhotoUpload(it!!)
  }) {
    @JvmStatic
    fun getInstance(context: Context) = getOrCreate(context)
  }
}
