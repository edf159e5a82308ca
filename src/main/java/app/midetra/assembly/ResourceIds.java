/*
 * Gathers integer Android string resource IDs from several generated R classes under single
 * constants, so callers reference them through one class.
 */
package app.midetra.assembly;

public final class ResourceIds {
    public static final int abc_action_bar_up_description = androidx.constraintlayout.widget.R.string.abc_action_bar_up_description;

    public static final int search_menu_title = androidx.constraintlayout.widget.R.string.search_menu_title;

    public static final int status_bar_notification_info_overflow = androidx.constraintlayout.widget.R.string.status_bar_notification_info_overflow;

    /**
     * This ID comes from a different application package's R class than the others.
     */
    public static final int back = ua.midetra.app.pro.R.string.back;

    /** A chat request push's text, formatted with the sender's name. */
    public static final int userRequestFormat = app.midetra.R.string.user_request_format;
}
