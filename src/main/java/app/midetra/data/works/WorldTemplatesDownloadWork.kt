/*
 * Keeps the locally stored world templates in step with the templates the server lists for the
 * current order's user, run as a WorkManager job that needs a network connection. onDoWork fetches
 * the server list, writes each template that is missing locally or whose compared fields differ,
 * and collects the local ids the server did not return. Those leftover ids are then passed one by
 * one to checkWorldTemplateExists. enqueue schedules the job under one unique name, so at most one
 * pending run exists at a time.
 */
package app.midetra.data.works

import android.content.Context
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.midetra.data.OrderRepository
import app.midetra.data.repository.WorldTemplateRepository
import app.midetra.data.rest.RestApi
import app.midetra.data.rest.getContent
import app.midetra.data.rest.WorldTemplate
import app.midetra.domain.model.AppError
import app.midetra.domain.model.WorldTemplateModel
import app.midetra.domain.model.errorOrNull
import app.midetra.domain.model.valueOrNull
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * [WorldTemplatesDownloadWork] работа для загрузки [WorldTemplate] в базу данных, доступных
 * пользователю.
 * */
class WorldTemplatesDownloadWork(
	context: Context,
	private val contentsApi: RestApi,
	private val userRepository: OrderRepository,
	private val templatesRepo: WorldTemplateRepository,
	params: WorkerParameters,
) : DownloadWork(context, params) {

	override suspend fun onDoWork(): Result {
		Log.d("WorldTemplatesDownloadWork", "start work")
		val user = userRepository.getCurrentOrder()
		val getContentResponse = contentsApi.getContent(
			userId = user?.userId?.toString() ?: "",
			vendor = "".uppercase(Locale.ENGLISH),
		)

		val existsWorldTemplates = templatesRepo.fetchContacts()
		// Local ids are collected first; every id the server returns is struck off below, so what
		// remains are ids stored locally but absent from the response.
		val checkMissingIds = existsWorldTemplates.map { it.id }.toMutableSet()

		getContentResponse.worldTemplates.forEach { templateResponse ->
			val template = templatesRepo.fetchContact(templateResponse.id)
			// A fetch that succeeds and matches the server copy falls through with no branch, so
			// unchanged templates are not rewritten.
			when {
				template.isSuccess && !matchesTemplate(
					templateResponse,
					requireNotNull(template.valueOrNull)
				) ->
					saveTemplate(templateResponse)

				// A NotFoundError means the template is new and gets saved; any other error
				// throws, which stops the loop, so later templates and the leftover-id pass are
				// skipped.
				!template.isSuccess ->
					when (val error = requireNotNull(template.errorOrNull)) {
						is AppError.NotFoundError -> saveTemplate(templateResponse)
						else -> throw IllegalStateException(error.toString())
					}
			}
			// Removed whether or not a save happened, because the set tracks presence on the
			// server, not changes.
			checkMissingIds.remove(templateResponse.id)
		}

		// For example, local ids {1, 2, 3} and a response with {2, 3, 4} leave only 1 here.
		checkMissingIds.forEach { missingId ->
			templatesRepo.checkWorldTemplateExists(missingId)
		}
		return Result.success()
	}

	/**
	 * Name and type are not compared, so a change to only those two fields does not trigger a
	 * save.
	 */
	private fun matchesTemplate(
		template: WorldTemplate,
		v: WorldTemplateModel
	) = template.id == v.id &&
		template.thumbUrl == v.thumbUrl &&
		template.asset == v.asset &&
		template.isDeprecated == v.isDeprecated &&
		template.isLocked == v.isLocked

	private suspend fun saveTemplate(templateResponse: WorldTemplate) {
		// Arguments are positional, so their order has to follow the parameter order of
		// saveWorldTemplate.
		templatesRepo.saveWorldTemplate(
			templateResponse.id,
			templateResponse.thumbUrl,
			templateResponse.name,
			templateResponse.type,
			templateResponse.asset,
			templateResponse.isDeprecated,
			templateResponse.isLocked,
		)
	}

	companion object {
		/** Энкуи работы для загрузки шаблонов миров, доступных текущему пользователю. */
		fun enqueue() {
			// The with block brings emptyData from BaseWorker.Companion into scope. Linear backoff
			// grows the retry delay in steps of 10 seconds: 10, 20, 30 and so on.
			with(BaseWorker.Companion) {
				OneTimeWorkRequestBuilder<WorldTemplatesDownloadWork>()
					.addTag(WorldTemplatesDownloadWork::class.java.simpleName)
					.setBackoffCriteria(BackoffPolicy.LINEAR, 10_000, TimeUnit.MILLISECONDS)
					.setConstraints(
						Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
					)
					.setInputData(emptyData)
					.build()
			}.let {
				// KEEP drops this request while a job with the same unique name is still pending
				// or running.
				WorkManager.getInstance().beginUniqueWork(
					"WorldTemplatesDownloadWork",
					ExistingWorkPolicy.KEEP,
					it,
				).enqueue()
			}
		}
	}
}
