/*
 * Renames the shirt bundle export's file name to export_shirt.bin and returns any other name
 * unchanged, through the shared INSTANCE.
 */
package app.midetra.avatars.data;

import app.midetra.avatars.data.asset_loader.BundleFile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShirtExportRenamer extends Lambda<String> implements Function1<String, String> {

    public static final ShirtExportRenamer INSTANCE = new ShirtExportRenamer();

    ShirtExportRenamer() {
        super(1);
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The match is exact and case-sensitive, so only the export's own file name is replaced.
        return Intrinsics.areEqual(it, BundleFile.SHIRT_EXPORT.getFileName()) ? "export_shirt.bin" : it;
    }
}
