/*
 * Lists the avatar parts, each holding a set of name strings that the private constructor builds
 * from one name; getNames returns that set.
 */
package app.midetra.avatars.data;

public enum AvatarPart {
    EYES("eyes"),
    EYELASHES("eyelashes"),
    GLASSES("glasses"),
    HEAD("head"),
    EYEBROWS("eyebrows"),
    HEADWEAR("headwear"),
    HAIRCUT("head"),
    SKIN("skincolor"),
    LIPS("lips"),
    EYESHADOWS("eyeshadows"),
    EYELINER("eyeliner"),
    MUSTACHE("mustache"),
    BEARD("beard"),
    BRISTLE("bristle"),
    HANDS("hand"),
    FOOTS("foots"),
    SHIRT("shirt"),
    SCENE("externalbundle"),
    WORLD("world"),
    BINDI("bindi"),
    WHOMASK("whomask");

    private final BaseSet.StringSet names;

    AvatarPart(BaseSet.StringSet names) {
        this.names = names;
    }

    public final BaseSet.StringSet getNames() {
        return names;
    }

    /**
     * Wraps the single name in a BaseSet.StringSet and hands it to the other constructor.
     */
    private AvatarPart(String name) {
        this(new BaseSet.StringSet(name));
    }
}
