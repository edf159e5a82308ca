/*
 * Builds maps from names to BinaryProvider for avatar parts, a world or a scene by reading files
 * from an avatar folder or a shared asset folder. Each build method gets a fresh map from buildMap
 * and fills it through private loaders, where most part builders first put an "id" entry. Image
 * files become textures and other files become binaries held in a ten-entry LRU cache, so repeated
 * builds share one BaseSet per file. Eyebrow vectors and shape colors are parsed on demand into
 * fields and re-read while they stay empty. Missing files surface as FileNotFoundException through
 * rethrow, and empty ids or a missing shared folder as IllegalArgumentException. For hats, the
 * injected HeadwearSuggester decides which haircut export buildHead loads.
 */
package app.midetra.avatars.data;

import android.util.ArrayMap;

import app.midetra.avatars.data.asset_loader.AssetDirectory;
import app.midetra.avatars.data.asset_loader.AssetFile;
import app.midetra.avatars.data.asset_loader.BundleFile;
import app.midetra.avatars.data.asset_loader.HeadwearSuggester;
import app.midetra.avatars.data.asset_loader.ModelFile;
import app.midetra.avatars.data.asset_loader.OverlayFile;

import io.magic.common.BinaryProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.NotImplementedError;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Acts as a HeadwearSuggester itself by forwarding suggest to the one it is given, which
 * resolveHeadwearRequirements calls through this object.
 */
public final class AvatarAssetBuilder implements HeadwearSuggester {

    /**
     * The companion only has constructors and holds no members.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Keeps up to ten loaded binaries keyed by file, so repeated builds reuse the same BaseSet
     * instead of re-reading the file.
     */
    private final androidx.collection.LruCache<File, BaseSet> fileCache = new androidx.collection.LruCache<>(10);
    /**
     * Receives the headwear export map together with the current haircut and headwear ids; see
     * suggest and resolveHeadwearRequirements.
     */
    private final HeadwearSuggester suggester;
    /**
     * Parsed rows of the build shape colors CSV as an id and three channels; empty until
     * getShapeColors finds a non-empty file.
     */
    private List<Pair<String, float[]>> buildShapeColors;
    /**
     * Filled by loadEyebrowVectorsOnce; getEyebrowVectors returns this list itself, and
     * buildEyebrows indexes into it.
     */
    private List<float[]> eyebrowVectors = CollectionsKt.emptyList();
    /**
     * Accepted glasses shape ids are the strings "0" to "124"; a padded id like "07" is not in the
     * set and is rejected.
     */
    private final Set<String> shapeIds = CollectionsKt.toSet(CollectionsKt.map(new IntRange(0, 124), new Function1<Integer, String>() {
        @Override
        public final String invoke(Integer it) {
            return String.valueOf(it);
        }
    }));
    // Alternative folder names tried when an asset folder does not exist
    private static final Map<String, String> headwearAliases = MapsKt.mapOf(TuplesKt.to("HW_0001_WatchCap", "HW_A_0001_WatchCap"), TuplesKt.to("HW_0002_KnitHat", "HW_B_0002_KnitHat"), TuplesKt.to("HW_0003_Beanie", "HW_B_0003_Beanie"), TuplesKt.to("HW_0004_WinterBeanie", "HW_B_0004_WinterBeanie"), TuplesKt.to("HW_0005_CabbyHat", "HW_A_0005_CabbyHat"), TuplesKt.to("HW_0006_PatrolCap", "HW_A_0006_PatrolCap"), TuplesKt.to("HW_0007_BaseballCap", "HW_A_0007_BaseballCap"), TuplesKt.to("HW_0008_Snapback", "HW_A_0008_Snapback"), TuplesKt.to("HW_0009_Gatsby", "HW_A_0009_Gatsby"), TuplesKt.to("HW_0010_Ivy", "HW_A_0010_Ivy"), TuplesKt.to("HW_0011_Boater", "HW_A_0011_Boater"), TuplesKt.to("HW_0012_Panama", "HW_A_0012_Panama"), TuplesKt.to("HW_0013_FedoraHat", "HW_A_0013_FedoraHat"), TuplesKt.to("HW_0015_Derby", "HW_A_0015_Derby"), TuplesKt.to("HW_0016_Cylinder", "HW_A_0016_Cylinder"), TuplesKt.to("HW_0017_Breton", "HW_A_0017_Breton"), TuplesKt.to("HW_0018_Beret", "HW_A_0018_Beret"), TuplesKt.to("HW_0019_Bucket", "HW_A_0019_Bucket"), TuplesKt.to("HW_0020_BigBucket", "HW_A_0020_BigBucket"), TuplesKt.to("HW_0023_Ushanka", "HW_B_0023_Ushanka"), TuplesKt.to("HW_0025_WizardHat", "HW_A_0025_WizardHat"), TuplesKt.to("HW_0030_Sikh", "HW_C_0030_Sikh"), TuplesKt.to("HW_0032_Sambrero", "HW_A_0032_Sambrero"), TuplesKt.to("HW_0033_Hijab_1", "HW_C_0033_Hijab_1"), TuplesKt.to("HW_0034_Hijab_2", "HW_C_0034_Hijab_2"), TuplesKt.to("HW_0035_Hijab_3", "HW_C_0035_Hijab_3"));

    /**
     * The shape colors start empty, so the first getShapeColors call reads the CSV.
     */
    public AvatarAssetBuilder(HeadwearSuggester headwearSuggester) {
        Intrinsics.checkNotNullParameter(headwearSuggester, "headwearSuggester");
        this.suggester = headwearSuggester;
        this.buildShapeColors = CollectionsKt.emptyList();
    }

    /**
     * Returns a texture only for names whose guessed content type contains "image" or whose
     * extension is "pkm"; any other file gives null, so callers can fall back to loading it as
     * binary.
     */
    private final BaseSet loadImageSet(File $this$loadImageSet) {
        BaseSet baseSetLoadTexture;
        // The type is guessed from the file name only, without reading the contents. A name like
        // "iris_03.png" gives an image type, while ".pkm" has no guessed type and passes only
        // through the extension check below.
        String contentTypeGuessContentTypeFromName = URLConnection.guessContentTypeFromName($this$loadImageSet.getName());
        BaseSet noSet = null;
        if (!(contentTypeGuessContentTypeFromName != null ? StringsKt.contains(contentTypeGuessContentTypeFromName, "image", false) : false)) {
            if (!(Intrinsics.areEqual(FilesKt.getExtension($this$loadImageSet), "pkm"))) {
                // Clearing the parameter marks the file as not an image, so the return below
                // yields null.
                $this$loadImageSet = null;
            }
        }
        return ($this$loadImageSet == null || (baseSetLoadTexture = loadTexture($this$loadImageSet)) == null) ? noSet : baseSetLoadTexture;
    }

    /**
     * Like loadFolderBinary but loads the named file as an image; throws FileNotFoundException
     * when the folder cannot be listed, lacks the file, or the file is not an image type.
     */
    private final BaseSet loadRequiredAsset(File $this$loadRequiredAsset, AssetFile asset) {
        BaseSet baseSetFindImageAsset;
        // listFiles gives null for a path that is not a listable directory, and that case ends in
        // the same FileNotFoundException as a missing file.
        File[] fileArrListFiles = $this$loadRequiredAsset.listFiles();
        if (fileArrListFiles != null && (baseSetFindImageAsset = findImageAsset(ArraysKt.filter(fileArrListFiles, new Function1<File, Boolean>() {
            @Override
            public final Boolean invoke(File it) {
                return it.isFile();
            }
        }), asset)) != null) {
            return baseSetFindImageAsset;
        }
        // throwMissingFile always throws, so the following throw is never reached.
        throwMissingFile($this$loadRequiredAsset, asset.getFileName());
        throw null;
    }

    /**
     * Never returns; the Void result lets callers write "throw null" after it to satisfy the
     * compiler.
     */
    private final Void throwMissingFile(File folder, String fileName) {
        // rethrow lets the checked FileNotFoundException leave methods that do not declare it.
        throw rethrow(new FileNotFoundException("Avatar folder \"" + folder.getPath() + "\" should contain \"" + fileName + "\" file!"));
    }

