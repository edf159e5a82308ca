/*
 * Builds a cache directory under the app's files directory once, at class load, and exposes it
 * through a singleton. Koin must already be started when the class is first touched. The folder is
 * named from a string resource, and one subfolder is created per media type.
 */
package app.midetra.m.session;

import android.content.Context;
import android.util.Log;

import app.midetra.assembly.ResourceIds;
import io.magic.common.MediaType2;

import java.io.File;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.scope.Scope;

public final class CacheDirHolder implements KoinComponent {

    public static final CacheDirHolder INSTANCE = new CacheDirHolder();
    private static final File cacheDir;

    static {
        // Context is resolved from the Koin root scope
        Scope rootScope = INSTANCE.getKoin().getScopeRegistry().getRootScope();
        KClass<?> contextClass = Reflection.getOrCreateKotlinClass(Context.class);
        String folderName = null;
        Context context = (Context) rootScope.get(contextClass, null, null);
        StringBuilder path = new StringBuilder();
        File filesDir = context.getFilesDir();
        StringBuilder basePath = path.append(filesDir.getAbsolutePath()).append("/");
        int folderNameId = ResourceIds.status_bar_notification_info_overflow;
        try {
            folderName = context.getResources().getString(folderNameId);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
        }
        // If the resource lookup failed, the name is empty and the path is just the files
        // directory plus a trailing slash.
        String fullPath = basePath.append(folderName == null ? "" : folderName).toString();
        File dir = new File(fullPath);
        if (!dir.exists()) {
            // mkdir creates only the last path segment, and its result is ignored, so a failure
            // surfaces only later.
            dir.mkdir();
        }
        MediaType2[] mediaTypes = MediaType2.values();
        for (MediaType2 mediaType : mediaTypes) {
            mediaType.createFolder(dir);
        }
        cacheDir = dir;
    }

    private CacheDirHolder() {}

    public final File getCacheDir() {
        return cacheDir;
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
