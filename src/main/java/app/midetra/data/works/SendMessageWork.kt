/*
 * Deletes a post in the background, using a uuid taken from the input data. A success becomes
 * success(), an AppError.ConnectionError becomes retry(), and any other error becomes failure().
 */
package app.midetra.data.works

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.midetra.domain.model.AppError
import app.midetra.domain.model.requireError
import app.midetra.data.FeedApi

class SendMessageWork(
    context: Context,
    private val messageRepo: FeedApi,
    params: WorkerParameters
) : CoroutineScopeWorker(context, params) {
    override suspend fun onDoWork(): ListenableWorker.Result {
        Log.d(TAG, "start work")
        // A missing uuid becomes an empty string, and it is still passed to deletePost.
        val uuid = inputData.getString(DELETE_UUID_KEY) ?: ""
        val res = messageRepo.deletePost(uuid)
        return if (res.isSuccess) {
            ListenableWorker.Result.success()
        } else if (res.requireError() is AppError.ConnectionError) {
            ListenableWorker.Result.retry()
        } else ListenableWorker.Result.failure()
    }

    companion object {
        private const val TAG = "SendMessageWork"
        /**
         * Built from TAG, so the input key is "SendMessageWork.MESSAGE_UUID".
         */
        private const val DELETE_UUID_KEY = "$TAG.MESSAGE_UUID"

    }
}
