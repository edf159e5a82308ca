/*
 * Screen actions as value objects. Cancel and Back are singletons, while SettingsPermission,
 * EditSkin and DeleteMessage each carry one value. Those three base equals, hashCode and toString
 * on that value, so two actions built from equal values count as the same action.
 */
package app.midetra.navigation;

import android.view.View;

import app.midetra.screens.base.PermissionRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Действия экрана
 */
public abstract class ScreenAction {

    private ScreenAction() {
    }

    public ScreenAction(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Cancel extends ScreenAction {
        /**
         * Use INSTANCE: with the constructor private, no other Cancel object is created, so
         * comparing by identity is enough.
         */
        public static final Cancel INSTANCE = new Cancel();

        private Cancel() {
            super(null);
        }
    }

    public static final class Back extends ScreenAction {
        public static final Back INSTANCE = new Back();

        private Back() {
            super(null);
        }
    }

    /**
     * Переход к настройке для запроса прав
     * @param permissionType тип запроса
     */
    public static final class SettingsPermission extends ScreenAction {
        private final PermissionRequest permissionType;

        public SettingsPermission(PermissionRequest permissionType) {
            super(null);
            // A null permission type fails here, so getPermissionType never returns null.
            Intrinsics.checkNotNullParameter(permissionType, "type");
            this.permissionType = permissionType;
        }

        public final PermissionRequest getPermissionType() {
            return this.permissionType;
        }

        public boolean equals(Object other) {
            // Identity returns true at once; otherwise equality needs another SettingsPermission
            // with an equal permission type.
            if (this != other) {
                if (other instanceof SettingsPermission) {
                    SettingsPermission that = (SettingsPermission) other;
                    if (Intrinsics.areEqual(this.permissionType, that.permissionType)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            PermissionRequest type = this.permissionType;
            return type != null ? type.hashCode() : 0;
        }

        public String toString() {
            return "SettingsPermission(type=" + this.permissionType + ")";
        }
    }

    public static final class EditSkin extends ScreenAction {
        private final boolean canDelete;

        public EditSkin(boolean canDelete) {
            super(null);
            this.canDelete = canDelete;
        }

        public final boolean getCanDelete() {
            return this.canDelete;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof EditSkin) {
                    EditSkin that = (EditSkin) other;
                    // Equal exactly when both carry the same flag, so all EditSkin(true) objects
                    // match each other.
                    if (this.canDelete == that.canDelete) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            // Gives 1 for true and 0 for false, so equal objects always hash alike.
            int result = this.canDelete ? 1 : 0;
            return result != 0 ? 1 : result;
        }

        public String toString() {
            return "EditSkin(canDelete=" + this.canDelete + ")";
        }
    }

    /**
     * Удаление сообщения
     *
     * @property highlightView сообщение, который надо удалить
     */
    public static final class DeleteMessage extends ScreenAction {
        /**
         * Holds the message view itself, so the view stays reachable for as long as this action is
         * held.
         */
        private final View highlightView;

        public final View getHighlightView() {
            return this.highlightView;
        }

        public DeleteMessage(View highlightView) {
            super(null);
            Intrinsics.checkNotNullParameter(highlightView, "highlightView");
            this.highlightView = highlightView;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof DeleteMessage) {
                    DeleteMessage that = (DeleteMessage) other;
                    // Two DeleteMessage actions are equal only when their views are equal by the
                    // view's own equals.
                    if (Intrinsics.areEqual(this.highlightView, that.highlightView)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            View view = this.highlightView;
            return view != null ? view.hashCode() : 0;
        }

        public String toString() {
            return "DeleteMessage(highlightView=" + this.highlightView + ")";
        }
    }
}
