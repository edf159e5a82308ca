package app.midetra.permission_request

import android.app.Application
import app.midetra.screens.base.BaseViewModel

/** The permission request screen's view model: the screen asks and moves on by itself, so it only carries the events queue. */
class PermissionRequestViewModel(application: Application) : BaseViewModel(application)
