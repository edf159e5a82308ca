/*
 * Shows a screen for inviting users to a world: a list of friends, then a paged list of people, in
 * one RecyclerView. The view model is built from the screen's arguments and publishes states. A
 * state either fills both lists or clears the friends and shows search results in the paged list.
 * Row taps, search text and the buttons all go back to the view model. Focusing the search field
 * applies a search layout to the root constraints, built once and kept. Cancel restores the layout
 * cloned when the view was ready.
 */
package app.midetra.invitation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.events2.AlertContent
import app.midetra.events2.EmptyAlert
import app.midetra.invitation.list.DividerItem
import app.midetra.invitation.list.UserInvitationItem
import app.midetra.screens.base.BaseController
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.RouterTransaction
import com.facebook.imagepipeline.request.ImageRequest
import io.magic.common.MagicDraweeView
import io.magic.views.recycler.DeferredViewHolder
import io.magic.views.recycler.DiffableItem
import io.magic.views.recycler.ItemAdapter
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

/**
 * Invites people to an island: the user's friends first, then other people, or the results of a
 * search; sharing the island's link; and, on a new island, going into it.
 * Arguments: "world_id", "template_id", "is_creation_flow".
 */
class WorldInvitationController(bundle: Bundle) : BaseController(R.layout.controller_world_invitation, TAG, bundle) {

    override val viewModel: WorldInvitationViewModel by lazy {
        // Arguments missing from the bundle become an empty world id, an empty template id and
        // false. Koin builds the view model in this controller's store.
        GlobalContext.get().getViewModel(
            owner = { ViewModelOwner.from(viewModelStore) },
            clazz = WorldInvitationViewModel::class,
            parameters = {
                parametersOf(args.getString("world_id", ""), args.getString("template_id") ?: "", args.getBoolean("is_creation_flow"))
            }
        )
    }

