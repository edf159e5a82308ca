/*
 * Runs the create-world screen: a two-column grid whose first item is a full-width header, plus a
 * back button and a create button. The view model is built from the arguments: the
 * private-by-default flag, the invited user id (-1 becomes null) and the invited nickname. Adapter
 * callbacks for the public switch, title, build permission and template choice change the header
 * item in place and pass the value on to the view model. The view model sends CreateWorldState
 * back, and renderState turns it into the create button's enabled state and tint, the list
 * contents and the progress indicator. A BackEvent removes this screen and the invitation list
 * from the back stack.
 */
package app.midetra.worlds.create

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.events2.AlertContent
import app.midetra.events2.BackEvent
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions.FadeTransition
import app.midetra.screens.base.asTransaction
import app.midetra.screens.base.getColor
import app.midetra.screens.base.getString
import app.midetra.screens.base.viewModel
import app.midetra.createworld.ui.CreateWorldAdapter
import app.midetra.createworld.ui.CreateWorldHeaderItem
import app.midetra.worlds.invitation.WorldsInvitationListController
import app.midetra.invitation.WorldInvitationController
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks as clicksFlow
import io.magic.common.util.debounce
import io.magic.common.util.dismissKeyboard as hideSoftInput
import io.magic.common.util.hideKeyboard as hideSoftKeyboard
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import org.koin.core.parameter.parametersOf

internal class CreateWorldController(bundle: Bundle? = null) :
        BaseController(R.layout.controller_create_world, "CreateWorldController", bundle),
        CreateWorldAdapter.EventListener {
    /**
     * The parameters are positional: the private flag, the invite id with -1 mapped to null, then
     * the nickname read from args.
     */
    override val viewModel: CreateWorldViewModel by viewModel {
        parametersOf(
            args.getBoolean("private_by_default", false),
            inviteUserId.let { if (it == -1L) null else it },
            "invite_user_nickname".let { args.getString(it) }
        )
    }

    /**
     * Created on first use, with this controller as the adapter's event listener.
     */
    private val adapter by lazy { CreateWorldAdapter(this) }

    /**
     * Reads args on every access, and -1 stands for no invited user.
     */
    private val inviteUserId get() = args.getLong("invite_user_id", -1L)

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // States that are not CreateWorldState are ignored.
        viewModel.viewStateData.observe(this) { state ->
            if (state is CreateWorldState) {
                renderState(state)
            }
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        findViewById<TextView>(R.id.change_world_title).text = getString(
                R.string.create_island
        )

        // take(1) lets only the first tap pop the screen, so repeated taps cannot pop twice.
        findViewById<ImageView>(R.id.change_world_back_button).clicksFlow()
                .take(1)
                .onEach { popCurrentIfNotEmpty() }
                .launchIn(this)

        // Debounced so that a burst of taps reaches onCreateWorldClick fewer times, and the
        // keyboard is closed first.
        findViewById<ImageView>(R.id.change_world_button).clicksFlow()
                .debounce()
                .onEach {
                    hideKeyboard()
                    viewModel.onCreateWorldClick()
                }.launchIn(this)

        setupRecyclerView()
    }

    @SuppressLint("WrongConstant")
    private fun setupRecyclerView() {
        with (findViewById<RecyclerView>(R.id.create_world_list)!!) {
            adapter = this@CreateWorldController.adapter
            // With no item animator, each list submitted by renderState updates the rows without
            // change animations.
            itemAnimator = null
            setHasFixedSize(true)

            // Two spans per row: CreateWorldSpanLookup gives the header both spans, and templates
            // fill one span each.
            layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL,
                    false).apply {
                spanSizeLookup = CreateWorldSpanLookup()
            }
        }
    }

    /**
     * The header item in the current list is changed in place. If the first item is not a
     * CreateWorldHeaderItem, the list is left as it is and the view model is still told.
     */
    override fun onPublicChanged(isPublic: Boolean) {
        hideKeyboard()

        (adapter.currentList?.firstOrNull() as? CreateWorldHeaderItem)?.apply {
            this.isPublic = isPublic
        }
        viewModel.setPublic(isPublic)
    }

    /**
     * Unlike the other callbacks this one leaves the keyboard open, so focus stays in the field
     * being typed in.
     */
    override fun onTitleChanged(title: String) {
        (adapter.currentList?.firstOrNull() as? CreateWorldHeaderItem)?.apply {
            setTitle(title)
        }
        viewModel.setTitle(title)
    }

    override fun onItemClick(templateId: String, isLocked: Boolean) {
        hideKeyboard()

        // The locked flag is passed on with the id, and the view model decides what to do with it.
        viewModel.selectTemplate(templateId, isLocked)
    }

    override fun onBuildAllowedChanged(buildAllowed: Boolean) {
        hideKeyboard()

        (adapter.currentList?.firstOrNull() as? CreateWorldHeaderItem)?.apply {
            isBuildingAllowed = buildAllowed
        }
        viewModel.setBuildAllowed(buildAllowed)
    }

    /**
     * The changeHandler argument is not used: only WorldInvitationController gets a fade
     * transition, and every other controller is pushed with null.
     */
    override fun navigateTo(
        controller: BaseController,
        changeHandler: ControllerChangeHandler?
    ) {
        router.pushController(controller.asTransaction(
                if (controller is WorldInvitationController) {
                    FadeTransition.create()
                } else {
                    null
                }
        ))
    }

    override fun popCurrentIfNotEmpty(): Boolean {
        // activity!! throws if the controller is no longer attached to an activity.
        activity!!.hideSoftKeyboard()
        return super.popCurrentIfNotEmpty()
    }

    override fun handleEvent(event: AlertContent) {
        when (event) {
            is BackEvent -> {
                // Keeps every back-stack entry except these two screens. For example, [Home,
                // WorldsInvitationList, CreateWorld] becomes [Home], with a fade.
                // super.handleEvent still runs afterwards for every event.
                router.setBackstack(
                        router.backstack.filter {
                            it.controller !is CreateWorldController &&
                                    it.controller !is WorldsInvitationListController
                        },
                        FadeTransition.create()
                )
            }
        }

        super.handleEvent(event)
    }

    /**
     * Looks only at the direct children of the first child the list currently lays out, and hides
     * the first EditText found there. If there is none, nothing happens.
     */
    private fun hideKeyboard() {
        (findViewById<RecyclerView>(R.id.create_world_list)!!.getChildAt(0) as? ViewGroup)?.
        children?.firstOrNull { it is EditText }?.apply {
            clearFocus()
            hideSoftInput()
        }
    }

    /**
     * view!! throws before the view exists, and the result is cast without a check to whatever T
     * the caller asks for.
     */
    private fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

    private fun renderState(state: CreateWorldState) {
        findViewById<ImageView>(R.id.change_world_button).apply {
            // A valid state enables the button and tints it with dark, and an invalid state
            // disables it and uses dark20.
            isEnabled = state.isValid
            setColorFilter(getColor(
                    if (state.isValid) {
                        R.color.dark
                    } else {
                        R.color.dark20
                    }
            ), PorterDuff.Mode.SRC_IN)
        }

        state.toListItems().apply {
            // Submits only when the new list differs by equals from the adapter's current one.
            if (this != adapter.currentList) {
                adapter.submitList(this)
            }
        }

        if (state.isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    class CreateWorldSpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Position 0 is the header and spans both columns, and every later position takes one
            // column, so templates sit two per row.
            return if (position == 0) 2 else 1
        }
    }

    companion object
}
