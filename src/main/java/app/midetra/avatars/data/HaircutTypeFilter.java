/*
 * Maps haircut names while keeping one typed export, chosen at construction, under
 * export_hair_type.bin. The other two typed exports become ignore, the main export becomes
 * export_hair.bin, and other names pass through unchanged.
 */
package app.midetra.avatars.data;

import app.midetra.avatars.data.asset_loader.BundleFile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HaircutTypeFilter extends Lambda<String> implements Function1<String, String> {

    final BundleFile type;

    HaircutTypeFilter(BundleFile bundleFile) {
        super(1);
        this.type = bundleFile;
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The main export is checked first, so if type is HAIRCUT_EXPORT, that name still maps to
        // export_hair.bin.
        if (Intrinsics.areEqual(it, BundleFile.HAIRCUT_EXPORT.getFileName())) {
            return "export_hair.bin";
        }
        if (Intrinsics.areEqual(it, BundleFile.HAIRCUT_EXPORT_TYPE_A.getFileName()) || Intrinsics.areEqual(it, BundleFile.HAIRCUT_EXPORT_TYPE_B.getFileName()) || Intrinsics.areEqual(it, BundleFile.HAIRCUT_EXPORT_TYPE_C.getFileName())) {
            // If type matches none of the three typed names, every typed name falls through to
            // ignore.
            return Intrinsics.areEqual(it, type.getFileName()) ? "export_hair_type.bin" : "ignore";
        }
        return it;
    }
}
