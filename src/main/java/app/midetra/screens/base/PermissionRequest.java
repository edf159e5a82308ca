/*
 * Describes a runtime permission the app asks for. Each nested kind fixes an Android permission, a
 * request code, the name of the system's permission group text and a fallback description, while
 * the caller supplies the action and whether the permission is required. getDescription and
 * getGroupIcon use a Context to turn these values into display text and an icon.
 */
package app.midetra.screens.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;

import app.midetra.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class PermissionRequest {
    public static final Companion Companion = new Companion(null);
    /**
     * Supplied by the caller; this class only stores it and returns it.
     */
    private final Function0<Unit> action;
    /**
     * Distinct for each kind, from 24100 to 24103.
     */
    private final int requestCode;
    private final String permission;
    /**
     * The name, not the id, of a string in the android package, resolved at runtime in
     * getDescription.
     */
    private final String groupResName;
    private final int descriptionRes;
    private final boolean required;

    private PermissionRequest(Function0<Unit> action, int requestCode, String permission, String groupResName,
            int descriptionRes, boolean required) {
        this.action = action;
        this.requestCode = requestCode;
        this.permission = permission;
        this.groupResName = groupResName;
        this.descriptionRes = descriptionRes;
        this.required = required;
    }

    public final Function0<Unit> getAction() {
        return action;
    }

    /**
     * Returns the system's permission group request text for this app, or the app's own description
     * when the system text can't be loaded.
     */
    public Spanned getDescription(Context context) {
        // The app's label fills the placeholder in the system text.
        String appName = context.getResources().getString(context.getApplicationInfo().labelRes);
        // getIdentifier returns 0 when the name is not found in the android package, and
        // getString(0) then throws, which leads to the fallback.
        int groupResId = Resources.getSystem().getIdentifier(groupResName, "string", "android");
        Spanned description;
        try {
            description = Html.fromHtml(context.getResources().getString(groupResId, appName),
                    Html.FROM_HTML_MODE_COMPACT);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            description = null;
        }
        // The fallback is the kind's own descriptionRes, as plain text without HTML.
        return description == null ? new SpannableString(context.getResources().getString(descriptionRes))
                : description;
    }

    public final boolean getRequired() {
        return required;
    }

    public final int getGroupIcon(Context context) {
        try {
            // The lookup can throw the checked NameNotFoundException; sneakyThrow rethrows it
            // unchanged, with no throws clause.
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            PackageManager packageManager = context.getPackageManager();
            String group = info.group;
            // A permission with no group is looked up under an empty name.
            PermissionGroupInfo permissionGroupInfo = packageManager.getPermissionGroupInfo(group == null ? "" : group,
                    0);
            return permissionGroupInfo.icon;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String getPermission() {
        return permission;
    }

    public final int getRequestCode() {
        return requestCode;
    }

    public PermissionRequest(Function0 action, int requestCode, String permission, String groupResName,
            int descriptionRes, boolean required, DefaultConstructorMarker marker) {
        this(action, requestCode, permission, groupResName, descriptionRes, required);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so any Throwable is thrown as it is. The
        // method never returns, and its return type only lets callers write throw.
        throw (T) thrown;
    }

    public static class CameraPermission extends PermissionRequest {
        public CameraPermission(boolean required, Function0 action, int mask, DefaultConstructorMarker marker) {
            // Bit 1 of mask means required was left out; it then defaults to true, as in the other
            // three kinds.
            this((mask & 1) != 0 ? true : required, action);
        }

        public CameraPermission(boolean required, Function0<Unit> action) {
            super(action, 24100, Manifest.permission.CAMERA, "permgrouprequest_camera",
                    R.string.islands_camera_access, required, null);
        }
    }

    public static class MicrophonePermission extends PermissionRequest {
        public MicrophonePermission(boolean required, Function0 action, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? true : required, action);
        }

        public MicrophonePermission(boolean required, Function0<Unit> action) {
            super(action, 24101, Manifest.permission.RECORD_AUDIO, "permgrouprequest_microphone",
                    R.string.islands_microphone_access, required, null);
        }
    }

    public static class StoragePermission extends PermissionRequest {
        public StoragePermission(boolean required, Function0 action, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? true : required, action);
        }

        public StoragePermission(boolean required, Function0<Unit> action) {
            super(action, 24102, Manifest.permission.WRITE_EXTERNAL_STORAGE, "permgrouprequest_storage",
                    R.string.NSPhotoLibraryUsageDescription, required, null);
        }
    }

    public static class ContactsPermission extends PermissionRequest {
        public ContactsPermission(boolean required, Function0 action, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? true : required, action);
        }

        public ContactsPermission(boolean required, Function0<Unit> action) {
            super(action, 24103, Manifest.permission.READ_CONTACTS, "permgrouprequest_contacts",
                    R.string.NSContactsUsageDescription, required, null);
        }
    }

    /**
     * Holds no members and exists only for the Companion field.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
