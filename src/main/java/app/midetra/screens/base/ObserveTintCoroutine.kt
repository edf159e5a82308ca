/*
 * Shows a highlight with the given options on the activity's highlighter view, if there is one.
 */
package app.midetra.screens.base

import app.midetra.view.ViewHighlighter

fun BaseController.observeTint(option: ViewHighlighter.HighlightOptions) {
  activityView?.showHighlight(option)
}
