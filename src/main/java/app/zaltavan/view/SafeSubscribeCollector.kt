/*
 * For each emitted Unit, switches to Dispatchers.Main and calls
 * coroutine.layout.eventListener.onTemplateEvent(); emit suspends until that call returns,
 * whatever the collecting context.
 */
package app.zaltavan.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class SafeSubscribeCollector(
    val coroutine: WorldControlsLayout.SafeSubscribeCoroutine
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        withContext(Dispatchers.Main) {
            coroutine.layout.eventListener.onTemplateEvent()
        }
    }
}
