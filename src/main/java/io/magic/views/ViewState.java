package io.magic.views;

/**
 * Closed set of singleton states; the private constructor limits subclasses to the nested types.
 */
public abstract class ViewState {

    public static final class ViewStateA extends ViewState {
        public static final ViewStateA INSTANCE = new ViewStateA();

        private ViewStateA() {
        }
    }

    public static final class ViewStateB extends ViewState {
        public static final ViewStateB INSTANCE = new ViewStateB();

        private ViewStateB() {
        }
    }

    public static final class ViewStateC extends ViewState {
        public static final ViewStateC INSTANCE = new ViewStateC();

        private ViewStateC() {
        }
    }

    public static final class ViewStateD extends ViewState {
        public static final ViewStateD INSTANCE = new ViewStateD();

        private ViewStateD() {
        }
    }

    public static final class ViewStateE extends ViewState {
        public static final ViewStateE INSTANCE = new ViewStateE();

        private ViewStateE() {
        }
    }

    public static final class ViewStateF extends ViewState {
        public static final ViewStateF INSTANCE = new ViewStateF();

        private ViewStateF() {
        }
    }

    public static final class ViewStateG extends ViewState {
        public static final ViewStateG INSTANCE = new ViewStateG();

        private ViewStateG() {
        }
    }

    private ViewState() {
    }

    public ViewState(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

}
