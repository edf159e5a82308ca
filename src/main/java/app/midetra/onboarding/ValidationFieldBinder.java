/*
 * Styles an input field and the text view under it according to a validation state. Callers may
 * set a description, then call applyState with either the Normal singleton or an Error that
 * carries an optional message. Normal applies the neutral background and dark colors and shows the
 * description. Error applies the red background and colors and shows the error message. In both
 * cases the info view is hidden when its text is null or blank.
 */
package app.midetra.onboarding;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.midetra.R;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class ValidationFieldBinder {

    /**
     * Field styled by the current state.
     */
    private final EditText inputField;

    /**
     * Shows the description in the normal state and the message in the error state; applyState
     * rewrites its color, visibility and text each time it handles either state.
     */
    private final TextView infoView;

    private String description;

    /**
     * Creates new instance of {@link ValidationFieldBinder}.
     *
     * @param field input field to style
     * @param info additional info to show to user
     */
    public ValidationFieldBinder(
            @NotNull final EditText field,
            @NotNull final TextView info
    ) {
        inputField = field;
        infoView = info;
    }

    /**
     * Takes effect only on the next applyState call with Normal; calling it alone does not update
     * a view that already shows Normal.
     */
    public void setDescription(@NotNull final String description) {
        this.description = description;
    }

    /**
     * Applies the look of the given state.
     *
     * @param state state
     */
    public void applyState(@NotNull final FieldState state) {
        if (state instanceof FieldState.Normal) {
            inputField.setBackgroundResource(R.drawable.bg_dark5_round_corners);
            inputField.setTextColor(ContextCompat.getColor(inputField.getContext(), R.color.dark));
            infoView.setTextColor(ContextCompat.getColor(infoView.getContext(), R.color.dark30));
            // Blank counts as empty, so a description of only spaces hides the view, although
            // setText below still stores it.
            infoView.setVisibility(!(description == null || StringsKt.isBlank(description)) ? View.VISIBLE : View.GONE);
            infoView.setText(description);
        } else if (state instanceof FieldState.Error) {
            inputField.setBackgroundResource(R.drawable.bg_red20_round_corners);
            inputField.setTextColor(ContextCompat.getColor(inputField.getContext(), R.color.red));
            infoView.setTextColor(ContextCompat.getColor(infoView.getContext(), R.color.red));
            String message = ((FieldState.Error) state).getMessage();
            infoView.setVisibility((message != null && !StringsKt.isBlank(message)) ? View.VISIBLE : View.GONE);
            infoView.setText(((FieldState.Error) state).getMessage());
        }
    }

    /**
     * State of the validated field.
     */
    public static abstract class FieldState {

        private FieldState() {
        }

        public FieldState(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The constructor is private, so this shared INSTANCE is the only way to get a Normal
         * state.
         */
        public static final class Normal extends FieldState {
            public static final FieldState.Normal INSTANCE = new FieldState.Normal();

            private Normal() {
                super(null);
            }
        }

        public static final class Error extends FieldState {
            private final String message;

            public Error(String message) {
                super(null);
                this.message = message;
            }

            public final String getMessage() {
                return message;
            }

            // Default-argument constructor: bit 0 of the mask means no message was given.
            public Error(String message, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : message);
            }

            /**
             * The no-argument form sets mask bit 0, so the message is null and applyState hides
             * the info view.
             */
            public Error() {
                this(null, 1, null);
            }
        }
    }
}
