/*
 * Data-free AlertContent marker; only its type carries meaning.
 */
package app.midetra.onboarding.user_info.name;

import app.midetra.events2.AlertContent;

public final class AvatarFallbackState implements AlertContent {
}
