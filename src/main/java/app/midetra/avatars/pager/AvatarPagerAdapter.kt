/*
 * A three-page pager in which each page is a list of avatar choices: page 0 shows skins, page 1
 * states and page 2 creatures. Each page is bound to one of three long-lived ChoiceAdapters, and
 * clicks are forwarded to the InteractionListener with the clicked position. The setters submit
 * new lists to those adapters whether or not a page is bound.
 */
package app.midetra.avatars.pager

import android.os.Parcelable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.avatars.picker.AvatarItem
import app.midetra.avatars.picker.ChoiceAdapter
import app.midetra.base.view_pager.PagerAdapter
import io.magic.views.recycler.DiffableItem

class AvatarPagerAdapter(private val interactionListener: InteractionListener) : PagerAdapter<AvatarViewHolder>(3) {

    interface InteractionListener {

        fun onDataChanged()

        fun onSkinSelected(position: Int)

        fun onStateSelected(position: Int)

        fun onCreatureSelected(position: Int)
    }

    companion object

    /**
     * Keyed by the page view id that bindPage assigns, such as R.id.skins; this class only reads
     * it, restoring a page's scroll position when the page is bound.
     */
    val savedStates = mutableMapOf<Int, Parcelable?>()
    /**
     * Every created holder is added here and never removed, so scrollAllToStart reaches every page
     * created so far.
     */
    private val holders = mutableListOf<AvatarViewHolder>()
    // Shared by the lists of all pages.
    private val viewPool = RecyclerView.RecycledViewPool()
    private val skinsAdapter = ChoiceAdapter(
        object : ChoiceAdapter.ChoiceListener {
            // Only the skins list forwards the create-new click, reporting it as onDataChanged.
            override fun onCreateNewClick() = this@AvatarPagerAdapter.interactionListener.onDataChanged()
            override fun onAvatarClick(position: Int) = this@AvatarPagerAdapter.interactionListener.onSkinSelected(position)
        }
    )
    private val statesAdapter = ChoiceAdapter(
        object : ChoiceAdapter.ChoiceListener {
            override fun onAvatarClick(position: Int) = this@AvatarPagerAdapter.interactionListener.onStateSelected(position)
        }
    )
    private val creaturesAdapter = ChoiceAdapter(
        object : ChoiceAdapter.ChoiceListener {
            override fun onAvatarClick(position: Int) = this@AvatarPagerAdapter.interactionListener.onCreatureSelected(position)
        }
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        return AvatarViewHolder(parent, viewPool).also(holders::add)
    }

    override fun bindPage(holder: AvatarViewHolder, position: Int) {
        val adapter = when (position) {
            0 -> skinsAdapter
            1 -> statesAdapter
            2 -> creaturesAdapter
            else -> throw UnsupportedOperationException("reached exhaustive branch of if statement in ${javaClass.toString()}")
        }
        (holder.itemView as? RecyclerView)?.apply {
            // Gives each page a fixed id so the savedStates lookup below uses a per-page key.
            id = when (position) {
                0 -> R.id.skins
                1 -> R.id.states
                2 -> R.id.creatures
                else -> throw UnsupportedOperationException("reached exhaustive branch of if statement in ${javaClass.toString()}")
            }
            // Calls setAdapter only when the page shows a different adapter, so rebinding a page
            // keeps its current list.
            if (this.adapter != adapter) {
                this.adapter = adapter
            }
            // Restores the saved scroll state of this page's list.
            savedStates[id]?.also { layoutManager?.onRestoreInstanceState(it) }
        }
    }

    fun scrollAllToStart() = holders.forEach {
        (it.itemView as RecyclerView).scrollToPosition(0)
    }

    fun setCreatures(creatures: List<AvatarItem>) {
        creaturesAdapter.submitList(creatures)
    }

    fun setSkins(avatars: List<DiffableItem>) {
        skinsAdapter.submitList(avatars)
    }

    fun setStates(states: List<AvatarItem>) {
        statesAdapter.submitList(states)
    }
}
