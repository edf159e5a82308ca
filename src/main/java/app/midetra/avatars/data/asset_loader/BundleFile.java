/*
 * Names the files found in asset bundles, one constant per file together with its file name. Many
 * constants share a name such as export.bin, so the file name alone does not tell constants apart.
 * The nested HaircutExportResolver, reached through the static Companion field, picks one of the
 * four haircut export constants from a haircut id.
 */
package app.midetra.avatars.data.asset_loader;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum BundleFile implements AssetFile
{
    EYELASHES("eyelashes.model.bin"),
    EYES_BIN("eyes.bin"),
    EYES_SHP("eyes.shp"),
    GLASSES_FRAME("frame_indices.bin"),
    GLASSES_LENS("lens_indices.bin"),
    HAIRCUT_EXPORT("export.bin"),
    HAIRCUT_EXPORT_TYPE_A("export_type_a.bin"),
    HAIRCUT_EXPORT_TYPE_B("export_type_b.bin"),
    HAIRCUT_EXPORT_TYPE_C("export_type_c.bin"),
    HEADWEAR_EXPORT("export.bin"),
    HEADWEAR_PROPSET("prop.set"),
    BINDI_EXPORT("export.bin"),
    BEARD_EXPORT("export.bin"),
    MUSTACHE_EXPORT("export.bin"),
    BRISTLE_EXPORT("export.bin"),
    LIPSTICK_EXPORT("Lipstick.bin"),
    GLASSES_COLORS_CSV("glassesFrameColors.txt"),
    UNIVERSAL_COLORS_CSV("universal_colors.txt"),
    MASK_COLORS_CSV("mask_colors.txt"),
    EYEBROW_VECTORS_DAT("custom_brows.bin"),
    EYE_COLORS_CSV("eyeColors.txt"),
    EYESHADOW_COLORS_CSV("shadowColors.txt"),
    EYELINER_COLORS_CSV("eyelinerColors.txt"),
    LIPS_COLORS_CSV("lipstickColors.txt"),
    HAIRCUT_TYPES_CSV("haircuts_types.txt"),
    HEADWEAR_JSON("headwear.json"),
    HANDS_EXPORT("export.bin"),

    WHOMASK_EXPORT("export.bin"),
    FOOTS_EXPORT("export.bin"),
    SHIRT_EXPORT("export.bin"),
    BINDI_JSON("bindi.json"),

    BUILD_SHAPE_COLORS_CSV("BuildVoxelColors.txt"),
    WORLD_ENVIRONMENT_LAYOUT("layout.bin");

    private final String fileName;

    BundleFile(String fileName)
    {
        this.fileName = fileName;
    }

    public static final class HaircutExportResolver {
        private HaircutExportResolver() {}

        // Picks the export file variant from the type suffix in the haircut id
        public final BundleFile resolveHaircutExport(String haircutId)
        {
            Intrinsics.checkNotNullParameter(haircutId, "haircutId");
            // The suffix checks are case-sensitive and run in the order A, B, C. For example,
            // "bob_TYPE_B" gives HAIRCUT_EXPORT_TYPE_B (export_type_b.bin), while "bob" or
            // "bob_type_b" falls through to HAIRCUT_EXPORT (export.bin).
            return StringsKt.endsWith(haircutId, "_TYPE_A", false)
                    ? HAIRCUT_EXPORT_TYPE_A
                    : (StringsKt.endsWith(haircutId, "_TYPE_B", false)
                        ? HAIRCUT_EXPORT_TYPE_B
                        : (StringsKt.endsWith(haircutId, "_TYPE_C", false) ? HAIRCUT_EXPORT_TYPE_C : HAIRCUT_EXPORT));
        }

        /**
         * Constructor that takes a marker and is used to build Companion; it ignores the marker
         * and delegates to the private constructor.
         */
        public HaircutExportResolver(DefaultConstructorMarker marker) {
            this();
        }

    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * Single shared resolver, so callers write BundleFile.Companion.resolveHaircutExport(id).
     */
    public static final BundleFile.HaircutExportResolver Companion = new BundleFile.HaircutExportResolver((DefaultConstructorMarker)null);
}
