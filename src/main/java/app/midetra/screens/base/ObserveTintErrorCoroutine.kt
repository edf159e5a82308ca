/*
 * Removes any highlight from the activity's highlighter view, when the activity has one.
 */
package app.midetra.screens.base

fun BaseController.observeTintError() {
  activityView?.removeHighlight()
}
