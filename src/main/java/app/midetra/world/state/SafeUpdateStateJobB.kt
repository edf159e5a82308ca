/*
 * When the source view model holds WorldState.Content, writes a copy with isLoading set to flag
 * into the target; otherwise does nothing.
 */
package app.midetra.world.state

class SafeUpdateStateJobB(
    private val viewModel: WorldCardViewModel,
    private val targetViewModel: WorldCardViewModel,
    private val flag: Boolean
) {
    fun updateTarget() {
        val currentState = viewModel.internalViewState.value
        if (currentState is WorldState.Content) {
            targetViewModel.internalViewState.value = currentState.copy(isLoading = flag)
        }
    }
}
