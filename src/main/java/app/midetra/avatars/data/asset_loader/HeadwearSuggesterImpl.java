/*
 * Provides the single suggester instance and hands the work to native code. suggest builds a
 * Suggested with an empty export, hideEars false and the given ids. It passes that object and the
 * headwear map to the native method, then returns the same object.
 */
package app.midetra.avatars.data.asset_loader;

import android.util.ArrayMap;

import androidx.annotation.Keep;

import io.magic.common.BinaryProvider;
import kotlin.jvm.internal.Intrinsics;

public final class HeadwearSuggesterImpl implements HeadwearSuggester{
    public static final HeadwearSuggesterImpl INSTANCE = new HeadwearSuggesterImpl();

    private HeadwearSuggesterImpl() {}

    @Override
    public HeadwearSuggester.Suggested suggest(ArrayMap<String, BinaryProvider> headwearExport, String currentHaircutId, String currentHeadwearId) {
        Intrinsics.checkNotNullParameter(headwearExport, "headwearExport");
        Intrinsics.checkNotNullParameter(currentHaircutId, "currentHaircutId");
        Intrinsics.checkNotNullParameter(currentHeadwearId, "currentHeadwearId");
        HeadwearSuggester.Suggested suggested = new HeadwearSuggester.Suggested("", false, currentHaircutId, currentHeadwearId);
        // The native method returns nothing, so any result has to reach the caller through the
        // Suggested passed in; calling it before its native library is loaded fails with
        // UnsatisfiedLinkError.
        this.getHaircutForHeadwearNative(headwearExport, suggested);
        return suggested;
    }

    @Keep
    private final native void getHaircutForHeadwearNative(ArrayMap<String, BinaryProvider> headwearExport, HeadwearSuggester.Suggested suggested);
}