    /**
     * Runs the builder on a fresh map and returns that map, so each build call gets its own
     * result.
     */
    private final ArrayMap<String, BinaryProvider> buildMap(Function1<? super ArrayMap<String, BinaryProvider>, Unit> builder) {
        // A new map per call means no build shares entries with another, even though the BaseSet
        // values inside may be shared through the cache.
        ArrayMap<String, BinaryProvider> map = new ArrayMap<>();
        builder.invoke(map);
        return map;
    }

    /**
     * An empty list doubles as "not loaded", so a missing or empty eyebrow file is re-read on
     * every call.
     */
    private final void loadEyebrowVectorsOnce(File sharedFolder) {
        if (this.eyebrowVectors.isEmpty()) {
            // The eyebrow data sits directly in the shared folder under the BundleFile's file
            // name.
            this.eyebrowVectors = readEyebrowVectors(new File(sharedFolder, BundleFile.EYEBROW_VECTORS_DAT.getFileName()));
        }
    }

    /**
     * Loads every model file by its exact name, failing only for required ones, then adds each
     * image file in the folder under its own file name.
     */
    private final void loadAvatarFolder(final ArrayMap<String, BinaryProvider> $this$loadAvatarFolder, File avatarFolder) {
        // An unlistable avatar folder adds nothing and skips the required-file checks as well.
        File[] fileArrListFiles = avatarFolder.listFiles();
        if (fileArrListFiles != null) {
            List<File> files = ArraysKt.filter(fileArrListFiles, new Function1<File, Boolean>() {
                @Override
                public final Boolean invoke(File it) {
                    return it.isFile();
                }
            });
            // Model files are tried in enum order; each found one goes in under its exact file
            // name.
            for (ModelFile file : ModelFile.values()) {
                BaseSet binary = findBinaryAsset(files, file);
                if (binary != null) {
                    $this$loadAvatarFolder.put(file.getFileName(), binary);
                    if (binary != null) {
                        continue;
                    }
                }
                // A required file that is missing stops the build here, before any image file of
                // the folder is added.
                if (file.isRequired()) {
                    throwMissingFile(avatarFolder, file.getFileName());
                    throw null;
                }
            }
            // Image files go in after the model binaries, so an image whose name matches a model
            // file replaces that entry.
            for (File imageFile : files) {
                BaseSet assetSet = loadImageSet(imageFile);
                if (assetSet != null) {
                    $this$loadAvatarFolder.put(imageFile.getName(), assetSet);
                }
            }
        }
    }

    /**
     * The order sets priority: the glasses-folder files go in after frameind and lensind and could
     * replace them by name, and glassrefl goes in last, so no folder file can replace it.
     */
    private final void loadGlassesSet(ArrayMap<String, BinaryProvider> $this$loadGlassesSet, File glassesFolder) {
        // Callers pass the shared folder here, so frameind and lensind come from its top level,
        // while loadGlassesFiles reads its glasses subfolder.
        putAssetId($this$loadGlassesSet, AvatarPart.GLASSES);
        putFrameIndex($this$loadGlassesSet, glassesFolder);
        putLensIndex($this$loadGlassesSet, glassesFolder);
        loadGlassesFiles($this$loadGlassesSet, glassesFolder);
        putGlassReflection($this$loadGlassesSet, glassesFolder);
    }

    private final void loadBeardAsset(ArrayMap<String, BinaryProvider> $this$loadBeardAsset, File sharedFolder, String beardId) {
        // The folder is "<beard dir>/<beardId>" under the shared folder; for id "12" that is
        // "<beard dir>/12". The renamer chooses each file's key.
        StringBuilder beardFolder = new StringBuilder().append(AssetDirectory.BEARD.getFileName()).append('/');
        loadAssetFolder($this$loadBeardAsset, new File(sharedFolder, beardFolder.append(beardId).toString()), BeardExportRenamer.INSTANCE);
    }

    private final void loadBindiAsset(ArrayMap<String, BinaryProvider> $this$loadBindiAsset, File sharedFolder, String bindiId) {
        StringBuilder bindiFolder = new StringBuilder().append(AssetDirectory.BINDI.getFileName()).append('/');
        loadAssetFolder($this$loadBindiAsset, new File(sharedFolder, bindiFolder.append(bindiId).toString()), BindiExportRenamer.INSTANCE);
    }

    private final void loadBristleAsset(ArrayMap<String, BinaryProvider> $this$loadBristleAsset, File sharedFolder, String bristleId) {
        StringBuilder bristleFolder = new StringBuilder().append(AssetDirectory.BRISTLE.getFileName()).append('/');
        loadAssetFolder($this$loadBristleAsset, new File(sharedFolder, bristleFolder.append(bristleId).toString()), BristleExportRenamer.INSTANCE);
    }

    /**
     * The color goes in unchanged as a float array under "color_dif".
     */
    private final void putColorDiff(ArrayMap<String, BinaryProvider> $this$putColorDiff, float[] color) {
        $this$putColorDiff.put("color_dif", new BaseSet.FloatArraySet(color));
    }

    /**
     * Iris image is looked up as "<eyes dir>/iris_<id>.png"; an empty, absent or non-image file
     * throws FileNotFoundException.
     */
    private final void loadEyeIris(ArrayMap<String, BinaryProvider> $this$loadEyeIris, File avatarFolder, String eyeId) {
        // The id is used without padding; "03" gives "<eyes dir>/iris_03.png" and "3" gives "<eyes
        // dir>/iris_3.png".
        String pth = AssetDirectory.EYES.getFileName() + "/iris_" + eyeId + ".png";
        File file = new File(avatarFolder, pth);
        BaseSet assetSet = null;
        // length() is 0 for a file that does not exist, so an absent file and an empty file both
        // take the throwing path.
        File file2 = file.length() > 0 ? file : null;
        if (file2 != null) {
            BaseSet assetSet2 = loadImageSet(file2);
            if (assetSet2 != null) {
                assetSet = assetSet2;
            } else if (assetSet2 == null) {
                throwMissingFile(avatarFolder, pth);
                throw null;
            }
            // Stored under "eye.png" whatever the source file is called.
            $this$loadEyeIris.put("eye.png", assetSet);
            return;
        }
        throwMissingFile(avatarFolder, pth);
        throw null;
    }

    private final void loadEyebrowIndex(ArrayMap<String, BinaryProvider> $this$loadEyebrowIndex, File sharedFolder, int index) {
        loadEyebrowVectorsOnce(sharedFolder);
        // The list is empty when the eyebrow file is missing or empty, so every index is rejected
        // in that case.
        int len = this.eyebrowVectors.size();
        // Valid indices are 0 to size-1; with no eyebrow data loaded, every index is rejected.
        boolean inRange = 0 <= index && len > index;
        if (inRange) {
            putEyebrowsShape($this$loadEyebrowIndex, this.eyebrowVectors.get(index));
        } else {
            throw new IllegalArgumentException(("Eyebrows with index " + index + " do not exist").toString());
        }
    }

    /**
     * Checks only that the path exists; a plain file passes, and later listings of it give null.
     */
    private final void ensureFolderExists(File $this$ensureFolderExists) {
        if (!$this$ensureFolderExists.exists()) {
            throw new IllegalArgumentException(("Shared folder (" + $this$ensureFolderExists + ") should exist!").toString());
        }
    }

    private final void putEyebrowsShape(ArrayMap<String, BinaryProvider> $this$putEyebrowsShape, float[] shape) {
        // The caller's vector goes in under "eyebrows_shape", whether it came from the eyebrow
        // file or from buildEyebrowShape.
        $this$putEyebrowsShape.put("eyebrows_shape", new BaseSet.FloatArraySet(shape));
    }

    /**
     * Expects "id,r,g,b"; a one-character id is zero-padded, so "7" becomes "07" to match the
     * "%02d" ids. Fewer than four fields throws.
     */
    private final Pair<String, float[]> parseColorRow(String it) {
        // Fields after the fourth are ignored, a non-numeric channel throws NumberFormatException,
        // and an empty id becomes "0".
        List row = StringsKt.split(it, new String[]{","}, false, 0);
        String id = (String) row.get(0);
        return TuplesKt.to(id.length() < 2 ? '0' + id : id, new float[]{Float.parseFloat((String) row.get(1)), Float.parseFloat((String) row.get(2)), Float.parseFloat((String) row.get(3))});
    }

