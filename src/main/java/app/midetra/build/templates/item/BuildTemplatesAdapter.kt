/*
 * Creates template view holders and gives each one the shared event listener and the landscape
 * flag that is current when the holder is created. Changing the flag affects only holders created
 * afterwards.
 */
package app.midetra.build.templates.item;

import android.view.ViewGroup;

import app.midetra.recycler.BaseItemAdapter;

class BuildTemplatesAdapter(
    private val eventListener: EventListener
) : BaseItemAdapter<BuildTemplateItem>() {

    interface EventListener: BuildTemplateViewHolder.EventListener

    companion object

    private var landscape = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuildTemplateViewHolder =
        BuildTemplateViewHolder(parent, eventListener, isLandscape = landscape)

    /**
     * Java callers see this method as updateLandscape.
     */
    @JvmName("updateLandscape")
    fun setLandscape(landscape: Boolean) {
        this.landscape = landscape
    }
}