    /**
     * Both adapters pass the tapped user's id to the same view model call.
     */
    private val friendsAdapter = FriendsAdapter { viewModel.onInviteFriend(it) }
    private val peopleAdapter = PeopleAdapter { viewModel.onInviteFriend(it) }
    /**
     * Built on the first focus of the search field and reused after that.
     */
    private var searchLayout: ConstraintSet? = null
    /**
     * Holds the constraints as inflated, so showSearch(false) can go back to them after a search
     * layout was applied.
     */
    private val defaultLayout = ConstraintSet()

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        val root = view.findViewById<ConstraintLayout>(R.id.world_invitation_root)
        // Has to run before any search layout is applied, or the clone would capture the search
        // constraints instead of the default ones.
        defaultLayout.clone(root)
        view.findViewById<RecyclerView>(R.id.world_invitation_list).apply {
            layoutManager = LinearLayoutManager(context)
            // Friends come first, then the paged people, in a single scrolling list.
            adapter = ConcatAdapter(friendsAdapter, peopleAdapter)
        }
        view.findViewById<View>(R.id.world_invitation_ok).setOnClickListener { viewModel.onOpenWorldClick() }
        view.findViewById<View>(R.id.world_invitation_share_out).setOnClickListener { viewModel.onShareClick() }
        val search = view.findViewById<EditText>(R.id.world_invitation_search)
        // Losing focus does not restore the layout; only the cancel button does.
        search.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) showSearch(root, true) }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit sends the whole current text, so clearing the field from the buttons
            // below also sends an empty query.
            override fun afterTextChanged(s: Editable?) = viewModel.onSearchQuery(s?.toString().orEmpty())
        })
        view.findViewById<View>(R.id.world_invitation_search_cancel).setOnClickListener {
            // The empty text reaches the view model through the watcher before the default layout
            // is restored.
            search.setText("")
            search.clearFocus()
            showSearch(root, false)
        }
        // Clears the query but keeps the search layout and the focus.
        view.findViewById<View>(R.id.world_invitation_search_close).setOnClickListener { search.setText("") }
    }

    private fun showSearch(root: ConstraintLayout, show: Boolean) {
        // Showing uses the cached search layout or makes it from the root. Hiding always applies
        // defaultLayout.
        val layout = if (show) searchLayout ?: WorldInvitationLayout(root.context, root).also { searchLayout = it } else defaultLayout
        layout.applyTo(root)
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        viewModel.viewState.observe(this) { state ->
            when (state) {
                is WorldSearchState.FriendsState -> {
                    // Only the friends state drives the progress indicator; search results leave
                    // it as it was.
                    if (state.isLoading) showProgress() else hideProgress()
                    friendsAdapter.submitList(state.friends)
                    // submitData suspends, so each new paging data is handed over in its own
                    // coroutine.
                    launch { peopleAdapter.submitData(state.people) }
                }
                is WorldSearchState.SearchResultState -> {
                    // Search results use only the paged adapter, so the friends rows are emptied.
                    friendsAdapter.submitList(emptyList())
                    launch { peopleAdapter.submitData(state.searchResult) }
                }
            }
        }
    }

    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
        // The same change handler animates both the push and the later pop.
        router.pushController(RouterTransaction.with(controller).pushChangeHandler(changeHandler).popChangeHandler(changeHandler))
    }

    /** The program signed in again (a dropped connection came back): the people list reloads, as the paging lists do. */
    override fun handleEvent(event: AlertContent) {
        super.handleEvent(event)
        // refresh() reloads the paged people list from its source; the friends list is not
        // reloaded here.
        if (event is EmptyAlert) peopleAdapter.refresh()
    }

    override fun handleBack(): Boolean {
        // Back is always consumed here; the view model decides how the screen is left.
        viewModel.onDismiss()
        return true
    }

    /** A person row: the avatar, the names and the invite button, which tells how far the invitation is. */
    private class PersonHolder(parent: ViewGroup, private val onInvite: (Long) -> Unit) :
        DeferredViewHolder<DiffableItem>(parent, R.layout.item_user_invitation) {

        override fun bind(data: DiffableItem, position: Int) {
            // The cast rests on FriendsAdapter making this holder for every view type other than
            // DividerItem.VIEW_TYPE, and on PeopleAdapter holding only UserInvitationItem.
            val item = data as UserInvitationItem
            itemView.findViewById<MagicDraweeView>(R.id.item_invitation_avatar).loadImage(ImageRequest.fromUri(item.photoUri))
            itemView.findViewById<TextView>(R.id.item_invitation_name).text = item.displayName
            itemView.findViewById<TextView>(R.id.item_invitation_handle).text = item.displayHandle
            itemView.findViewById<TextView>(R.id.item_invitation_invite).apply {
                // INVITED shows "invited", disabled. INVITING shows "invite" but disabled. Only
                // NOT_INVITED leaves the button enabled.
                setText(if (item.inviteStatus == UserInvitationItem.InviteStatus.INVITED) R.string.invited else R.string.invite)
                isEnabled = item.inviteStatus == UserInvitationItem.InviteStatus.NOT_INVITED
                // A tap sends the row's user id; while the button is disabled it takes no clicks.
                setOnClickListener { onInvite(item.id) }
            }
        }
    }

    /**
     * Binds a DividerItem's string resource as the text of the row's single TextView.
     */
    private class DividerHolder(parent: ViewGroup) : DeferredViewHolder<DiffableItem>(parent, R.layout.item_invitation_divider) {
        override fun bind(data: DiffableItem, position: Int) {
            (itemView as TextView).setText((data as DividerItem).textRes)
        }
    }

    private class FriendsAdapter(private val onInvite: (Long) -> Unit) : ItemAdapter<DiffableItem, DeferredViewHolder<DiffableItem>>() {
        /**
         * Divider rows are chosen by DividerItem.VIEW_TYPE; every other type becomes a person row.
         */
        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): DeferredViewHolder<DiffableItem> =
            if (viewType == DividerItem.VIEW_TYPE) DividerHolder(parent) else PersonHolder(parent, onInvite)
    }

    private class PeopleAdapter(private val onInvite: (Long) -> Unit) :
        PagingDataAdapter<UserInvitationItem, DeferredViewHolder<DiffableItem>>(object : DiffUtil.ItemCallback<UserInvitationItem>() {
            /**
             * Rows are matched by user id, so a changed invite status redraws the same row instead
             * of replacing it.
             */
            override fun areItemsTheSame(oldItem: UserInvitationItem, newItem: UserInvitationItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: UserInvitationItem, newItem: UserInvitationItem) = oldItem == newItem
        }) {
        // The paged list holds only people, so every row is a person row.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeferredViewHolder<DiffableItem> = PersonHolder(parent, onInvite)

        override fun onBindViewHolder(holder: DeferredViewHolder<DiffableItem>, position: Int) {
            // getItem gives null for a placeholder that is not loaded yet, and nothing is bound
            // for such a row.
            getItem(position)?.let { holder.bindOrDefer(it, position) }
        }
    }

    companion object {
        /**
         * Passed to BaseController as this screen's tag.
         */
        const val TAG = "WorldInvitationController"
    }
}
