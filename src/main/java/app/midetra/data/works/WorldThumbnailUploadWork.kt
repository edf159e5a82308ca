/*
 * Uploads one world's thumbnail to the server through WorldRepo as a background job that needs a
 * network connection. enqueue packs the world id, the custom flag and the thumbnail URI string
 * into the work's input data, and onDoWork reads them back under the same keys. Not-found and
 * forbidden results end the job for good, while every other failure schedules a retry.
 */
package app.midetra.data.works

import android.content.Context
import androidx.core.net.toUri
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.midetra.data.repository.WorldRepo
import app.midetra.domain.model.AppError
import app.reporting.CrashReporter
import java.util.concurrent.TimeUnit

/** [WorldThumbnailUploadWork] Работа для загрузки миниатюры мира на сервер. */
internal class WorldThumbnailUploadWork(
	context: Context,
	private val worldRepo: WorldRepo,
	workerParameters: WorkerParameters,
) : CoroutineScopeWorker(context, workerParameters) {

	override suspend fun onDoWork(): Result {
		// Both string keys are always set by enqueue, so requireNotNull only throws if the job was
		// built some other way.
		val id = requireNotNull(inputData.getString(WORLD_ID_KEY))
		val isCustom = inputData.getBoolean(IS_CUSTOM_KEY, false)
		val thumbnailUri = requireNotNull(inputData.getString(THUMBNAIL_KEY)).toUri()
		val result = worldRepo.uploadWorldThumbnail(id, isCustom, thumbnailUri)
		// Only an UnknownError's cause is sent to CrashReporter; other unlisted errors are retried
		// without a report.
		return when {
			result.isSuccess -> Result.success()
			result.errorOrNull() is AppError.NotFoundError -> Result.failure()
			result.errorOrNull() is AppError.ForbiddenError -> Result.failure()
			else -> {
				(result.errorOrNull() as? AppError.UnknownError)?.cause?.let { CrashReporter.instance.report(it) }
				Result.retry()
			}
		}
	}

	companion object {
		/**
		 * These keys are the only link between the values written in enqueue and those read in
		 * onDoWork.
		 */
		private const val WORLD_ID_KEY =
			"app.midetra.data.works.WorldThumbnailUploadWork.WORLD_ID"
		private const val IS_CUSTOM_KEY =
			"app.midetra.data.works.WorldThumbnailUploadWork.IS_CUSTOM"
		private const val THUMBNAIL_KEY =
			"app.midetra.data.works.WorldThumbnailUploadWork.THUMBNAIL_URI"

		/**
		 * The unique name includes the world id, so REPLACE cancels an earlier upload for the same
		 * world while uploads for different worlds run independently.
		 */
		fun enqueue(
			worldId: String,
			isCustom: Boolean,
			thumbnailUri: String
		) = WorkManager.getInstance()
			.beginUniqueWork(
				"WorldThumbnailUploadWork_$worldId",
				ExistingWorkPolicy.REPLACE,
				with(BaseWorker.Companion) {
					OneTimeWorkRequestBuilder<WorldThumbnailUploadWork>()
						.addTag(WorldThumbnailUploadWork::class.java.simpleName)
						.setBackoffCriteria(BackoffPolicy.LINEAR, 10_000, TimeUnit.MILLISECONDS)
						.setConstraints(
							Constraints.Builder()
								.setRequiredNetworkType(NetworkType.CONNECTED)
								.build()
						)
						.setInputData(
							workDataOf(
								WORLD_ID_KEY to worldId,
								IS_CUSTOM_KEY to isCustom,
								THUMBNAIL_KEY to thumbnailUri,
							)
						)
						.build()
				}
			).enqueue()
	}
}
