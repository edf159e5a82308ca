/*
 * Maps haircut bundle names. The main haircut export becomes export_hair.bin, each of the three
 * typed haircut exports becomes the literal string ignore, and all other names pass through
 * unchanged.
 */
package app.midetra.avatars.data;

import app.midetra.avatars.data.asset_loader.BundleFile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HaircutIgnoreFilter extends Lambda<String> implements Function1<String, String> {

    public static final HaircutIgnoreFilter INSTANCE = new HaircutIgnoreFilter();

    HaircutIgnoreFilter() {
        super(1);
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (Intrinsics.areEqual(it, BundleFile.HAIRCUT_EXPORT.getFileName())) {
            return "export_hair.bin";
        }
        // Typed variants A, B and C all collapse to the same ignore value, so none of them keeps a
        // name of its own.
        return (Intrinsics.areEqual(it, BundleFile.HAIRCUT_EXPORT_TYPE_A.getFileName()) || Intrinsics.areEqual(it, BundleFile.HAIRCUT_EXPORT_TYPE_B.getFileName()) || Intrinsics.areEqual(it, BundleFile.HAIRCUT_EXPORT_TYPE_C.getFileName())) ? "ignore" : it;
    }
}
