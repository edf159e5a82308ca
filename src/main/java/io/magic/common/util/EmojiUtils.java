/*
 * Finds emojis in text by code point ranges, splits them into one string per emoji, and maps the
 * first listed emoji it recognizes to a list of sticker ids. Detection rests on inEmojiRanges,
 * which is reached through isEmojiBase and the shared BaseEmojiPredicate. extractEmojiList first
 * calls getEmojiCodePoints to drop non-emoji code points, then groups what remains with the
 * joiner, modifier, keycap and regional-indicator tests. isSingleEmoji counts those groups, while
 * convertEmojiToStickerId uses containsEmoji only as a guard and then tests Emoji constants in a
 * fixed order. All members are static and keep no state between calls.
 */
package io.magic.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.jvm.internal.Ref;

public final class EmojiUtils {
    
    /**
     * Returns true as soon as one code point falls in inEmojiRanges. Because 0xFE00–0xFE0F is in
     * those ranges, plain text followed by a lone U+FE0F counts as containing an emoji, while a
     * lone ZWJ does not. A null str throws NullPointerException from codePoints().
     */
    public static boolean containsEmoji(String str) {
        return str.codePoints().anyMatch(BaseEmojiPredicate.INSTANCE);
    }
    /**
     * Counts emoji groups, not characters, and ignores surrounding text. The word ok followed by
     * one thumbs-up gives one group and returns true. Two thumbs-ups give two groups and return
     * false. Input with no emoji gives zero groups and returns false. A flag made of two regional
     * indicators counts as one group.
     */
    public static boolean isSingleEmoji(String str) {
        return EmojiUtils.extractEmojiList(str).size() == 1;
    }
    
