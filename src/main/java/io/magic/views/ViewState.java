/*
 * Defines a fixed set of stateless screen states. Each subclass has a private constructor and a
 * single INSTANCE, so code can tell states apart with instanceof or by comparing references to
 * INSTANCE.
 */
package io.magic.views;

public abstract class ViewState {

    public static final class Cancel extends ViewState {
        public static final Cancel INSTANCE = new Cancel();

        private Cancel() {
        }
    }

    public static final class PhoneCorrect extends ViewState {
        public static final PhoneCorrect INSTANCE = new PhoneCorrect();

        private PhoneCorrect() {
        }
    }

    public static final class PhoneIncorrect extends ViewState {
        public static final PhoneIncorrect INSTANCE = new PhoneIncorrect();

        private PhoneIncorrect() {
        }
    }

    public static final class EnsureConfirm extends ViewState {
        public static final EnsureConfirm INSTANCE = new EnsureConfirm();

        private EnsureConfirm() {
        }
    }

    public static final class DeleteAccountConfirm extends ViewState {
        public static final DeleteAccountConfirm INSTANCE = new DeleteAccountConfirm();

        private DeleteAccountConfirm() {
        }
    }

    public static final class Retry extends ViewState {
        public static final Retry INSTANCE = new Retry();

        private Retry() {
        }
    }

    public static final class SingleActionConfirm extends ViewState {
        public static final SingleActionConfirm INSTANCE = new SingleActionConfirm();

        private SingleActionConfirm() {
        }
    }

    /**
     * The nested state classes call this constructor.
     */
    private ViewState() {
    }

    /**
     * Gives code outside this class a way to construct a ViewState. It delegates to the private
     * constructor and ignores the marker.
     */
    public ViewState(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

}
