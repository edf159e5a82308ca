/*
 * Models the content a view can show as subclasses of one abstract type. Loading, Empty and Error
 * carry no data. Deletable carries one boolean. Message carries a string resource id and a styled
 * description. Each subclass reaches the private constructor through the marker constructor by
 * passing null.
 */
package io.magic.views;

import android.text.Spanned;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AvatarEditContent {
	private AvatarEditContent() {
	}

	/**
	 * Loading, Empty and Error have private constructors, so each exists only as its instance
	 * field. Compare them by identity.
	 */
	public static final class Loading extends AvatarEditContent {
		public static final Loading instance = new Loading();

		private Loading() {
			super(null);
		}
	}

	public static final class Empty extends AvatarEditContent {
		public static final Empty instance = new Empty();

		private Empty() {
			super(null);
		}
	}

	public static final class Error extends AvatarEditContent {
		public static final Error instance = new Error();

		private Error() {
			super(null);
		}
	}

	public static final class Deletable extends AvatarEditContent {
		private final boolean canDelete;

		public Deletable(boolean canDelete) {
			super(null);
			this.canDelete = canDelete;
		}

		public final boolean getCanDelete() {
			return canDelete;
		}

		/**
		 * A Deletable is equal to itself or to another Deletable with the same canDelete. The
		 * ternary gives the same boolean as its condition.
		 */
		@Override
		public boolean equals(Object other) {
			if (this != other) {
				return other instanceof Deletable
						&& canDelete == ((Deletable) other).canDelete
						? true : false;
			}

			return true;
		}

		@Override
		public int hashCode() {
			// false maps to 0 and true maps to 1. The second check never changes that value, so
			// equal objects always hash alike.
			int result = canDelete ? 1 : 0;
			if (result != 0) {
				result = 1;
			}

			return result;
		}

		@Override
		public String toString() {
			return "AvatarEditContent(canDelete=" + canDelete + ")";
		}
	}

	/**
	 * Message does not override equals, so two Messages with the same fields are still different
	 * objects.
	 */
	public static final class Message extends AvatarEditContent {
		private final int messageResId;
		private final Spanned description;

		public Message(int messageResId, Spanned description) {
			super(null);
			this.messageResId = messageResId;
			this.description = description;
		}

		public final Spanned getDescription() {
			return description;
		}

		public final int getMessageResId() {
			return messageResId;
		}
	}

	/**
	 * Every subclass passes null here. The marker only makes this signature differ from the
	 * private constructor.
	 */
	public AvatarEditContent(DefaultConstructorMarker marker) {
		this();
	}
}