    // The first emoji found in this order decides the sticker ids; empty if none is mapped
    public static List<String> convertEmojiToStickerId(String str) {
        // The guard uses the same range test as isEmojiBase, so text with no emoji-range code
        // point throws here instead of returning an empty list; callers can check containsEmoji
        // first to avoid the exception.
        if (!containsEmoji(str)) {
            throw new IllegalStateException("String should contain any emoji!");
        } else {
            // Each branch streams the whole string again with a new EmojiCodePointPredicate, so
            // input that matches none of the 177 branches is scanned 177 times before it reaches
            // the empty list.
            if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SQUINTING_FACE_WITH_TONGUE))) {
                // SQUINTING_FACE_WITH_TONGUE is tested before FACE_WITH_TONGUE, TONGUE and
                // ZANY_FACE, so a string holding it and a zany face returns only this single id
                // rather than the crazy pair.
                return List.of("face_24_bebebe_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SLIGHTLY_SMILING_FACE))) {
                // SMILING_FACE is tested much later, so a string with both a slightly smiling face
                // and a smiling face returns this pair, not the embarrassment id alone.
                return List.of("face_01_smile_human", "2face_19_airblow");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SMILING_FACE_WITH_SMILING_EYES))) {
                return List.of("face_01_smile_human", "face_26_embarrassment_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SMILING_FACE_WITH_HALO))) {
                return List.of("face_01_smile_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_WITH_TEARS_OF_JOY))) {
                // FACE_WITH_TEARS_OF_JOY precedes ROLLING_ON_THE_FLOOR_LAUGHING, so text with both
                // gets this one id instead of the three-id list below it.
                return List.of("face_02_XD_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.ROLLING_ON_THE_FLOOR_LAUGHING))) {
                return List.of("face_02_XD_human", "2face_20_lolat", "2face_19_airblow");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.ASTONISHED_FACE))) {
                // Four open-mouth constants in a row return this same id, so reordering them among
                // themselves changes no result.
                return List.of("face_03_O_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_WITH_OPEN_MOUTH))) {
                return List.of("face_03_O_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.HUSHED_FACE))) {
                return List.of("face_03_O_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FROWNING_FACE_WITH_OPEN_MOUTH))) {
                return List.of("face_03_O_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FEARFUL_FACE))) {
                // FEARFUL_FACE, ANGUISHED_FACE and FACE_SCREAMING_IN_FEAR all return this id;
                // adjacent branches with equal lists can swap places without any change in output.
                return List.of("face_04_fear_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.ANGUISHED_FACE))) {
                return List.of("face_04_fear_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_SCREAMING_IN_FEAR))) {
                return List.of("face_04_fear_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SLEEPING_FACE))) {
                // Five branches in a row return this same id, ZZZ among them, and any one of them
                // matches wherever it sits in the string.
                return List.of("face_05_yawns_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.ZZZ))) {
                return List.of("face_05_yawns_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.WEARY_FACE))) {
                return List.of("face_05_yawns_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.TIRED_FACE))) {
                return List.of("face_05_yawns_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.YAWNING_FACE))) {
                return List.of("face_05_yawns_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_WITH_ROLLING_EYES))) {
                return List.of("face_06_bored_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.DISAPPOINTED_FACE))) {
                return List.of("face_07_(_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.DOWNCAST_FACE_WITH_SWEAT))) {
                return List.of("face_07_(_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SLIGHTLY_FROWNING_FACE))) {
                return List.of("face_07_(_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FROWNING_FACE))) {
                return List.of("face_07_(_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.WINKING_FACE))) {
                // WINKING_FACE is tested first, so a string with both a wink and a wink with
                // tongue returns only this one id, not the pair below.
                return List.of("face_08_)_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.WINKING_FACE_WITH_TONGUE))) {
                return List.of("face_08_)_human", "face_24_bebebe_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.CRYING_FACE))) {
                return List.of("face_09_cry_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_VOMITING))) {
                return List.of("face_10_puke_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.NAUSEATED_FACE))) {
                return List.of("face_10_puke_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.THINKING_FACE))) {
                return List.of("face_11_think_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.THOUGHT_BALLOON))) {
                return List.of("face_11_think_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.THUMBS_UP))) {
                // THUMBS_UP comes before CLAPPING_HANDS, OK_HAND and the grinning faces. For
                // example, a thumbs-up plus clapping hands returns these four ids, not the
                // seven-id clapping list.
                return List.of("face_13_yes_human", "face_64_Yes", "face_46_Dab", "face_62_Jesus_loves_you");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.THUMBS_DOWN))) {
                // THUMBS_DOWN and PERSON_GESTURING_NO return equal lists, so their order does not
                // matter. Every List.of result is immutable, so a caller that needs to edit one
                // must copy it first.
                return List.of("face_14_no_human", "face_33_busy", "face_37_naaah");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PERSON_GESTURING_NO))) {
                return List.of("face_14_no_human", "face_33_busy", "face_37_naaah");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.POUTING_FACE))) {
                // Eight consecutive branches, POUTING_FACE through GOBLIN, return this same pair,
                // so a new constant that maps to this pair gives the same result anywhere inside
                // that run.
                return List.of("face_15_angry_human", "2face_15_loudspeaker");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.ANGRY_FACE))) {
                return List.of("face_15_angry_human", "2face_15_loudspeaker");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_WITH_SYMBOLS_ON_MOUTH))) {
                return List.of("face_15_angry_human", "2face_15_loudspeaker");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SMILING_FACE_WITH_HORNS))) {
                return List.of("face_15_angry_human", "2face_15_loudspeaker");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.ANGRY_FACE_WITH_HORNS))) {
                return List.of("face_15_angry_human", "2face_15_loudspeaker");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.POUTING_CAT))) {
                return List.of("face_15_angry_human", "2face_15_loudspeaker");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.OGRE))) {
                return List.of("face_15_angry_human", "2face_15_loudspeaker");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.GOBLIN))) {
                return List.of("face_15_angry_human", "2face_15_loudspeaker");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SMILING_FACE_WITH_HEART_EYES))) {
                // SMILING_FACE_WITH_HEART_EYES is tested before SMILING_FACE_WITH_HEARTS and the
                // heart constants, so a heart-eyes face together with a red heart returns only
                // this id.
                return List.of("face_16_eye_hearts_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.STAR_STRUCK))) {
                return List.of("face_16_eye_hearts_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SMILING_CAT_WITH_HEART_EYES))) {
                return List.of("face_16_eye_hearts_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SMILING_FACE_WITH_HEARTS))) {
                return List.of("face_18_love_human", "2face_03_love");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_BLOWING_A_KISS))) {
                // Thirteen consecutive branches, FACE_BLOWING_A_KISS through RED_HEART, return
                // this pair. REVOLVING_HEARTS, TWO_HEARTS, KISS and COUPLE_WITH_HEART further down
                // return only the second id.
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.KISSING_FACE))) {
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.KISSING_CAT))) {
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.KISSING_FACE_WITH_CLOSED_EYES))) {
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.KISSING_FACE_WITH_SMILING_EYES))) {
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.KISS_MARK))) {
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.LOVE_LETTER))) {
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.HEART_WITH_ARROW))) {
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.HEART_WITH_RIBBON))) {
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SPARKLING_HEART))) {
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.GROWING_HEART))) {
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.BEATING_HEART))) {
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.RED_HEART))) {
                return List.of("face_19_kiss_human", "2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.GRIMACING_FACE))) {
                // The grimacing, confounded and persevering faces share this id, and their order
                // among themselves does not matter.
                return List.of("face_22_disgust_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.CONFOUNDED_FACE))) {
                return List.of("face_22_disgust_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PERSEVERING_FACE))) {
                return List.of("face_22_disgust_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_WITH_STEAM_FROM_NOSE))) {
                return List.of("face_23_nose_smoke_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_WITH_TONGUE))) {
                // Reached only if SQUINTING_FACE_WITH_TONGUE and WINKING_FACE_WITH_TONGUE are both
                // absent; those two branches, tested earlier, also include this id in their lists.
                return List.of("face_24_bebebe_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.TONGUE))) {
                return List.of("face_24_bebebe_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.ZANY_FACE))) {
                return List.of("face_25_crazy_human", "face_24_bebebe_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SMILING_FACE))) {
                // SMILING_FACE is tested after SLIGHTLY_SMILING_FACE,
                // SMILING_FACE_WITH_SMILING_EYES and SMILING_FACE_WITH_HALO, so this single id is
                // returned only when none of those three is present.
                return List.of("face_26_embarrassment_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_WITH_RAISED_EYEBROW))) {
                return List.of("face_27_bad_surprise_human", "face_34_WTF");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.ANXIOUS_FACE_WITH_SWEAT))) {
                return List.of("face_28_ups_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SAD_BUT_RELIEVED_FACE))) {
                return List.of("face_28_ups_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SPEAK_NO_EVIL_MONKEY))) {
                // SPEAK_NO_EVIL_MONKEY is checked well before SEE_NO_EVIL_MONKEY, so a string with
                // both monkeys returns this pair.
                return List.of("face_44_mouthshut", "face_31_shock");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_WITH_HAND_OVER_MOUTH))) {
                return List.of("face_31_shock");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.EXPLODING_HEAD))) {
                return List.of("face_31_shock");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.WEARY_CAT))) {
                return List.of("face_31_shock");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.ALARM_CLOCK))) {
                // Five time constants share this pair, so the whole run can be reordered without
                // changing any result.
                return List.of("face_32_time", "face_61_Time_out");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.WATCH))) {
                return List.of("face_32_time", "face_61_Time_out");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.HOURGLASS_DONE))) {
                return List.of("face_32_time", "face_61_Time_out");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.HOURGLASS_NOT_DONE))) {
                return List.of("face_32_time", "face_61_Time_out");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.TIMER_CLOCK))) {
                return List.of("face_32_time", "face_61_Time_out");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.NO_ENTRY))) {
                // NO_ENTRY and PROHIBITED return only the busy id, while THUMBS_DOWN above returns
                // it as the second of three ids. Text with a thumbs-down and a no-entry sign gets
                // the three-id list.
                return List.of("face_33_busy");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PROHIBITED))) {
                return List.of("face_33_busy");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.UNAMUSED_FACE))) {
                // UNAMUSED_FACE returns one id, while NEUTRAL_FACE and EXPRESSIONLESS_FACE add an
                // applause id. The unamused face wins when it appears with either of them.
                return List.of("face_36_soso");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.NEUTRAL_FACE))) {
                return List.of("face_36_soso", "hand_14_applause_human_1");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.EXPRESSIONLESS_FACE))) {
                return List.of("face_36_soso", "hand_14_applause_human_1");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.MIDDLE_FINGER))) {
                return List.of("face_38_protest");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.BROKEN_HEART))) {
                // BROKEN_HEART is tested after RED_HEART, so a string with both hearts returns the
                // kiss pair, not this id.
                return List.of("face_39_heartbreak");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.WARNING))) {
                return List.of("face_40_warning");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.BEAMING_FACE_WITH_SMILING_EYES))) {
                // BEAMING_FACE_WITH_SMILING_EYES is tested before the other grinning faces and
                // returns only one id. A string pairing it with GRINNING_FACE therefore gets one
                // id instead of three.
                return List.of("face_43_grinning");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.GRINNING_FACE_WITH_SMILING_EYES))) {
                return List.of("face_43_grinning", "face_46_Dab", "face_62_Jesus_loves_you");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.GRINNING_FACE_WITH_BIG_EYES))) {
                return List.of("face_43_grinning", "face_46_Dab", "face_62_Jesus_loves_you");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.GRINNING_FACE))) {
                return List.of("face_43_grinning", "face_46_Dab", "face_62_Jesus_loves_you");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.GRINNING_SQUINTING_FACE))) {
                return List.of("face_43_grinning", "face_46_Dab", "face_62_Jesus_loves_you");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.GRINNING_FACE_WITH_SWEAT))) {
                // GRINNING_FACE_WITH_SWEAT is last in the grinning run, so its own pair is
                // returned only when none of the four grinning branches above matches.
                return List.of("face_43_grinning", "2face_19_airblow");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.ZIPPER_MOUTH_FACE))) {
                // Three mouth-shut constants land here. SPEAK_NO_EVIL_MONKEY, tested earlier,
                // already returns this id as the first of its pair.
                return List.of("face_44_mouthshut");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_WITHOUT_MOUTH))) {
                return List.of("face_44_mouthshut");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SHUSHING_FACE))) {
                return List.of("face_44_mouthshut");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PERSON_RUNNING))) {
                return List.of("face_45_running");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.OK_HAND))) {
                // OK_HAND precedes PERSON_GESTURING_OK and OK_BUTTON, which return only the first
                // of these three ids, so an ok hand together with an OK button yields this longer
                // list.
                return List.of("hand_02_ok_human", "face_62_Jesus_loves_you", "face_46_Dab");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.VICTORY_HAND))) {
                return List.of("hand_05_viktory_human", "face_62_Jesus_loves_you", "face_46_Dab");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.LOVE_YOU_GESTURE))) {
                return List.of("hand_04_rock_human_1", "face_46_Dab", "face_62_Jesus_loves_you");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.BACKHAND_INDEX_POINTING_UP))) {
                return List.of("face_46_Dab", "face_62_Jesus_loves_you");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.CLAPPING_HANDS))) {
                // This is the longest list, with seven ids. It is returned only when no earlier
                // branch matched; for example, clapping hands with a neutral face returns the
                // neutral pair instead.
                return List.of("hand_14_applause_human_1", "2face_02_give5", "face_46_Dab", "face_62_Jesus_loves_you", "face_64_Yes", "2face_12_pulpdance", "2face_14_cheers");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.RAISING_HANDS))) {
                return List.of("hand_16_highfive_human", "2face_02_give5", "face_62_Jesus_loves_you", "face_46_Dab");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SMIRKING_FACE))) {
                return List.of("face_51_Calculated", "face_46_Dab", "face_62_Jesus_loves_you");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PERSON_TIPPING_HAND))) {
                return List.of("face_51_Calculated");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FACE_WITH_MONOCLE))) {
                return List.of("face_51_Calculated");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FLEXED_BICEPS))) {
                return List.of("face_63_Just_do_it");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.WAVING_HAND))) {
                return List.of("hand_01_hello_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.HAND_WITH_FINGERS_SPLAYED))) {
                return List.of("hand_01_hello_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.RAISED_HAND))) {
                // RAISED_HAND returns only the give-five id, while PERSON_RAISING_HAND, checked
                // next, returns the hello id. RAISED_BACK_OF_HAND and HANDSHAKE further down also
                // start with give-five.
                return List.of("2face_02_give5");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PERSON_RAISING_HAND))) {
                return List.of("hand_01_hello_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PERSON_GESTURING_OK))) {
                return List.of("hand_02_ok_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.OK_BUTTON))) {
                return List.of("hand_02_ok_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.CALL_ME_HAND))) {
                return List.of("hand_03_noworries_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SIGN_OF_THE_HORNS))) {
                return List.of("hand_04_rock_human_1");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.RAISED_FIST))) {
                return List.of("hand_08_no_pasaran_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PERSON_FACEPALMING))) {
                // The facepalm list also carries 2face_20_lolat, the same id that PILE_OF_POO and
                // CLOWN_FACE return alone near the end.
                return List.of("hand_10_facepalm_human_1", "2face_20_lolat");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FOLDED_HANDS))) {
                return List.of("hand_11_pray_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SEE_NO_EVIL_MONKEY))) {
                return List.of("hand_12_no_see_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PERSON_SHRUGGING))) {
                return List.of("hand_15_not_know_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.CONFUSED_FACE))) {
                return List.of("hand_15_not_know_human");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PARTY_POPPER))) {
                // PARTY_POPPER, CONFETTI_BALL, PARTYING_FACE and COCKTAIL_GLASS share this pair.
                // BOTTLE_WITH_POPPING_CORK alone adds the cheers id, and the beer and glass
                // constants tested later give only cheers.
                return List.of("2face_01_Dance", "2face_12_pulpdance");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.CONFETTI_BALL))) {
                return List.of("2face_01_Dance", "2face_12_pulpdance");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PARTYING_FACE))) {
                return List.of("2face_01_Dance", "2face_12_pulpdance");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.BOTTLE_WITH_POPPING_CORK))) {
                return List.of("2face_01_Dance", "2face_12_pulpdance", "2face_14_cheers");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.COCKTAIL_GLASS))) {
                return List.of("2face_01_Dance", "2face_12_pulpdance");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.HANDSHAKE))) {
                return List.of("2face_02_give5", "2face_18_handshake");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.RAISED_BACK_OF_HAND))) {
                return List.of("2face_02_give5");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.REVOLVING_HEARTS))) {
                return List.of("2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.TWO_HEARTS))) {
                return List.of("2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.KISS))) {
                return List.of("2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.COUPLE_WITH_HEART))) {
                return List.of("2face_04_kiss");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FRENCH_FRIES))) {
                // Twenty-two food constants, FRENCH_FRIES through TAKEOUT_BOX, all return this one
                // id. BIRTHDAY_CAKE, right after them, maps to the birthday id instead.
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.HAMBURGER))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.BAGEL))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PANCAKES))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.WAFFLE))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.MEAT_ON_BONE))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.POULTRY_LEG))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.CUT_OF_MEAT))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.BACON))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PIZZA))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.HOT_DOG))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SANDWICH))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.TACO))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.BURRITO))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.STUFFED_FLATBREAD))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FALAFEL))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.POT_OF_FOOD))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.STEAMING_BOWL))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SPAGHETTI))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SUSHI))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.DUMPLING))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.TAKEOUT_BOX))) {
                return List.of("2face_05_potato");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.BIRTHDAY_CAKE))) {
                return List.of("2face_10_happybirthday");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.MAN_DANCING))) {
                // MAN_DANCING and WOMAN_DANCING give only pulpdance. A string that also holds any
                // of the party constants above returns the two-id party pair instead.
                return List.of("2face_12_pulpdance");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.WOMAN_DANCING))) {
                return List.of("2face_12_pulpdance");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.BEER_MUG))) {
                // BEER_MUG, CLINKING_BEER_MUGS and CLINKING_GLASSES give only cheers.
                // CLAPPING_HANDS and BOTTLE_WITH_POPPING_CORK, tested earlier, include the same id
                // in longer lists.
                return List.of("2face_14_cheers");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.CLINKING_BEER_MUGS))) {
                return List.of("2face_14_cheers");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.CLINKING_GLASSES))) {
                return List.of("2face_14_cheers");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.MEGAPHONE))) {
                // MEGAPHONE and LOUDSPEAKER return the second id of the angry pair. Any angry
                // constant earlier in the chain takes precedence and adds the angry id in front.
                return List.of("2face_15_loudspeaker");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.LOUDSPEAKER))) {
                return List.of("2face_15_loudspeaker");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.POPCORN))) {
                // Popcorn, television, movie camera and film frames share this pair, so their
                // order among themselves does not matter.
                return List.of("face_42_popcorn", "2face_16_popcornhorror");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.TELEVISION))) {
                return List.of("face_42_popcorn", "2face_16_popcornhorror");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.MOVIE_CAMERA))) {
                return List.of("face_42_popcorn", "2face_16_popcornhorror");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.FILM_FRAMES))) {
                return List.of("face_42_popcorn", "2face_16_popcornhorror");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.MAGE))) {
                return List.of("2face_17_spellcaster");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.MONEY_MOUTH_FACE))) {
                // MONEY_MOUTH_FACE and the two money constants map to the handshake id. HANDSHAKE
                // itself, tested earlier, returns that id second, after give-five.
                return List.of("2face_18_handshake");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.MONEY_BAG))) {
                return List.of("2face_18_handshake");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.MONEY_WITH_WINGS))) {
                return List.of("2face_18_handshake");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.UPSIDE_DOWN_FACE))) {
                // UPSIDE_DOWN_FACE gives airblow alone. SLIGHTLY_SMILING_FACE,
                // ROLLING_ON_THE_FLOOR_LAUGHING and GRINNING_FACE_WITH_SWEAT, all tested earlier,
                // include this id in their lists.
                return List.of("2face_19_airblow");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PILE_OF_POO))) {
                return List.of("2face_20_lolat");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.CLOWN_FACE))) {
                return List.of("2face_20_lolat");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.BASKETBALL))) {
                // The last five branches, four balls plus PERSON_CARTWHEELING, share one id. Input
                // that fails them falls through to the empty list.
                return List.of("2face_21_hulohoop");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.AMERICAN_FOOTBALL))) {
                return List.of("2face_21_hulohoop");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.ICE_HOCKEY))) {
                return List.of("2face_21_hulohoop");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.SOCCER_BALL))) {
                return List.of("2face_21_hulohoop");
            } else if (str.codePoints().anyMatch(new EmojiCodePointPredicate(Emoji.PERSON_CARTWHEELING))) {
                return List.of("2face_21_hulohoop");
            } else {
                // Reached when none of the 177 predicates matches. Collections.emptyList() returns
                // a shared immutable list.
                return Collections.emptyList();
            }
        }
    }
    
    /**
     * Splits the emoji code points kept by getEmojiCodePoints into one string per emoji. Text
     * between emojis is dropped before grouping, so the remaining emojis are grouped as if they
     * were adjacent. For example, a letter, one regional indicator, another letter and a second
     * regional indicator end up as one two-indicator group. Returns an empty list when no emoji is
     * found.
     */
    public static List<String> extractEmojiList(String str) {
        // Finished groups, each a list of code points in input order.
        var traceList = new ArrayList<List<Integer>>();
        // Group being built. It is non-empty after the first iteration, so only the final add can
        // store an empty group.
        var traceCodePoints = new ArrayList<Integer>();
        
        // Stays null until the first code point, so the first code point never closes a group.
        Integer lastCodePoint = null;
        // Counts the regional indicators in the current group and caps pairing at two. With four
        // indicators the count goes 1 and 2; the third indicator sees 2, starts a new group and
        // counts 1 again, which gives two groups of two.
        int lastRegionalNumber = 0;
        // Iterates the filtered array, so plain text characters never reach the join rules.
        for (var codePoint : getEmojiCodePoints(str)) {
            if (lastCodePoint != null) {
                // Join rules: anything after a ZWJ joins. A ZWJ, skin tone modifier, U+FE0F, tag
                // character or keycap mark joins the code point before it. A second regional indicator joins a
                // first. A code point after a keycap mark always starts a new cluster, even if it
                // is an emoji part itself.
                if (((isZeroWidthJoiner(lastCodePoint) || // code point follows a ZWJ
                        isEmojiPart(codePoint) // code point is ZWJ, skin tone modifier, variation selector, tag character or keycap mark
                ) || (isRegionalIndicator(lastCodePoint) && isRegionalIndicator(codePoint) && lastRegionalNumber < 2))
                        && !isKeycapMark(lastCodePoint)) {
                    // code point continues the current emoji; a keycap mark always ends it
                } else {
                    // Closes the current group. The count is reset together with it, so the next
                    // two regional indicators can pair again.
                    traceList.add(traceCodePoints);
                    traceCodePoints = new ArrayList<>();
                    lastRegionalNumber = 0;
                }
            }
            // Added in either case, so a new group always starts with the code point that broke
            // the join.
            traceCodePoints.add(codePoint);
            lastCodePoint = codePoint;
            // Counted after adding, so when the next code point is tested the count already
            // includes this one.
            if (isRegionalIndicator(codePoint)) {
                lastRegionalNumber++;
            }
        }
        // Stores the last group, which is empty only when no emoji code point was found.
        traceList.add(traceCodePoints);
        
        // The filter drops that empty group, so empty or emoji-free input gives an empty list
        // rather than a list with one empty string.
        return traceList
                .stream()
                .filter(codePointArray -> !(codePointArray.isEmpty()))
                .map(codePointList -> {
                    var codePointArray = codePointList.stream().mapToInt(Integer::intValue).toArray();
                    // The String(int[], offset, count) constructor rebuilds the text from code
                    // points, turning supplementary characters back into surrogate pairs; count
                    // equals the array length here.
                    return new String(codePointArray, 0, codePointList.size());
                })
                .collect(Collectors.toList());
    }

    /**
     * Keeps emoji-range code points plus two prefixes that lie outside those ranges: a ZWJ
     * directly followed by an emoji-range code point, and an ASCII character directly followed by
     * U+FE0F. For the digit 1, U+FE0F and U+20E3, the result is 0x31, 0xFE0F and 0x20E3; the digit
     * is added with the selector, and the keycap mark is added by the range test. Neither a ZWJ
     * nor an ASCII character is ever in inEmojiRanges, so neither can be added twice.
     */
    private static int[] getEmojiCodePoints(String str) {
        var emojiCodePoints = new ArrayList<Integer>();
        // Ref.IntRef is a mutable holder used because the lambda below cannot reassign a local
        // variable. It carries the previous code point from one call to the next.
        var recentCodePoint = new Ref.IntRef();
        // -1 is neither ASCII nor the joiner value, so the first code point can only be kept by
        // the range test.
        recentCodePoint.element = -1;
        var srcCodePoints = str.codePoints();
        srcCodePoints.forEach(codePoint -> {
            var lastCodePoint = recentCodePoint.element;
            // A ZWJ followed by non-emoji text is dropped, and so is an ASCII character without a
            // U+FE0F right after it. A U+FE0F after an emoji is still kept by the else branch,
            // because 0xFE00–0xFE0F lies in inEmojiRanges.
            if ((isJoinerCodePoint(lastCodePoint) && isEmojiBase(codePoint)) || (isAscii(lastCodePoint) && isVariationSelector(codePoint))) {
                emojiCodePoints.add(lastCodePoint);
                emojiCodePoints.add(codePoint);
            } else if (isEmojiBase(codePoint)) {
                emojiCodePoints.add(codePoint);
            }
            // Updated for every code point, kept or not, so the prefix checks see the raw previous
            // character. For a letter, a ZWJ and an emoji, the ZWJ and the emoji are kept even
            // though the letter is dropped.
            recentCodePoint.element = codePoint;
        });
        return emojiCodePoints.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Covers 0 to 127 inclusive, so the -1 start value in getEmojiCodePoints is not ASCII.
     */
    public static boolean isAscii(int codePoint) {
        return isAsciiCodePoint(codePoint);
    }
    /**
     * Used by BaseEmojiPredicate, containsEmoji and getEmojiCodePoints, so any change to
     * inEmojiRanges affects all three.
     */
    public static boolean isEmojiBase(int codePoint) {
        return inEmojiRanges(codePoint);
    }
    /**
     * Matches U+FE0F only, while inEmojiRanges accepts the whole span U+FE00–U+FE0F.
     */
    public static boolean isVariationSelector(int codePoint) {
        return isEmojiVariationSelector(codePoint);
    }
    /**
     * Tests for U+200D, which no range in inEmojiRanges includes.
     */
    public static boolean isJoinerCodePoint(int codePoint) {
        return isZeroWidthJoiner(codePoint);
    }
    
    private static boolean isAsciiCodePoint(int codePoint) {
        return 0 <= codePoint && 127 >= codePoint;
    }
    /**
     * Twelve inclusive hex ranges that overlap. The regional-indicator span 0x1F1E6–0x1F1FF also
     * lies inside 0x1F018–0x1F270, and the skin tone modifiers 0x1F3FB–0x1F3FF lie inside
     * 0x1F300–0x1F5FF, so both count as bases. U+20E3 falls in 0x20D0–0x20FF.
     */
    private static boolean inEmojiRanges(int codePoint) {
        return (0x1F600 <= codePoint && 0x1F64F >= codePoint) ||
               (0x1F300 <= codePoint && 0x1F5FF >= codePoint) ||
               (0x1F680 <= codePoint && 0x1F6FF >= codePoint) ||
               (0x1F1E6 <= codePoint && 0x1F1FF >= codePoint) ||
               (0x2600  <= codePoint && 0x26FF  >= codePoint) ||
               (0x2700  <= codePoint && 0x27BF  >= codePoint) ||
               (0xE0020 <= codePoint && 0xE007F >= codePoint) ||
               (0xFE00  <= codePoint && 0xFE0F  >= codePoint) ||
               (0x1F900 <= codePoint && 0x1F9FF >= codePoint) ||
               (0x1F018 <= codePoint && 0x1F270 >= codePoint) ||
               (0x238C  <= codePoint && 0x2454  >= codePoint) ||
               (0x20D0  <= codePoint && 0x20FF  >= codePoint);
    }
    /**
     * Code points that attach to the one before them in extractEmojiList. The tag span
     * 0xE0020–0xE007F is the same as one of the inEmojiRanges ranges. Regional indicators are left
     * out here because they pair by count instead.
     */
    public static boolean isEmojiPart(int codePoint) {
        return isZeroWidthJoiner(codePoint) || isSkinToneModifier(codePoint) || isEmojiVariationSelector(codePoint) || isKeycapMark(codePoint)
                || (0xE0020 <= codePoint && 0xE007F >= codePoint);
    }
    private static boolean isEmojiVariationSelector(int codePoint) {
        return 0xFE0F == codePoint;
    }
    /**
     * After U+20E3, extractEmojiList always closes the group, even when the next code point would
     * otherwise join.
     */
    private static boolean isKeycapMark(int codePoint) {
        return 0x20E3 == codePoint;
    }
    private static boolean isZeroWidthJoiner(int codePoint) {
        return 0x200D == codePoint;
    }
    /**
     * Five values. Each joins the preceding code point through isEmojiPart and also passes
     * isEmojiBase.
     */
    private static boolean isSkinToneModifier(int codePoint) {
        return 0x1F3FB <= codePoint && codePoint <= 0x1F3FF;
    }
    /**
     * Twenty-six values, 0x1F1E6 to 0x1F1FF; extractEmojiList pairs consecutive ones into one
     * group.
     */
    private static boolean isRegionalIndicator(int codePoint) {
        return 0x1F1E6 <= codePoint && 0x1F1FF >= codePoint;
    }
    /**
     * Compares against getCodePoint() of the two Emoji sign constants and takes no part in the
     * grouping rules above.
     */
    public static boolean isGenderSign(int codePoint) {
        return codePoint == Emoji.FEMALE_SIGN.getCodePoint() || codePoint == Emoji.MALE_SIGN.getCodePoint();
    }
}
