package io.magic.firebasemagic.notifications;

import app.messaging.EventRouter;
import app.messaging.RemoteMessage;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.t;

import java.util.Map;

import kotlin.b0.d.k;
import kotlin.b0.d.s;

public final class FcmService extends FirebaseMessagingService {
    public static final FcmCompanion Companion = new FcmCompanion(null);

    @Override
    public void p(t remoteMessage) {
        s.f(remoteMessage, "remoteMessage");
        super.p(remoteMessage);
        EventRouter eventBus = EventRouter.INSTANCE;
        String from = remoteMessage.k();
        // `from` may be null. It is replaced by an empty string so that RemoteMessage always
        // receives a non-null first value.
        if (from == null) {
            from = "";
        }
        Map<String, String> data = remoteMessage.j();
        s.e(data, "remoteMessage.data");
        eventBus.onMessage(new RemoteMessage(from, data));
    }

    @Override
    public void r(String token) {
        s.f(token, "token");
        // Every token is passed on with the fixed label "FCM" as its second argument.
        EventRouter.INSTANCE.onToken(token, "FCM");
    }

    public static final class FcmCompanion {
        private FcmCompanion() {
        }

        public FcmCompanion(k defaultConstructorMarker) {
            this();
        }
    }
}
