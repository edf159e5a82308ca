package app.midetra.onboarding.auth_service

/** Google sign-in came back without an account or without its id token. */
class IdTokenIsNullException : Exception("Google sign-in returned no id token")
