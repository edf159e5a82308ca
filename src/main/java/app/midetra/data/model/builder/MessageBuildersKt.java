/*
 * createMessage builds from the defaults, with a fresh random id and the current network time,
 * while copyMessage starts from an existing message. In both, the lambda runs on the builder
 * before build(), so its setter calls decide the final fields.
 */
package app.midetra.data.model.builder;

import app.midetra.data.model.Message;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MessageBuildersKt {

	public static final Message createMessage(Function1<? super MessageBuilder, Unit> params) {
		Intrinsics.checkNotNullParameter(params, "params");
		MessageBuilder m = new MessageBuilder();
		params.invoke(m);
		return m.build();
	}

	/**
	 * Keeps the source message's id unless params calls setUuid.
	 */
	public static final Message copyMessage(Message message, Function1<? super MessageBuilder, Unit> params) {
		Intrinsics.checkNotNullParameter(message, "message");
		Intrinsics.checkNotNullParameter(params, "params");
		return (new MessageBuilder(message, params)).build();
	}
}
