/*
 * Exposes a lazily loaded JSON asset bundle as a model provider, decoding two named byte entries
 * to UTF-8 strings and pointing at the haircuts directory. The bundle is built once, by the shared
 * initializer, on the first getter call that needs it.
 */
package app.midetra.assembly;

import app.midetra.catalog.ModelProvider;
import app.midetra.avatars.data.AppDirs;
import app.midetra.avatars.data.AssetsBundle;

import java.io.File;
import java.nio.charset.StandardCharsets;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AvatarAssets implements ModelProvider {
    public static final Companion Companion = new Companion();

    // JSON asset bundle, loaded on first access
    private final Lazy<AssetsBundle> bundle = LazyKt.lazy(AssetsBundleInitializer.INSTANCE);

    @Override
    public String getJson() {
        // A missing entry throws IllegalArgumentException, and a value that isn't a byte array
        // would throw ClassCastException at the cast.
        Object value = getBundle().get("beards.json");
        if (value == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        byte[] bytes = (byte[]) value;
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public String getName() {
        Object value = getBundle().get("data.json");
        if (value == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        byte[] bytes = (byte[]) value;
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public File getDirectory() {
        return AppDirs.AvatarDirs.INSTANCE.getHaircutsDir();
    }

    private AssetsBundle getBundle() {
        // Kotlin's default lazy is synchronized, so concurrent first calls still load the bundle
        // only once.
        return bundle.getValue();
    }

    public static final class Companion {
        private Companion() {}
    }
}
