package app.zaltavan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Intent that opens ZaltaVanActivity for one world, carrying its asset, title and owner flag as
 * extras.
 */
public final class WorldIntent extends Intent {
    public WorldIntent(Context packageContext, String asset, String title, boolean isOwner, Uri uri) {
        super(packageContext, ZaltaVanActivity.class);
        Intrinsics.checkNotNullParameter(packageContext, "packageContext");
        Intrinsics.checkNotNullParameter(asset, "asset");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(uri, "uri");
        putExtra("app.zaltavan.KEY_WORLD_ASSET", asset);
        putExtra("app.zaltavan.KEY_WORLD_TITLE", title);
        putExtra("app.zaltavan.KEY_WORLD_IS_OWNER", isOwner);
        setData(uri);
        // setFlags replaces any flags set earlier rather than adding to them.
        setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
    }

    public /* synthetic */ WorldIntent(Context context, String asset, String title, boolean isOwner, Uri uri, int mask, DefaultConstructorMarker marker) {
        // Bit 16 of the mask marks uri as omitted, so it falls back to Uri.EMPTY.
        this(context, asset, title, isOwner, (mask & 16) != 0 ? Uri.EMPTY : uri);
    }
}
