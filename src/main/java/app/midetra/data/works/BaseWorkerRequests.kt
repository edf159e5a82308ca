package app.midetra.data.works

import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf

/** A one-time request for the work [W], its input data made of the given pairs. */
inline fun <reified W : ListenableWorker> oneTimeWorkRequest(vararg data: Pair<String, Any?>): OneTimeWorkRequest =
    OneTimeWorkRequestBuilder<W>().setInputData(workDataOf(*data)).build()
