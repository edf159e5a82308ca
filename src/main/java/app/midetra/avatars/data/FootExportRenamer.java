/*
 * Renames the feet bundle export's file name to export_foot.bin and returns any other name
 * unchanged, as a singleton one-argument function.
 */
package app.midetra.avatars.data;

import app.midetra.avatars.data.asset_loader.BundleFile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FootExportRenamer extends Lambda<String> implements Function1<String, String> {

    public static final FootExportRenamer INSTANCE = new FootExportRenamer();

    FootExportRenamer() {
        // Arity 1 tells the Kotlin Lambda base that invoke takes one argument.
        super(1);
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Intrinsics.areEqual(it, BundleFile.FOOTS_EXPORT.getFileName()) ? "export_foot.bin" : it;
    }
}
