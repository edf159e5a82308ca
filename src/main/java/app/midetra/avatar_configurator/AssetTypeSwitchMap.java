package app.midetra.avatar_configurator;

import app.midetra.avatars.data.asset_loader.AssetDirectory;

/**
 * Maps AssetDirectory ordinals to the case numbers two switches use; unlisted types stay 0 and fall to
 * the default case.
 */
public final class AssetTypeSwitchMap {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0 = new int[AssetDirectory.values().length];
    public static final /* synthetic */ int[] $EnumSwitchMapping$1;

    static {
        AssetDirectory glasses = AssetDirectory.GLASSES;
        $EnumSwitchMapping$0[glasses.ordinal()] = 1;
        AssetDirectory brows = AssetDirectory.BROWS;
        $EnumSwitchMapping$0[brows.ordinal()] = 2;
        // The second table numbers the same two types in reverse order, so each switch sees its
        // own case order.
        $EnumSwitchMapping$1 = new int[AssetDirectory.values().length];
        $EnumSwitchMapping$1[brows.ordinal()] = 1;
        $EnumSwitchMapping$1[glasses.ordinal()] = 2;
    }
}
