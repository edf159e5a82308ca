package app.midetra.onboarding.auth_service

import app.midetra.data.model.AvatarBundle

/** What the sign-in services screen shows: the user's avatar, once loaded, and whether a sign-in runs. */
data class AuthServiceState(val avatarBundle: AvatarBundle?, val isAuthProgress: Boolean)
