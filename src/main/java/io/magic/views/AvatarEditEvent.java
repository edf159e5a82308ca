/*
 * Defines the events AvatarEditOverlay passes to its next-action callback. Toggled carries a
 * boolean. The six other events are stateless singletons reached through their instance fields.
 * Each subclass passes null to the marker constructor to reach the private one.
 */
package io.magic.views;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AvatarEditEvent {
	private AvatarEditEvent() {
	}

	/**
	 * A new Toggled is built on each toggle click, carrying the overlay's enabled value at that
	 * moment. It does not override equals, so compare getEnabled() results instead.
	 */
	public static final class Toggled extends AvatarEditEvent {
		private final boolean enabled;

		public Toggled(boolean enabled) {
			super(null);
			this.enabled = enabled;
		}

		public final boolean getEnabled() {
			return enabled;
		}
	}

	public static final class Dismissed extends AvatarEditEvent {
		public static final Dismissed instance = new Dismissed();

		private Dismissed() {
			super(null);
		}
	}

	public static final class Confirmed extends AvatarEditEvent {
		public static final Confirmed instance = new Confirmed();

		private Confirmed() {
			super(null);
		}
	}

	public static final class Deleted extends AvatarEditEvent {
		public static final Deleted instance = new Deleted();

		private Deleted() {
			super(null);
		}
	}

	public static final class Reset extends AvatarEditEvent {
		public static final Reset instance = new Reset();

		private Reset() {
			super(null);
		}
	}

	public static final class Opened extends AvatarEditEvent {
		public static final Opened instance = new Opened();

		private Opened() {
			super(null);
		}
	}

	public static final class Skipped extends AvatarEditEvent {
		public static final Skipped instance = new Skipped();

		private Skipped() {
			super(null);
		}
	}

	/**
	 * The marker parameter only separates this signature from the private constructor. Its value
	 * is never read.
	 */
	public AvatarEditEvent(DefaultConstructorMarker marker) {
		this();
	}
}
