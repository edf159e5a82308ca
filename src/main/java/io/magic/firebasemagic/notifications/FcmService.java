/*
 * Bridges Firebase Cloud Messaging into the app's event routing. Each incoming push is repacked as
 * the app's own RemoteMessage and handed to the shared EventRouter, and each refreshed
 * registration token is forwarded to the same router.
 */
package io.magic.firebasemagic.notifications;

import app.messaging.EventRouter;
import app.messaging.RemoteMessage;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FcmService extends FirebaseMessagingService {
    public static final FcmCompanion Companion = new FcmCompanion(null);

    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        Intrinsics.checkNotNullParameter(remoteMessage, "remoteMessage");
        super.onMessageReceived(remoteMessage);
        EventRouter eventBus = EventRouter.INSTANCE;
        // A message with no sender is forwarded with an empty string instead of null, so onMessage
        // always receives a non-null sender.
        String from = remoteMessage.getFrom();
        if (from == null) {
            from = "";
        }
        Map<String, String> data = remoteMessage.getData();
        Intrinsics.checkNotNullExpressionValue(data, "remoteMessage.data");
        eventBus.onMessage(new RemoteMessage(from, data));
    }

    @Override
    public void onNewToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        // Only the token and the fixed label "FCM" reach the router; nothing is kept in this
        // service.
        EventRouter.INSTANCE.onToken(token, "FCM");
    }

    public static final class FcmCompanion {
        private FcmCompanion() {
        }

        public FcmCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
