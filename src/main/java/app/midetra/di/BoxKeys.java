/*
 * Holds the string key constants used under the di package. Because the constructor is private,
 * INSTANCE is the only object of this class.
 */
package app.midetra.di;

final class BoxKeys {
    public static final String ADVERT = "advert";
    public static final String ATTACH = "attach";
    public static final String AVATAR = "avatar";
    public static final String AVATAR_ASSET = "avatar_asset";
    public static final String AVATAR_SCENE = "avatar_scene";
    public static final String AVATAR_TRACK = "avatar_track";
    /**
     * The value here ends in "s" while the constant's name does not, so use the constant rather
     * than retyping the string.
     */
    public static final String AVATAR_STATE = "avatar_states";
    public static final String BUILD_TEMPLATE = "build_template";
    /**
     * CONVERSATION, MESSAGES and PERSONALIZATION have shortened values. Any code that matches
     * these keys by a literal string must use the short form, not the constant's name.
     */
    public static final String CONVERSATION = "conv";
    public static final String DRAFT_MESSAGE = "draft_message";
    public static final String MESSAGES = "mes";
    public static final String NOTIFICATION = "notification";
    public static final String PERSONALIZATION = "pers";
    public static final String QUOTE = "quote";
    public static final String STICKER = "sticker";
    public static final String STICKER_ASSET = "sticker_asset";
    public static final String STICKER_ORDER = "sticker_order";
    public static final String USER = "user";
    public static final String WORLD = "world";
    public static final String WORLD_TEMPLATE = "world_template";
    public static final BoxKeys INSTANCE = new BoxKeys();

    private BoxKeys() {}
}
