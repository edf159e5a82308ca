/*
 * Callback that dismiss() installs in place of the current one. invoke casts both arguments to the
 * overlay and event types, ignores them and returns Unit, so later clicks report nothing.
 */
package io.magic.views;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ClearedNextAction extends Lambda implements Function2 {
	public static final ClearedNextAction INSTANCE = new ClearedNextAction();

	@Override
	public Object invoke(Object receiver, Object state) {
		invokeNoOp((AvatarEditOverlay) receiver, (AvatarEditEvent) state);
		return Unit.INSTANCE;
	}

	ClearedNextAction() {
		super(2);
	}

	public final void invokeNoOp(AvatarEditOverlay receiver, AvatarEditEvent it) {
	}
}
