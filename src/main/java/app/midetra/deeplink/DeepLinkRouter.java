/*
 * Keeps registered DeepLinkActions in registration order. For each URI it selects those whose
 * trigger equals the host or any path segment, then runs them in that same order. An exception
 * from one action is logged and reported, and the remaining actions still run.
 */
package app.midetra.deeplink;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class DeepLinkRouter {
    private final LinkedList<DeepLinkAction> actions = new LinkedList<>();

    // Runs every action whose trigger matches the host or a path segment; actions that throw are left out
    public final List<DeepLinkAction> findMatchingActions(Uri uri) {
        // Matching finishes before any handler runs, so handle calls cannot change which actions
        // are chosen for this URI.
        ArrayList<DeepLinkAction> matching = new ArrayList<>();
        for (DeepLinkAction action : actions) {
            // Exact, case-sensitive equality: for a URI with host profile and path /edit, an
            // action with trigger "edit" or "profile" matches, but "prof" does not.
            if (Objects.equals(uri.getHost(), action.getPathTrigger())
                    || uri.getPathSegments().contains(action.getPathTrigger())) {
                matching.add(action);
            }
        }
        ArrayList<DeepLinkAction> handled = new ArrayList<>();
        for (DeepLinkAction action : matching) {
            DeepLinkAction result = action;
            try {
                action.handle(uri);
            } catch (Exception e) {
                Log.e("happy", "safe call caught exception");
                app.reporting.CrashReporter.INSTANCE.report(e);
                result = null;
            }
            if (result != null) {
                handled.add(result);
            }
        }
        return handled;
    }

    public final void register(DeepLinkAction deepLinkAction) {
        // Duplicates are not checked, so an action registered twice runs twice for each matching
        // URI.
        actions.add(deepLinkAction);
    }
}