    /**
     * Pupil image is looked up as "<eyes dir>/pupil_<id>.png" and stored under "eye_mask"; a
     * missing or non-image file throws.
     */
    private final void loadEyePupil(ArrayMap<String, BinaryProvider> $this$loadEyePupil, File avatarFolder, String pupilId) {
        // Like the iris lookup but with the "pupil_" prefix, and the result goes to "eye_mask",
        // not "eye.png"; the id is not padded.
        String pth = AssetDirectory.EYES.getFileName() + "/pupil_" + pupilId + ".png";
        File file = new File(avatarFolder, pth);
        BaseSet assetSet = null;
        File file2 = file.length() > 0 ? file : null;
        if (file2 != null) {
            BaseSet assetSet2 = loadImageSet(file2);
            if (assetSet2 != null) {
                assetSet = assetSet2;
            } else if (assetSet2 == null) {
                throwMissingFile(avatarFolder, pth);
                throw null;
            }
            $this$loadEyePupil.put("eye_mask", assetSet);
            return;
        }
        throwMissingFile(avatarFolder, pth);
        throw null;
    }

    /**
     * Uses the first file whose name equals the asset's file name exactly; returns null when none
     * matches.
     */
    private final BaseSet findBinaryAsset(Collection<? extends File> collection, final AssetFile asset) {
        // Stops at the first file whose name equals the asset's name exactly, case included, and
        // loads it through the binary cache.
        Iterator<? extends File> it = collection.iterator();
        File file = null;
        while (it.hasNext()) {
            File element = it.next();
            if (Intrinsics.areEqual(element.getName(), asset.getFileName())) {
                file = element;
                break;
            }
        }
        if (file != null) {
            return loadBinaryCached(file);
        }
        return null;
    }

    private final void putEyeReflection(ArrayMap<String, BinaryProvider> $this$putEyeReflection, File sharedFolder) {
        // The reflection file must sit in the shared folder itself; without it, every eyes build
        // throws.
        $this$putEyeReflection.put("eye_refl", loadRequiredAsset(sharedFolder, OverlayFile.EYE_REFLECTION));
    }

    /**
     * Matches names the same way as findBinaryAsset but loads an image; a matching file that is
     * not an image type gives null.
     */
    private final BaseSet findImageAsset(Collection<? extends File> collection, final AssetFile asset) {
        Iterator<? extends File> it = collection.iterator();
        File file = null;
        while (it.hasNext()) {
            File element = it.next();
            if (Intrinsics.areEqual(element.getName(), asset.getFileName())) {
                file = element;
                break;
            }
        }
        if (file != null) {
            return loadImageSet(file);
        }
        return null;
    }

    private final void putEyelashes(ArrayMap<String, BinaryProvider> $this$putEyelashes, File sharedFolder) {
        // The eyelashes file is required in the shared folder itself and is keyed by its own file
        // name.
        $this$putEyelashes.put(BundleFile.EYELASHES.getFileName(), loadFolderBinary(sharedFolder, BundleFile.EYELASHES));
    }

    /**
     * The bottom eyeliner goes to key "overlay2_1.bin"; the top one uses "overlay2_0.bin" in
     * loadEyelinerOverlay1.
     */
    private final void loadEyelinerOverlay2(ArrayMap<String, BinaryProvider> $this$loadEyelinerOverlay2, File sharedFolder, String eyelinerId) {
        // The id is used as the file name under the eyeliner directory, with no extension added.
        String pth = AssetDirectory.EYELINER.getFileName() + "/" + eyelinerId;
        File file = new File(sharedFolder, pth);
        BaseSet binarySet = null;
        File file2 = file.length() > 0 ? file : null;
        if (file2 != null) {
            // Loading goes through the cache, so the same id used for both top and bottom shares
            // one BaseSet under both keys.
            BaseSet binarySet2 = loadBinaryCached(file2);
            if (binarySet2 != null) {
                binarySet = binarySet2;
            } else if (binarySet2 == null) {
                throwMissingFile(sharedFolder, pth);
                throw null;
            }
            $this$loadEyelinerOverlay2.put("overlay2_1.bin", binarySet);
            return;
        }
        throwMissingFile(sharedFolder, pth);
        throw null;
    }

    private final void loadEyelinerOverlay1(ArrayMap<String, BinaryProvider> $this$loadEyelinerOverlay1, File sharedFolder, String eyelinerId) {
        String pth = AssetDirectory.EYELINER.getFileName() + "/" + eyelinerId;
        File file = new File(sharedFolder, pth);
        BaseSet binarySet = null;
        File file2 = file.length() > 0 ? file : null;
        if (file2 != null) {
            BaseSet binarySet2 = loadBinaryCached(file2);
            if (binarySet2 != null) {
                binarySet = binarySet2;
            } else if (binarySet2 == null) {
                throwMissingFile(sharedFolder, pth);
                throw null;
            }
            $this$loadEyelinerOverlay1.put("overlay2_0.bin", binarySet);
            return;
        }
        throwMissingFile(sharedFolder, pth);
        throw null;
    }

    private final void loadFootAsset(ArrayMap<String, BinaryProvider> $this$loadFootAsset, File sharedFolder) {
        // The foot folder sits directly under the shared folder, with keys from FootExportRenamer.
        loadAssetFolder($this$loadFootAsset, new File(sharedFolder, AssetDirectory.FOOT.getFileName()), FootExportRenamer.INSTANCE);
    }

    private final void putFrameIndex(ArrayMap<String, BinaryProvider> $this$putFrameIndex, File sharedFolder) {
        // The frame file is required; its absence throws FileNotFoundException and no glasses map
        // is returned.
        $this$putFrameIndex.put("frameind", loadFolderBinary(sharedFolder, BundleFile.GLASSES_FRAME));
    }

    private final void putLensIndex(ArrayMap<String, BinaryProvider> $this$putLensIndex, File sharedFolder) {
        $this$putLensIndex.put("lensind", loadFolderBinary(sharedFolder, BundleFile.GLASSES_LENS));
    }

    private final void putGlassReflection(ArrayMap<String, BinaryProvider> $this$putGlassReflection, File sharedFolder) {
        $this$putGlassReflection.put("glassrefl", loadRequiredAsset(sharedFolder, OverlayFile.GLASSES_REFLECTION));
    }

    private final void putGlassesShape(ArrayMap<String, BinaryProvider> $this$putGlassesShape, byte[] bytes) {
        // The caller's bytes are wrapped directly as a binary entry, not read from a file.
        $this$putGlassesShape.put("glasses_shape", new BaseSet.BinarySet(bytes));
    }

    private final void putGlassesId(ArrayMap<String, BinaryProvider> $this$putGlassesId, int shapeId) {
        // The id goes in as a one-element int array.
        $this$putGlassesId.put("glasses_id", new BaseSet.IntArraySet(new int[]{shapeId}));
    }

    /**
     * Every entry in the glasses folder is loaded as a binary under its own name, including
     * subfolders, because nothing filters for files here.
     */
    private final void loadGlassesFiles(ArrayMap<String, BinaryProvider> $this$loadGlassesFiles, File sharedFolder) {
        // A missing glasses subfolder lists as null and adds nothing, unlike the frame and lens
        // files, which are required.
        File[] fileArrListFiles = new File(sharedFolder, AssetDirectory.GLASSES.getFileName()).listFiles();
        if (fileArrListFiles != null) {
            for (File file : fileArrListFiles) {
                Intrinsics.checkNotNullExpressionValue(file, "it");
                $this$loadGlassesFiles.put(file.getName(), loadBinaryCached(file));
            }
        }
    }

    private final void loadHand(ArrayMap<String, BinaryProvider> $this$loadHand, File sharedFolder) {
        // Keys come from HandExportRenamer; a missing hand folder throws unless it has a headwear
        // alias.
        loadAssetFolder($this$loadHand, new File(sharedFolder, AssetDirectory.HAND.getFileName()), HandExportRenamer.INSTANCE);
    }

