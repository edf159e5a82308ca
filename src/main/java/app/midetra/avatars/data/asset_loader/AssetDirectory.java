package app.midetra.avatars.data.asset_loader;

/**
 * Subfolder for each asset kind; several kinds share "/haircuts" or "/overlays", and an empty path
 * means the base folder itself.
 */
public enum AssetDirectory {
    SKIN(""),
    WHO_MASK("/haircuts"),
    HAIRCUT("/haircuts"),
    BEARD("/haircuts"),
    MUSTACHE("/haircuts"),
    BRISTLE("/haircuts"),
    HEADWEAR("/headwear"),
    EYES("/eye"),
    BINDI("/haircuts"),
    GLASSES("/glasses"),
    LIPSTICK("/overlays"),
    EYESHADOWS("/overlays"),
    EYELINER("/overlays"),
    BROWS(""),
    HAND("/Hands"),
    HAND_SIMPLE("/HandsSimplified"),
    FOOT("/BasicBoots"),
    SHIRT("/BasicShirt"),
    EYELASHES("");

    private final String path;

    AssetDirectory(String path) {
        this.path = path;
    }

    public final String getFileName() {
        return this.path;
    }
}
