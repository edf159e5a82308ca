/*
 * Gives the same mapping as HandExportRenamer: the hands bundle export's name becomes
 * export_hand.bin, and every other name is returned exactly as passed.
 */
package app.midetra.avatars.data;

import app.midetra.avatars.data.asset_loader.BundleFile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HandSimpleExportRenamer extends Lambda<String> implements Function1<String, String> {

    public static final HandSimpleExportRenamer INSTANCE = new HandSimpleExportRenamer();

    HandSimpleExportRenamer() {
        // Arity 1 matches the single String parameter of invoke.
        super(1);
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Intrinsics.areEqual(it, BundleFile.HANDS_EXPORT.getFileName()) ? "export_hand.bin" : it;
    }
}
