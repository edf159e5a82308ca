/*
 * Default onInflate that show$default passes when bit 0x10 is set. It casts the inflated view to
 * ViewGroup and does nothing else. super(1) declares one parameter.
 */
package io.magic.views;

import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpInflateCallback extends Lambda implements Function1 {
	public static final NoOpInflateCallback INSTANCE = new NoOpInflateCallback();

	@Override
	public Object invoke(Object group) {
		invokeNoOp((ViewGroup) group);
		return Unit.INSTANCE;
	}

	NoOpInflateCallback() {
		super(1);
	}

	public final void invokeNoOp(ViewGroup it) {
	}
}
