/*
 * Starting value of AvatarEditOverlay's callback before any show() stores one. invoke casts both
 * arguments, ignores them and returns Unit, so earlier events such as a back press are dropped.
 */
package io.magic.views;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class InitialNextAction extends Lambda implements Function2 {
	public static final InitialNextAction INSTANCE = new InitialNextAction();

	@Override
	public Object invoke(Object receiver, Object state) {
		invokeNoOp((AvatarEditOverlay) receiver, (AvatarEditEvent) state);
		return Unit.INSTANCE;
	}

	InitialNextAction() {
		super(2);
	}

	public final void invokeNoOp(AvatarEditOverlay receiver, AvatarEditEvent it) {
	}
}
