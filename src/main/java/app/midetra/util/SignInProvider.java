/*
 * Contract for one way of signing in. A provider reports its account name and whether it is
 * usable, and builds its own view. It signs in from an Activity as a suspend call that yields
 * Result<SignInResult>, receives forwarded activity results and signs out. SignInResult carries
 * the token and compares by value, and ButtonFactory, reachable as Companion, builds the styled
 * sign-in buttons that providers can use for their views.
 */
package app.midetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import app.midetra.R;
import app.midetra.domain.model.DomainModel;
import app.midetra.domain.model.Result;

import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.MagicAnimatedButton;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

public interface SignInProvider {
    /**
     * Refers to the single ButtonFactory instance, so SignInProvider.Companion.createSignInButton
     * works without any provider instance.
     */
    ButtonFactory Companion = ButtonFactory.INSTANCE;

    String getAccountName();

    Object onActivityResult(int requestCode, int resultCode, Intent data);

    View createView(Context context);

    boolean isAvailable();

    Object signIn(Activity activity, Continuation<? super Result<SignInResult>> continuation);

    void signOut();

    final class SignInResult extends DomainModel {
        private final String token;

        public SignInResult(String token) {
            super();
            this.token = token;
        }

        public final String getToken() {
            return token;
        }

        public SignInResult(String token, int mask, DefaultConstructorMarker marker) {
            // Mask bit 1 substitutes an empty token, so the no-argument constructor yields token
            // "" rather than null.
            this((mask & 1) != 0 ? "" : token);
        }

        public SignInResult() {
            this(null, 1, null);
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof SignInResult) {
                    SignInResult other = (SignInResult) o;
                    // Null-safe: two results with null tokens are equal, and both hash to 0.
                    if (java.util.Objects.equals(token, other.token)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return token != null ? token.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "SignInResult(token=" + token + ")";
        }
    }

    final class ButtonFactory {
        static final ButtonFactory INSTANCE = new ButtonFactory();

        private ButtonFactory() {
        }

        /**
         * Mask bits 0x10 and 0x20 replace foregroundColor with R.color.dark and tintColor with 0.
         * For example, mask 0x30 gives a button with dark text and an untinted icon. All other
         * arguments are used as given.
         */
        public static MagicAnimatedButton createSignInButton$default(ButtonFactory factory, Context context, int text,
                int icon, int backgroundColor, int foregroundColor, int tintColor, int mask, Object marker) {
            return factory.createSignInButton(context, text, icon, backgroundColor,
                    (mask & 0x10) != 0 ? R.color.dark : foregroundColor, (mask & 0x20) != 0 ? 0 : tintColor);
        }

        /**
         * text, icon and the three colors are resource ids resolved against the button's context;
         * tintColor 0 keeps the icon's own colors.
         */
        public final MagicAnimatedButton createSignInButton(Context context, int text, int icon, int backgroundColor,
                int foregroundColor, int tintColor) {
            MagicAnimatedButton button = new MagicAnimatedButton(context);
            button.setText(text);
            button.setImageSize(DimensionUtilsKt.dipIntToPx(button.getContext(), 24));
            // A missing drawable fails with IllegalArgumentException before any further styling.
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(button.getContext(), icon);
            if (drawable == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            // Mutating gives this button its own drawable state, so the tint does not spread to
            // other users of the same resource.
            Drawable mutated = drawable.mutate();
            if (tintColor != 0) {
                mutated.setTint(androidx.core.content.ContextCompat.getColor(button.getContext(), tintColor));
            }
            button.setDrawable(mutated);
            // Sizes are given in dp and converted to pixels: a 24 dp icon and 16 dp of padding on
            // every side.
            int padding = DimensionUtilsKt.dipIntToPx(button.getContext(), 16);
            button.setPadding(padding, padding, padding, padding);
            // dimenToPx already yields pixels, hence COMPLEX_UNIT_PX rather than SP.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtilsKt.dimenToPx(button.getContext(), R.dimen.large));
            button.setTextColor(androidx.core.content.ContextCompat.getColor(button.getContext(), foregroundColor));
            button.setClickAnimated(false);
            button.setGravity(Gravity.CENTER);
            // The background goes through updateColors as a color int already resolved from the
            // resource id.
            button.updateColors(
                    androidx.core.content.ContextCompat.getColor(button.getContext(), backgroundColor));
            return button;
        }
    }
}
