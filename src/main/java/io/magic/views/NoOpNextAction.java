/*
 * Default event callback that show$default passes when bit 8 of the mask is set. It ignores every
 * event, so buttons still work but report nothing. super(2) declares two parameters.
 */
package io.magic.views;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class NoOpNextAction extends Lambda implements Function2 {
	public static final NoOpNextAction INSTANCE = new NoOpNextAction();

	@Override
	public Object invoke(Object receiver, Object state) {
		invokeNoOp((AvatarEditOverlay) receiver, (AvatarEditEvent) state);
		return Unit.INSTANCE;
	}

	NoOpNextAction() {
		super(2);
	}

	public final void invokeNoOp(AvatarEditOverlay receiver, AvatarEditEvent it) {
	}
}
