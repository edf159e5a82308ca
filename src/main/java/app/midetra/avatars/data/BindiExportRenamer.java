/*
 * Swaps the bindi bundle export's file name for export_bindi.bin and returns any other name as
 * given, through the shared INSTANCE.
 */
package app.midetra.avatars.data;

import app.midetra.avatars.data.asset_loader.BundleFile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BindiExportRenamer extends Lambda<String> implements Function1<String, String> {

    public static final BindiExportRenamer INSTANCE = new BindiExportRenamer();

    BindiExportRenamer() {
        super(1);
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // This is a plain equals comparison, so a name that differs in case or carries a path
        // prefix passes through unchanged.
        return Intrinsics.areEqual(it, BundleFile.BINDI_EXPORT.getFileName()) ? "export_bindi.bin" : it;
    }
}
