/*
 * Carries a controller inside an Intent and rebuilds it on the receiving side. The constructor
 * stores the controller's tag and its argument Bundle as extras under fixed keys.
 * Companion.resolveController reads both back and creates a new controller of the matching kind,
 * so only the controllers named in its switch can make the round trip.
 */
package app.midetra.navigation;

import android.content.Intent;
import android.os.Bundle;

import app.midetra.chat.ChatController;
import app.midetra.profile.alien.ProfileAlienController;
import app.midetra.screens.base.BaseController;
import app.midetra.worlds.create.CreateWorldController;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RouteIntent extends Intent {

    public static final Companion Companion = new Companion(null);

    public RouteIntent(BaseController controller) {
        super("app.midetra.navigation.RouteIntent");
        Intrinsics.checkNotNullParameter(controller, "controller");
        this.putExtra("app.midetra.navigation.RouteIntent.Controller", controller.getTag());
        this.putExtra("app.midetra.navigation.RouteIntent.Args", controller.getArgs());
    }

    public static final class Companion {
        private Companion() {
        }

        public final BaseController resolveController(Intent intent) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            // The bundle may be absent and is passed on as is to whichever controller is chosen.
            Bundle bundle = intent.getBundleExtra("app.midetra.navigation.RouteIntent.Args");
            String name = intent.getStringExtra("app.midetra.navigation.RouteIntent.Controller");
            BaseController baseController = null;
            if (name != null) {
                // Switches on the hash of the name first, then confirms each case with equals. The
                // name ProfileViewController maps to ProfileAlienController, so that is the tag
                // value the sending side must store.
                switch (name.hashCode()) {
                    case 17256756:
                        if (name.equals("ChatController")) {
                            baseController = new ChatController(bundle);
                        }
                        break;
                    case 1363827730:
                        if (name.equals("CreateWorldController")) {
                            baseController = new CreateWorldController(bundle);
                        }
                        break;
                    case -669369846:
                        if (name.equals("ProfileViewController")) {
                            baseController = new ProfileAlienController(bundle);
                        }
                }
            }

            // Any other name, or no name at all, throws NotImplementedError with the value read
            // from the intent in its message, null included.
            if (baseController == null) {
                String reason = "Not implemented retrieving "
                        + intent.getStringExtra("app.midetra.navigation.RouteIntent.Controller");
                throw new NotImplementedError("An operation is not implemented: " + reason);
            }

            return baseController;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
