/*
 * Renames the hands bundle export's file name to export_hand.bin and returns any other name
 * unchanged, as a one-argument string function reached through INSTANCE.
 */
package app.midetra.avatars.data;

import app.midetra.avatars.data.asset_loader.BundleFile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HandExportRenamer extends Lambda<String> implements Function1<String, String> {

    public static final HandExportRenamer INSTANCE = new HandExportRenamer();

    HandExportRenamer() {
        super(1);
    }

    public final String invoke(String it) {
        // Rejects a null name before the comparison runs.
        Intrinsics.checkNotNullParameter(it, "it");
        return Intrinsics.areEqual(it, BundleFile.HANDS_EXPORT.getFileName()) ? "export_hand.bin" : it;
    }
}
