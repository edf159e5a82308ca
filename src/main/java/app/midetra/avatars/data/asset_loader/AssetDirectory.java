/*
 * Maps each asset category to a folder path suffix that getFileName returns. Several categories
 * share one folder, such as "/haircuts" and "/overlays", and the rest carry an empty path.
 */
package app.midetra.avatars.data.asset_loader;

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
    EYELASHES(""),
    // Configurator categories, by the ids the server gives them; they have no folder of their own.
    Hair(""), Beard(""), Multiplasty(""), Facepaint(""), Eyebrows(""), MakeupAccent(""), SkinColor(""),
    ChernobylDevice(""), IdkWhatIsThis(""), ChatSmile(""), TexMouth(""), TexEyes(""), Bindi(""),
    Headwear(""), EyesShape(""), Glasses(""), Who(""), Shadows(""), Eyeliner(""),
    ANIMATION_MIGRATION(""),
    ANIMATION_WITH_QUEST_ITEMS("");

    private final String path;

    AssetDirectory(String path) {
        this.path = path;
    }

    /**
     * Returns the folder suffix, not a file name: for example, HAIRCUT gives "/haircuts" and SKIN
     * gives an empty string.
     */
    public final String getFileName() {
        return this.path;
    }
}
