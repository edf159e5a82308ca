/*
 * Exposes device identity through the MediaSource interface. The name, MIME type and extension
 * slots carry the manufacturer, model and Android ID, and path is always empty. The two suspend
 * methods return at once without suspending.
 */
package app.midetra.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import io.magic.common.MediaSource;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DeviceInfo implements MediaSource {
    private final Context context;
    private final String path;

    public DeviceInfo(Context context) {
        this.context = context;
        path = "";
    }

    // Device manufacturer
    @Override
    public String getName() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getPath() {
        return path;
    }

    // Device model
    @Override
    public String getMimeType() {
        return Build.MODEL;
    }

    // Android ID of the device, or an empty string
    @Override
    public String getExtension() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can yield null, which is turned into an empty string so
        // callers never receive null.
        return androidId == null ? "" : androidId;
    }

    @Override
    public Object save(Continuation<? super Unit> continuation) {
        // Returning a value instead of suspending ends the call immediately; nothing is written.
        return Unit.INSTANCE;
    }

    @Override
    public Object readText(Continuation<? super String> continuation) {
        // Completes immediately with a null text.
        return null;
    }
}
