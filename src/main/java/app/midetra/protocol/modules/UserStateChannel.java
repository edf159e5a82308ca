/*
 * Module limited to the UserState message type, through which callers publish their own status and
 * observe incoming payloads. The constructor registers the allowed type and its handlers with the
 * base module before any other method can run.
 */
package app.midetra.protocol.modules;

import android.annotation.SuppressLint;

import app.midetra.protocol.ProtocolSocket;
import app.midetra.protocol.ProtocolModule.EventModule;
import app.protocol.Envelope;
import app.presence.UserState;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import okio.ByteString;

import kotlinx.coroutines.flow.Flow;

@SuppressLint({"CheckResult"})
public final class UserStateChannel extends BaseModule implements EventModule {
    public UserStateChannel(final ProtocolSocket protocolSocket) {
        super(protocolSocket);
        Intrinsics.checkNotNullParameter(protocolSocket, "protocolSocket");
        final Envelope.MessageType messageType = Envelope.MessageType.UserState;
        super.registerAllowedTypes(new Envelope.MessageType[]{messageType});
        super.registerHandlers(messageType);
    }

    @Override
    public Flow<Envelope.Payload> observe() {
        // Uses the interface's default observe implementation.
        return EventModule.super.observe();
    }

    // Sends only the status; the other two fields of UserState are left empty.
    @Override
    public void postEvent(final UserState.UserStatus state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // Builds a packet of the same message type registered in the constructor and hands it to
        // the base module's queue.
        super.enqueue(super.createPacket(Envelope.MessageType.UserState, new Envelope.Payload.UserState(new UserState(state, CollectionsKt.emptyList(), ByteString.EMPTY))));
    }
}