    /**
     * Picks the row of the eye colors CSV closest to color by squared RGB distance and returns its
     * position as a two-digit id. With an empty or missing CSV the result is "00".
     */
    private final String findNearestEyeColor(File avatarFolder, float[] color) {
        // buildAssetByColor passes the shared folder here, so the CSV is read from there.
        File file = new File(avatarFolder, BundleFile.EYE_COLORS_CSV.getFileName());
        if (file.length() <= 0) {
            file = null;
        }
        // Every line goes through parseColorRow, so each line needs an id and three numeric
        // channels or the whole lookup throws.
        List<String> eyesColors = file != null ? FilesKt.readLines(file, Charsets.UTF_8) : null;
        if (eyesColors == null) {
            eyesColors = CollectionsKt.emptyList();
        }
        List<Pair<String, float[]>> iterable = CollectionsKt.map(eyesColors, new Function1<String, Pair<String, float[]>>() {
            @Override
            public final Pair<String, float[]> invoke(String it) {
                return parseColorRow(it);
            }
        });
        // Distances of 1000 or more never win; if every row is that far, index 0 is used.
        float minDistance = 1000.0f;
        int minIndex = -1;
        int size = iterable.size();
        for (int index = 0; index < size; index++) {
            float[] currentColor = iterable.get(index).getSecond();
            // Squared RGB distance: a color of 0.2, 0.4, 0.6 against a row of 0.3, 0.4, 0.5 gives
            // 0.01 + 0 + 0.01 = 0.02.
            float r = (currentColor[0] - color[0]) * (currentColor[0] - color[0]);
            float distance = r + ((currentColor[1] - color[1]) * (currentColor[1] - color[1])) + ((currentColor[2] - color[2]) * (currentColor[2] - color[2]));
            // A strict comparison, so of two rows at equal distance the earlier one wins.
            if (distance < minDistance) {
                minIndex = index;
                minDistance = distance;
            }
        }
        // The id is the row position, not the id column. For example, the nearest of five rows at
        // position 3 gives "03".
        int indexedColorId = -1 == minIndex ? 0 : minIndex;
        // Two digits at least: row 3 gives "03", row 12 gives "12" and row 120 gives "120".
        String str = String.format(Locale.ENGLISH, "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(indexedColorId)}, 1));
        Intrinsics.checkNotNullExpressionValue(str, "java.lang.String.format(locale, this, *args)");
        return str;
    }

    private final void loadHeadwear(ArrayMap<String, BinaryProvider> $this$loadHeadwear, File avatarFolder, String headwearId) {
        // A folder name missing here may still load through the headwear alias table in
        // loadAssetFolder.
        StringBuilder headwearFolder = new StringBuilder().append(AssetDirectory.HEADWEAR.getFileName()).append('/');
        loadAssetFolder($this$loadHeadwear, new File(avatarFolder, headwearFolder.append(headwearId).toString()), HeadwearExportRenamer.INSTANCE);
    }

    private final void loadHaircut(ArrayMap<String, BinaryProvider> $this$loadHaircut, File avatarFolder, String haircutId, BundleFile type) {
        StringBuilder haircutFolder = new StringBuilder().append(AssetDirectory.HAIRCUT.getFileName()).append('/');
        // Loads the haircut folder with HaircutTypeFilter for the chosen export type, which
        // decides which files become entries.
        loadAssetFolder($this$loadHaircut, new File(avatarFolder, haircutFolder.append(haircutId).toString()), new HaircutTypeFilter(type));
    }

    private final void loadLipstick(ArrayMap<String, BinaryProvider> $this$loadLipstick, File sharedFolder) {
        // The lipstick export is required inside the lipstick directory and always goes to
        // "overlay0_0.bin".
        $this$loadLipstick.put("overlay0_0.bin", loadFolderBinary(new File(sharedFolder, AssetDirectory.LIPSTICK.getFileName()), BundleFile.LIPSTICK_EXPORT));
    }

    private final void loadMustache(ArrayMap<String, BinaryProvider> $this$loadMustache, File sharedFolder, String mustacheId) {
        StringBuilder mustachesFolder = new StringBuilder().append(AssetDirectory.MUSTACHE.getFileName()).append('/');
        loadAssetFolder($this$loadMustache, new File(sharedFolder, mustachesFolder.append(mustacheId).toString()), MustacheExportRenamer.INSTANCE);
    }

    private final void putPca(ArrayMap<String, BinaryProvider> $this$putPca, File pca) {
        // The pca file goes through the cache under "pca"; buildPcaAvatar has already checked that
        // it is not empty.
        $this$putPca.put("pca", loadBinaryCached(pca));
    }

    /**
     * The bottom eyeshadow goes to key "overlay1_1.bin"; the top one uses "overlay1_0.bin" in
     * loadEyeshadowOverlay0.
     */
    private final void loadEyeshadowOverlay1(ArrayMap<String, BinaryProvider> $this$loadEyeshadowOverlay1, File sharedFolder, String eyeshadowId) {
        // Like the eyeliner lookup: the id is the file name under the eyeshadows directory, loaded
        // as a cached binary.
        String pth = AssetDirectory.EYESHADOWS.getFileName() + "/" + eyeshadowId;
        File file = new File(sharedFolder, pth);
        BaseSet binarySet = null;
        File file2 = file.length() > 0 ? file : null;
        if (file2 != null) {
            BaseSet binarySet2 = loadBinaryCached(file2);
            if (binarySet2 != null) {
                binarySet = binarySet2;
            } else if (binarySet2 == null) {
                throwMissingFile(sharedFolder, pth);
                throw null;
            }
            $this$loadEyeshadowOverlay1.put("overlay1_1.bin", binarySet);
            return;
        }
        throwMissingFile(sharedFolder, pth);
        throw null;
    }

    private final void loadEyeshadowOverlay0(ArrayMap<String, BinaryProvider> $this$loadEyeshadowOverlay0, File sharedFolder, String eyeshadowId) {
        String pth = AssetDirectory.EYESHADOWS.getFileName() + "/" + eyeshadowId;
        File file = new File(sharedFolder, pth);
        BaseSet binarySet = null;
        File file2 = file.length() > 0 ? file : null;
        if (file2 != null) {
            BaseSet binarySet2 = loadBinaryCached(file2);
            if (binarySet2 != null) {
                binarySet = binarySet2;
            } else if (binarySet2 == null) {
                throwMissingFile(sharedFolder, pth);
                throw null;
            }
            $this$loadEyeshadowOverlay0.put("overlay1_0.bin", binarySet);
            return;
        }
        throwMissingFile(sharedFolder, pth);
        throw null;
    }

    private final void loadShirt(ArrayMap<String, BinaryProvider> $this$loadShirt, File sharedFolder) {
        // The shirt folder sits under the shared folder, with keys from ShirtExportRenamer.
        loadAssetFolder($this$loadShirt, new File(sharedFolder, AssetDirectory.SHIRT.getFileName()), ShirtExportRenamer.INSTANCE);
    }

    private final void loadHandSimple(ArrayMap<String, BinaryProvider> $this$loadHandSimple, File sharedFolder) {
        // The same id as buildHands, but this reads the simple-hand folder with its own renamer.
        loadAssetFolder($this$loadHandSimple, new File(sharedFolder, AssetDirectory.HAND_SIMPLE.getFileName()), HandSimpleExportRenamer.INSTANCE);
    }

    private final void loadHaircutAsset(ArrayMap<String, BinaryProvider> $this$loadHaircutAsset, File avatarFolder, String haircutId) {
        StringBuilder haircutFolder = new StringBuilder().append(AssetDirectory.HAIRCUT.getFileName()).append('/');
        // The plain haircut load, whose files are filtered through HaircutIgnoreFilter.
        loadAssetFolder($this$loadHaircutAsset, new File(avatarFolder, haircutFolder.append(haircutId).toString()), HaircutIgnoreFilter.INSTANCE);
    }

    /**
     * Loads the headwear into a scratch map only to ask the suggester, then returns the suggested
     * export type, haircut id and hide-ears flag. Defaults are HAIRCUT_EXPORT, the given haircut
     * and false.
     */
    private final Triple<BundleFile, String, Boolean> resolveHeadwearRequirements(final File sharedFolder, final String headwearId, final String haircutId) {
        // The same preconditions as the public builders, since buildHead reaches this only with a
        // non-empty headwear id.
        ensureFolderExists(sharedFolder);
        if (!(headwearId.length() != 0)) {
            throw new IllegalArgumentException("For headwear requirements headwearId should not be empty!".toString());
        }
        // Holders let the anonymous builder write its results back to this method, because a Java
        // lambda body cannot assign locals.
        final Ref.ObjectRef<BundleFile> fromExport = new Ref.ObjectRef<>();
        fromExport.element = BundleFile.HAIRCUT_EXPORT;
        final Ref.ObjectRef<String> exportHaircutId = new Ref.ObjectRef<>();
        exportHaircutId.element = haircutId;
        final Ref.BooleanRef exportHideEars = new Ref.BooleanRef();
        exportHideEars.element = false;
        buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                loadHeadwear($this$buildMap, sharedFolder, headwearId);
                BundleFile typesBundle = BundleFile.HAIRCUT_TYPES_CSV;
                // The haircut types CSV is required in the shared folder, and the suggester sees
                // it under its file name next to the headwear files.
                $this$buildMap.put(typesBundle.getFileName(), loadFolderBinary(sharedFolder, typesBundle));
                HeadwearSuggester.Suggested suggested = AvatarAssetBuilder.this.suggest($this$buildMap, haircutId, headwearId);
                exportHaircutId.element = suggested.getCurrentHaircutId();
                exportHideEars.element = suggested.isHideEars();
                // The suggester's export choice becomes a BundleFile through BundleFile.Companion.
                fromExport.element = BundleFile.Companion.resolveHaircutExport(suggested.getExport());
                // The scratch map is cleared after the suggestion, so none of its data reaches the
                // caller's map.
                $this$buildMap.clear();
                return Unit.INSTANCE;
            }
        });
        // Returns export type, haircut id and hide-ears flag in that order, matching how buildHead
        // reads them.
        return new Triple<>(fromExport.element, exportHaircutId.element, Boolean.valueOf(exportHideEars.element));
    }

    private final void loadTracks(ArrayMap<String, BinaryProvider> $this$loadTracks, File sharedFolder) {
        // Every file under "tracks", nested ones included, is keyed by its bare name, so
        // same-named files in different subfolders replace one another in listing order.
        for (File file : listFilesRecursive(new File(sharedFolder, "tracks"))) {
            $this$loadTracks.put(file.getName(), loadBinaryCached(file));
        }
    }

    /**
     * Always loads the "ST_0007_Sick" folder; maskId is not used.
     */
    private final void loadWhoMask(ArrayMap<String, BinaryProvider> $this$loadWhoMask, File sharedFolder, String maskId) {
        loadAssetFolder($this$loadWhoMask, new File(sharedFolder, AssetDirectory.WHO_MASK.getFileName() + "/ST_0007_Sick"), WhoMaskExportRenamer.INSTANCE);
    }

    /**
     * Returns every file under this path, depth first. A plain file gives a one-element list; an
     * unreadable folder gives an empty list.
     */
    private final List<File> listFilesRecursive(File $this$listFilesRecursive) {
        List files;
        List listOf;
        if ($this$listFilesRecursive.isFile()) {
            listOf = CollectionsKt.listOf($this$listFilesRecursive);
        } else {
            File[] fileArrListFiles = $this$listFilesRecursive.listFiles();
            if (fileArrListFiles != null) {
                // This level's files come first, then each subfolder's files, so the walk is depth
                // first by folder.
                List<File> files2 = CollectionsKt.toList(ArraysKt.filter(fileArrListFiles, new Function1<File, Boolean>() {
                    @Override
                    public final Boolean invoke(File it) {
                        return it.isFile();
                    }
                }));
                List<File> directories = ArraysKt.filter(fileArrListFiles, new Function1<File, Boolean>() {
                    @Override
                    public final Boolean invoke(File it) {
                        return it.isDirectory();
                    }
                });
                List list = new ArrayList();
                for (File directory : directories) {
                    List<File> list2 = listFilesRecursive(directory);
                    CollectionsKt.addAll(list, list2);
                }
                // A folder with no readable children gives an empty list; only files are returned,
                // never directories.
                files = CollectionsKt.plus((Collection) files2, (Iterable) list);
            } else {
                files = null;
            }
            listOf = files;
            if (listOf == null) {
                listOf = CollectionsKt.emptyList();
            }
        }
        return listOf;
    }

    private final void putHideEars(ArrayMap<String, BinaryProvider> $this$putHideEars, boolean hideEars) {
        // Stored as an int, 1 for hidden ears and 0 otherwise.
        $this$putHideEars.put("hide_ears", new BaseSet.IntSet(hideEars ? 1 : 0));
    }

    private final void putAssetId(ArrayMap<String, BinaryProvider> $this$putAssetId, AvatarPart asset) {
        // The part's names object is stored under "id"; buildAssetByType puts nothing else.
        $this$putAssetId.put("id", asset.getNames());
    }

    /**
     * The cache holds the BaseSet, not the bytes, so one loaded file is shared by every map it is
     * put into.
     */
    private final BaseSet loadBinaryCached(File $this$loadBinaryCached) {
        // The key is the File, so two paths to the same file are cached apart. After ten other
        // files, an evicted file gets a new BaseSet, while maps built earlier keep the old one.
        BaseSet currentSet = this.fileCache.get($this$loadBinaryCached);
        if (currentSet == null) {
            currentSet = new BaseSet.BinarySet($this$loadBinaryCached);
            this.fileCache.put($this$loadBinaryCached, currentSet);
        }
        return currentSet;
    }

    /**
     * Hands, simple hands, foot and shirt have no matching part here and throw
     * NotImplementedError.
     */
    private final AvatarPart toAssetKind(AssetDirectory $this$toAssetKind) {
        // Both the upper-case folder constants and the mixed-case category constants map to the
        // same part; EYELASHES has only one constant.
        switch ($this$toAssetKind) {
            case SKIN:
            case SkinColor:
                return AvatarPart.SKIN;
            case HAIRCUT:
            case Hair:
                return AvatarPart.HAIRCUT;
            case BEARD:
            case Beard:
                return AvatarPart.BEARD;
            case MUSTACHE:
            case Multiplasty:
                return AvatarPart.MUSTACHE;
            case BRISTLE:
            case Facepaint:
                return AvatarPart.BRISTLE;
            case HEADWEAR:
            case Headwear:
                return AvatarPart.HEADWEAR;
            case EYES:
            case EyesShape:
                return AvatarPart.EYES;
            case GLASSES:
            case Glasses:
                return AvatarPart.GLASSES;
            case LIPSTICK:
            case MakeupAccent:
                return AvatarPart.LIPS;
            case EYESHADOWS:
            case Shadows:
                return AvatarPart.EYESHADOWS;
            case EYELINER:
            case Eyeliner:
                return AvatarPart.EYELINER;
            case BROWS:
            case Eyebrows:
                return AvatarPart.EYEBROWS;
            case HAND:
                throw new NotImplementedError();
            case HAND_SIMPLE:
                throw new NotImplementedError();
            case FOOT:
                throw new NotImplementedError();
            case SHIRT:
                throw new NotImplementedError();
            case BINDI:
            case Bindi:
                return AvatarPart.BINDI;
            case EYELASHES:
                return AvatarPart.EYELASHES;
            case WHO_MASK:
            case Who:
                return AvatarPart.WHOMASK;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final BaseSet loadTexture(File $this$loadTexture) {
        // Wraps the file as a texture without any check here; loadImageSet decides which files get
        // this.
        return new BaseSet.TextureSet($this$loadTexture);
    }

    private final BaseSet loadFolderBinary(File $this$loadFolderBinary, AssetFile asset) {
        BaseSet baseSetFindBinaryAsset;
        // Like loadRequiredAsset, but the named file is loaded as a cached binary, and an
        // unlistable folder or a missing file throws.
        File[] fileArrListFiles = $this$loadFolderBinary.listFiles();
        if (fileArrListFiles != null && (baseSetFindBinaryAsset = findBinaryAsset(ArraysKt.filter(fileArrListFiles, new Function1<File, Boolean>() {
            @Override
            public final Boolean invoke(File it) {
                return it.isFile();
            }
        }), asset)) != null) {
            return baseSetFindBinaryAsset;
        }
        throwMissingFile($this$loadFolderBinary, asset.getFileName());
        throw null;
    }

    /**
     * An empty or missing file gives an empty list. A record whose count is zero fails the
     * requirement; a truncated record ends in an index error or a short vector.
     */
    private final List<float[]> readEyebrowVectors(File $this$readEyebrowVectors) {
        List vectors;
        File file = $this$readEyebrowVectors.length() > 0 ? $this$readEyebrowVectors : null;
        if (file != null) {
            // The whole file is read into memory before parsing.
            byte[] bytes = FilesKt.readBytes(file);
            if (bytes != null) {
                List vectors2 = new ArrayList();
                int pos = 0;
                // Each record: two header bytes, a little-endian vector count, then count * 3 floats
                while (pos < bytes.length) {
                    // Each record's two header bytes are read but take no part in the result.
                    byte b = bytes[pos];
                    byte b2 = bytes[pos + 1];
                    int step = pos + 2;
                    byte b3 = bytes[step];
                    byte b4 = bytes[step + 1];
                    // The count is a little-endian unsigned 16-bit value; for example bytes 0x02
                    // 0x00 give 2, so 2 * 3 floats = 24 bytes follow.
                    int count = (b3 & 255) | ((b4 & 255) << 8);
                    int step2 = step + 2;
                    // For a record at position 0 with count 2, the floats start at 4 and the slice
                    // covers 4 to 27, that is 24 bytes or 6 floats.
                    byte[] data = ArraysKt.sliceArray(bytes, new IntRange(step2, step2 + (count * 4 * 3) + (-1)));
                    if (!((data.length > 0) && data.length % 4 == 0)) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                    // The floats are read in the device's native byte order, unlike the
                    // little-endian count.
                    FloatBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    ((Buffer) buffer).rewind();
                    // The vector holds count * 3 floats, so count 2 gives a six-float vector.
                    float[] vector = new float[data.length / 4];
                    buffer.get(vector);
                    vectors2.add(vector);
                    // The next record starts two bytes past this record's float data, after its
                    // two header bytes.
                    pos = step2 + (count * 4 * 3) + 2;
                }
                vectors = vectors2;
            } else {
                vectors = null;
            }
        } else {
            vectors = null;
        }
        return vectors != null ? vectors : CollectionsKt.emptyList();
    }

    /**
     * Loads each file in the folder under the name from namePostprocessor; "ignore" skips the
     * file. Non-images are loaded as cached binaries.
     */
    private final void loadAssetFolder(ArrayMap<String, BinaryProvider> $this$loadAssetFolder, File directory, Function1<? super String, String> namePostprocessor) {
        File folder;
        if (directory.exists()) {
            folder = directory;
        } else {
            // A missing folder is retried under its headwear alias in the same parent; if that
            // also fails, FileNotFoundException is thrown.
            String aliasedName = headwearAliases.get(directory.getName());
            File aliasedFolder = aliasedName != null ? new File(directory.getParentFile(), aliasedName) : null;
            if (aliasedFolder != null && aliasedFolder.exists()) {
                folder = aliasedFolder;
            } else {
                throw rethrow(new FileNotFoundException("Avatar folder \"" + directory.getPath() + "\" is not exist!"));
            }
        }
        File[] fileArrListFiles = folder.listFiles();
        if (fileArrListFiles != null) {
            for (File assetFile : ArraysKt.filter(fileArrListFiles, new Function1<File, Boolean>() {
                @Override
                public final Boolean invoke(File it) {
                    return it.isFile();
                }
            })) {
                // The postprocessor's result is the key; different files that map to the same name
                // replace each other in listing order.
                String it = namePostprocessor.invoke(assetFile.getName());
                String key = null;
                if (!Intrinsics.areEqual(it, "ignore")) {
                    key = it;
                }
                if (key != null) {
                    // Images become textures; anything else goes through the binary cache.
                    BaseSet contents = loadImageSet(assetFile);
                    if (contents == null) {
                        contents = loadBinaryCached(assetFile);
                    }
                    $this$loadAssetFolder.put(key, contents);
                }
            }
        }
    }

    /**
     * For EYES, the color picks the nearest iris from the CSV in sharedFolder; every other type
     * just records the color difference.
     */
    public final ArrayMap<String, BinaryProvider> buildAssetByColor(final AssetDirectory asset, final float[] color, final File sharedFolder) {
        Intrinsics.checkNotNullParameter(asset, "asset");
        Intrinsics.checkNotNullParameter(color, "color");
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                // toAssetKind throws NotImplementedError for hand, simple hand, foot and shirt, so
                // those types cannot be built here.
                putAssetId($this$buildMap, toAssetKind(asset));
                if (asset == AssetDirectory.EYES) {
                    ensureFolderExists(sharedFolder);
                    // Both the color CSV and the iris image come from the shared folder, and the
                    // nearest row's position becomes the iris id.
                    loadEyeIris($this$buildMap, sharedFolder, findNearestEyeColor(sharedFolder, color));
                    return Unit.INSTANCE;
                }
                putColorDiff($this$buildMap, color);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * The eye layer of the avatar whose folder is pcaFile: its eye binary and eye shape, each
     * under its file name; a file the folder lacks is left out.
     */
    public final ArrayMap<String, BinaryProvider> buildEyesPcaBundle(File pcaFile, final BundleFile binary, final BundleFile shape) {
        Intrinsics.checkNotNullParameter(pcaFile, "pcaFile");
        // An unlistable folder gives an empty file list, and the result is then an empty map
        // without even an id entry.
        File[] listed = pcaFile.listFiles();
        final List<File> files = listed != null ? ArraysKt.toList(listed) : CollectionsKt.<File>emptyList();
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                for (BundleFile file : new BundleFile[]{binary, shape}) {
                    BaseSet set = findBinaryAsset(files, file);
                    if (set != null) $this$buildMap.put(file.getFileName(), set);
                }
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildPcaAvatar(final File pca, final File avatarFolder) {
        Intrinsics.checkNotNullParameter(pca, "pca");
        Intrinsics.checkNotNullParameter(avatarFolder, "avatarFolder");
        // A zero-length or absent pca file is rejected before any loading.
        if (pca.length() != 0) {
            return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
                @Override
                public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                    Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                    putPca($this$buildMap, pca);
                    // The pca entry goes in first, so a file named "pca" in the avatar folder
                    // replaces it.
                    loadAvatarFolder($this$buildMap, avatarFolder);
                    return Unit.INSTANCE;
                }
            });
        }
        throw new IllegalArgumentException(("Pca file (" + pca + ") should not be empty!").toString());
    }

    public final ArrayMap<String, BinaryProvider> buildBeard(final File sharedFolder, final String beardId) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        Intrinsics.checkNotNullParameter(beardId, "beardId");
        ensureFolderExists(sharedFolder);
        // Checked before any map is built, so an empty id fails without touching the disk beyond
        // the folder check.
        if (!(beardId.length() != 0)) {
            throw new IllegalArgumentException("Beard id can not be empty!".toString());
        }
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.BEARD);
                // The beard folder must exist under the shared folder, or under its alias name, or
                // FileNotFoundException is thrown.
                loadBeardAsset($this$buildMap, sharedFolder, beardId);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildBindi(final File sharedFolder, final String bindiId) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        Intrinsics.checkNotNullParameter(bindiId, "bindiId");
        ensureFolderExists(sharedFolder);
        if (!(bindiId.length() != 0)) {
            throw new IllegalArgumentException("Bindi id can not be empty!".toString());
        }
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.BINDI);
                // The bindi folder works like the beard folder, with keys from BindiExportRenamer.
                loadBindiAsset($this$buildMap, sharedFolder, bindiId);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildBristle(final File sharedFolder, final String bristleId) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        Intrinsics.checkNotNullParameter(bristleId, "bristleId");
        ensureFolderExists(sharedFolder);
        if (!(bristleId.length() != 0)) {
            throw new IllegalArgumentException("Bristle id can not be empty!".toString());
        }
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.BRISTLE);
                // The bristle folder works like the beard folder, with keys from
                // BristleExportRenamer.
                loadBristleAsset($this$buildMap, sharedFolder, bristleId);
                return Unit.INSTANCE;
            }
        });
    }

    public final List<Integer> getShapeColors(File sharedFolder) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        // Colors are parsed once and kept; an empty or missing CSV leaves the list empty, so it is
        // retried on the next call.
        if (this.buildShapeColors.isEmpty()) {
            File file = new File(sharedFolder, BundleFile.BUILD_SHAPE_COLORS_CSV.getFileName());
            if (file.length() <= 0) {
                file = null;
            }
            List<String> lines = file != null ? FilesKt.readLines(file, Charsets.UTF_8) : null;
            if (lines == null) {
                lines = CollectionsKt.emptyList();
            }
            // The parsed rows are kept in the field, so later calls skip the file unless the list
            // came out empty.
            this.buildShapeColors = CollectionsKt.map(lines, new Function1<String, Pair<String, float[]>>() {
                @Override
                public final Pair<String, float[]> invoke(String it) {
                    return parseColorRow(it);
                }
            });
        }
        Iterable rows = this.buildShapeColors;
        Collection colors = new ArrayList(CollectionsKt.collectionSizeOrDefault(rows, 10));
        for (Object row : rows) {
            float[] vals = (float[]) ((Pair) row).getSecond();
            // parseColorRow always yields three channels, so every parsed row passes here.
            if (!(vals.length == 3)) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            // Each channel in 0..1 is scaled to 0..255 with rounding and packed as opaque ARGB;
            // for example 1.0, 0.5, 0 gives 0xFFFF8000.
            int r = (int) ((vals[0] * 255.0f) + 0.5f);
            // Channels are not clamped: 1.2 gives 306, whose ninth bit falls into the alpha byte,
            // so the red byte becomes 0x32.
            int g = (int) ((vals[1] * 255.0f) + 0.5f);
            int b = (int) ((vals[2] * 255.0f) + 0.5f);
            colors.add(Integer.valueOf((-16777216) | (r << 16) | (g << 8) | b));
        }
        return (List) colors;
    }

    public final ArrayMap<String, BinaryProvider> buildEyebrows(final File sharedFolder, final int index) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        ensureFolderExists(sharedFolder);
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.EYEBROWS);
                // The eyebrow file loads on the first call; an index outside 0 to count-1 throws
                // IllegalArgumentException.
                loadEyebrowIndex($this$buildMap, sharedFolder, index);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildEyebrowShape(final float[] shape) {
        Intrinsics.checkNotNullParameter(shape, "shape");
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.EYEBROWS);
                // No file is read; the given vector is stored as the eyebrow shape beside the id.
                putEyebrowsShape($this$buildMap, shape);
                return Unit.INSTANCE;
            }
        });
    }

    public final int getEyebrowCount(File sharedFolder) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        loadEyebrowVectorsOnce(sharedFolder);
        // 0 when the eyebrow file is missing or empty, and then every buildEyebrows index is
        // rejected.
        return this.eyebrowVectors.size();
    }

    public final List<float[]> getEyebrowVectors(File sharedFolder) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        loadEyebrowVectorsOnce(sharedFolder);
        // Returns the field itself, the same list buildEyebrows indexes.
        return this.eyebrowVectors;
    }

    public final ArrayMap<String, BinaryProvider> buildEyelashes(final File sharedFolder) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        ensureFolderExists(sharedFolder);
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.EYELASHES);
                // Fails with FileNotFoundException when the shared folder lacks the eyelashes
                // file.
                putEyelashes($this$buildMap, sharedFolder);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildEyeliner(final File sharedFolder, final String eyelinerBottom, final String eyelinerTop) {
        boolean idsEmpty;
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        Intrinsics.checkNotNullParameter(eyelinerBottom, "eyelinerBottom");
        Intrinsics.checkNotNullParameter(eyelinerTop, "eyelinerTop");
        ensureFolderExists(sharedFolder);
        // At least one id must be non-empty; an empty id just skips that overlay.
        if (eyelinerBottom.length() != 0 || eyelinerTop.length() != 0) {
            idsEmpty = false;
        } else {
            idsEmpty = true;
        }
        if (!idsEmpty) {
            return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
                @Override
                public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                    Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                    putAssetId($this$buildMap, AvatarPart.EYELINER);
                    if (eyelinerBottom.length() > 0) {
                        // The bottom id fills "overlay2_1.bin" and the top id "overlay2_0.bin"; an
                        // empty id leaves that key absent.
                        loadEyelinerOverlay2($this$buildMap, sharedFolder, eyelinerBottom);
                    }
                    if (eyelinerTop.length() > 0) {
                        loadEyelinerOverlay1($this$buildMap, sharedFolder, eyelinerTop);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
        throw new IllegalArgumentException("At least one of ids should be not empty!".toString());
    }

    public final ArrayMap<String, BinaryProvider> buildEyes(final File sharedFolder, final String eyeMaskId, final String eyeColorId) {
        boolean idsEmpty;
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        Intrinsics.checkNotNullParameter(eyeMaskId, "eyeMaskId");
        Intrinsics.checkNotNullParameter(eyeColorId, "eyeColorId");
        ensureFolderExists(sharedFolder);
        // Either id may be empty, but not both.
        if (eyeMaskId.length() != 0 || eyeColorId.length() != 0) {
            idsEmpty = false;
        } else {
            idsEmpty = true;
        }
        if (!idsEmpty) {
            return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
                @Override
                public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                    Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                    putAssetId($this$buildMap, AvatarPart.EYES);
                    // The eye reflection is required in every eyes build, even when only one of
                    // the two ids is given.
                    putEyeReflection($this$buildMap, sharedFolder);
                    if (eyeMaskId.length() > 0) {
                        // The mask id selects the pupil image, stored as "eye_mask"; the color id
                        // selects the iris, stored as "eye.png".
                        loadEyePupil($this$buildMap, sharedFolder, eyeMaskId);
                    }
                    if (eyeColorId.length() > 0) {
                        loadEyeIris($this$buildMap, sharedFolder, eyeColorId);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
        throw new IllegalArgumentException("Eye id can not be empty!".toString());
    }

    public final ArrayMap<String, BinaryProvider> buildEyeshadows(final File sharedFolder, final String shadowBottom, final String shadowTop) {
        boolean idsEmpty;
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        Intrinsics.checkNotNullParameter(shadowBottom, "shadowBottom");
        Intrinsics.checkNotNullParameter(shadowTop, "shadowTop");
        ensureFolderExists(sharedFolder);
        // Either id may be empty, but not both; a given id whose file is missing or empty throws.
        if (shadowBottom.length() != 0 || shadowTop.length() != 0) {
            idsEmpty = false;
        } else {
            idsEmpty = true;
        }
        if (!idsEmpty) {
            return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
                @Override
                public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                    Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                    putAssetId($this$buildMap, AvatarPart.EYESHADOWS);
                    // The bottom shadow fills overlay1_1 and the top shadow fills overlay1_0.
                    if (shadowBottom.length() > 0) {
                        loadEyeshadowOverlay1($this$buildMap, sharedFolder, shadowBottom);
                    }
                    if (shadowTop.length() > 0) {
                        loadEyeshadowOverlay0($this$buildMap, sharedFolder, shadowTop);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
        throw new IllegalArgumentException("At least one of ids should be not empty!".toString());
    }

    public final ArrayMap<String, BinaryProvider> buildFoot(final File sharedFolder) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        ensureFolderExists(sharedFolder);
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                // FOOTS is the part id for this map, while toAssetKind has no part for the foot
                // folder.
                putAssetId($this$buildMap, AvatarPart.FOOTS);
                loadFootAsset($this$buildMap, sharedFolder);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Tracks are added after the avatar folder, so a track with the same file name replaces the
     * avatar entry.
     */
    public final ArrayMap<String, BinaryProvider> buildAvatar(File pca, File avatarFolder, File sharedFolder) {
        Intrinsics.checkNotNullParameter(pca, "pca");
        Intrinsics.checkNotNullParameter(avatarFolder, "avatarFolder");
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        // buildPcaAvatar rejects an empty pca before any track is read.
        ArrayMap<String, BinaryProvider> avatar = buildPcaAvatar(pca, avatarFolder);
        loadTracks(avatar, sharedFolder);
        return avatar;
    }

    public final ArrayMap<String, BinaryProvider> buildShapeById(final File sharedFolder, final String shapeId) {
        boolean hasShapeId;
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        Intrinsics.checkNotNullParameter(shapeId, "shapeId");
        ensureFolderExists(sharedFolder);
        // An empty id is allowed and means the map gets no glasses_id.
        if (shapeId.length() > 0) {
            hasShapeId = true;
        } else {
            hasShapeId = false;
        }
        if (hasShapeId) {
            // A non-empty id must lie in the accepted set; an empty id skips the id entry.
            if (!this.shapeIds.contains(shapeId)) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
        }
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                if (shapeId.length() > 0) {
                    // Membership in shapeIds guarantees a plain decimal from 0 to 124, so "42"
                    // parses to 42.
                    putGlassesId($this$buildMap, Integer.parseInt(shapeId));
                }
                loadGlassesSet($this$buildMap, sharedFolder);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildShapeFromBytes(final File sharedFolder, final byte[] shape) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        Intrinsics.checkNotNullParameter(shape, "shape");
        ensureFolderExists(sharedFolder);
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                // -1 marks a shape supplied as bytes rather than chosen by id.
                putGlassesId($this$buildMap, -1);
                // The shape bytes go in beside id -1 and then the shared glasses set, as
                // buildShapeById does for an id.
                putGlassesShape($this$buildMap, shape);
                loadGlassesSet($this$buildMap, sharedFolder);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildHands(final File sharedFolder) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        ensureFolderExists(sharedFolder);
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                // Uses the full hand folder; buildHand puts the same part id but reads the
                // simple-hand folder.
                putAssetId($this$buildMap, AvatarPart.HANDS);
                loadHand($this$buildMap, sharedFolder);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildHead(final File sharedFolder, final String haircutId, final String headwearId) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        Intrinsics.checkNotNullParameter(haircutId, "haircutId");
        Intrinsics.checkNotNullParameter(headwearId, "headwearId");
        ensureFolderExists(sharedFolder);
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.HEAD);
                // Set when the headwear already decided which haircut to load
                boolean haircutHandled = false;
                // With an empty headwear id no suggester runs, no hide_ears entry is written, and
                // only the given haircut loads below.
                if (headwearId.length() > 0) {
                    loadHeadwear($this$buildMap, sharedFolder, headwearId);
                    // The headwear is loaded into this map again while the suggester runs on a
                    // separate scratch map.
                    Triple<BundleFile, String, Boolean> requirements = resolveHeadwearRequirements(sharedFolder, headwearId, haircutId);
                    if (haircutId.length() > 0) {
                        // Example with haircut "H1": a typed export with suggested id "H2" loads
                        // only H2 through the type filter; a typed export that keeps "H1" loads H1
                        // typed and then plain; the plain export loads the suggested id plainly.
                        if (requirements.getFirst() != BundleFile.HAIRCUT_EXPORT) {
                            loadHaircut($this$buildMap, sharedFolder, requirements.getSecond(), requirements.getFirst());
                            // With a typed export and a changed haircut, only the suggested
                            // haircut is loaded. If the id is unchanged, the plain haircut loads
                            // afterwards as well and overwrites matching keys.
                            haircutHandled = !Intrinsics.areEqual(requirements.getSecond(), haircutId);
                        } else {
                            loadHaircutAsset($this$buildMap, sharedFolder, requirements.getSecond());
                            haircutHandled = true;
                        }
                    }
                    // hide_ears is written whenever headwear is given, even with an empty haircut
                    // id.
                    putHideEars($this$buildMap, requirements.getThird());
                }
                // Reached for a haircut without headwear, or when the headwear kept the same id
                // with a typed export.
                if ((haircutId.length() > 0) && !haircutHandled) {
                    loadHaircutAsset($this$buildMap, sharedFolder, haircutId);
                }
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildLips(final File sharedFolder) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        ensureFolderExists(sharedFolder);
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.LIPS);
                // The lipstick export is required; without it FileNotFoundException is thrown.
                loadLipstick($this$buildMap, sharedFolder);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildMustache(final File sharedFolder, final String mustacheId) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        Intrinsics.checkNotNullParameter(mustacheId, "mustacheId");
        ensureFolderExists(sharedFolder);
        if (!(mustacheId.length() != 0)) {
            throw new IllegalArgumentException("Mustache id can not be empty!".toString());
        }
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.MUSTACHE);
                // The mustache folder works like the beard folder, with keys from
                // MustacheExportRenamer.
                loadMustache($this$buildMap, sharedFolder, mustacheId);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildAssetByType(final AssetDirectory assetType) {
        Intrinsics.checkNotNullParameter(assetType, "assetType");
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                // Only the id is written; toAssetKind throws for asset types with no matching
                // part.
                putAssetId($this$buildMap, toAssetKind(assetType));
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildScene(final File sceneFolder) {
        Intrinsics.checkNotNullParameter(sceneFolder, "sceneFolder");
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.SCENE);
                // The scene folder is not checked first; loadAssetFolder throws
                // FileNotFoundException when it is missing and has no alias.
                loadAssetFolder($this$buildMap, sceneFolder, IdentityNameFilter.INSTANCE);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildShirt(final File sharedFolder) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        ensureFolderExists(sharedFolder);
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.SHIRT);
                loadShirt($this$buildMap, sharedFolder);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildHand(final File sharedFolder) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        ensureFolderExists(sharedFolder);
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.HANDS);
                loadHandSimple($this$buildMap, sharedFolder);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildWhoMask(final File sharedFolder, final String maskId) {
        Intrinsics.checkNotNullParameter(sharedFolder, "sharedFolder");
        Intrinsics.checkNotNullParameter(maskId, "maskId");
        ensureFolderExists(sharedFolder);
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.WHOMASK);
                // maskId is passed on but plays no part in which folder loads.
                loadWhoMask($this$buildMap, sharedFolder, maskId);
                return Unit.INSTANCE;
            }
        });
    }

    public final ArrayMap<String, BinaryProvider> buildWorld(final File assetFolder, final File templateInstanceFolder) {
        Intrinsics.checkNotNullParameter(assetFolder, "assetFolder");
        Intrinsics.checkNotNullParameter(templateInstanceFolder, "templateInstanceFolder");
        return buildMap(new Function1<ArrayMap<String, BinaryProvider>, Unit>() {
            @Override
            public final Unit invoke(ArrayMap<String, BinaryProvider> $this$buildMap) {
                Intrinsics.checkNotNullParameter($this$buildMap, "$receiver");
                putAssetId($this$buildMap, AvatarPart.WORLD);
                // Every file of the asset folder is keyed by its own name, including the
                // environment layout file checked below.
                loadAssetFolder($this$buildMap, assetFolder, IdentityNameFilter.INSTANCE);
                // Template folders are added only when the asset folder supplied the environment
                // layout file.
                if ($this$buildMap.containsKey(BundleFile.WORLD_ENVIRONMENT_LAYOUT.getFileName())) {
                    File[] fileArrListFiles = templateInstanceFolder.listFiles();
                    if (fileArrListFiles != null) {
                        // Plain files here also go to loadAssetFolder; they exist but list as
                        // null, so they add nothing.
                        for (File templateFolder : fileArrListFiles) {
                            // FolderPrefixer builds each key from the template folder and the file
                            // name, keeping entries from different template folders apart.
                            loadAssetFolder($this$buildMap, templateFolder, new FolderPrefixer(templateFolder));
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public HeadwearSuggester.Suggested suggest(ArrayMap<String, BinaryProvider> headwearExport, String currentHaircutId, String currentHeadwearId) {
        Intrinsics.checkNotNullParameter(headwearExport, "headwearExport");
        Intrinsics.checkNotNullParameter(currentHaircutId, "currentHaircutId");
        Intrinsics.checkNotNullParameter(currentHeadwearId, "currentHeadwearId");
        // Forwards unchanged to the injected suggester.
        return this.suggester.suggest(headwearExport, currentHaircutId, currentHeadwearId);
    }

    // Throws a checked exception without declaring it, as the Kotlin code does
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Under erasure the cast to T is not checked at run time, so the original throwable is
        // thrown as is. The return type lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker only selects this constructor, which the static Companion field uses.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
