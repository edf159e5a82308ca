package io.magic.common;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps the phone number utility with a shared, mutable default region.
 */
public final class PhoneUtils {
    public static final PhoneUtils INSTANCE;
    private static final com.google.i18n.phonenumbers.g_2 phoneUtil;
    /**
     * Empty until setRegion is called, so parsing numbers without a "+" depends on setRegion
     * having been called first.
     */
    private static String region = "";

    static {
        PhoneUtils instance = new PhoneUtils();
        INSTANCE = instance;
        com.google.i18n.phonenumbers.g_2 util = com.google.i18n.phonenumbers.g_2.r();
        Intrinsics.checkNotNullExpressionValue(util, "PhoneNumberUtil.getInstance()");
        phoneUtil = util;
    }

    private PhoneUtils() {
    }

    /**
     * Invalid numbers always give false. With allowCarrierCode any valid number passes; otherwise
     * only the mobile and fixed-line-or-mobile types pass.
     */
    public final boolean isValidMobile(com.google.i18n.phonenumbers.l phoneNumber, boolean allowCarrierCode) {
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        com.google.i18n.phonenumbers.g_2 utils = phoneUtil;
        if (utils.E(phoneNumber)) {
            if (allowCarrierCode) {
                return true;
            }
            com.google.i18n.phonenumbers.g_2.c_2 numberType = utils.x(phoneNumber);
            if (numberType == com.google.i18n.phonenumbers.g_2.c_2.MOBILE
                    || numberType == com.google.i18n.phonenumbers.g_2.c_2.FIXED_LINE_OR_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null instead of throwing when parsing fails.
     */
    public final com.google.i18n.phonenumbers.l parse(String number) {
        Intrinsics.checkNotNullParameter(number, "number");
        try {
            com.google.i18n.phonenumbers.g_2 util = phoneUtil;
            String str = region;
            return util.R(number, str);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            return null;
        }
    }

    // Numbers without a leading "+" are tried as international first, then as local.
    public final com.google.i18n.phonenumbers.l parseWithFallback(String number) {
        Intrinsics.checkNotNullParameter(number, "number");
        try {
            com.google.i18n.phonenumbers.l parsed;
            // A leading "+" is parsed as given.
            if (kotlin.i0.k.I(number, "+", false, 2, null)) {
                com.google.i18n.phonenumbers.g_2 util = phoneUtil;
                String str = region;
                parsed = util.R(number, str);
            } else {
                try {
                    com.google.i18n.phonenumbers.g_2 util = phoneUtil;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("+");
                    stringBuilder.append(number);
                    String withPlus = stringBuilder.toString();
                    String str = region;
                    parsed = util.R(withPlus, str);
                } catch (Exception e) {
                    com.google.i18n.phonenumbers.g_2 util = phoneUtil;
                    String str = region;
                    parsed = util.R(number, str);
                }
            }
            return parsed;
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The non-international form joins the two fields of the number with no separator.
     */
    public final String format(com.google.i18n.phonenumbers.l phoneNumber, boolean international) {
        String internationalNumber;
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        if (!international) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(phoneNumber.c());
            stringBuilder.append(phoneNumber.f());
            internationalNumber = stringBuilder.toString();
        } else {
            internationalNumber = phoneUtil.k(phoneNumber, com.google.i18n.phonenumbers.g_2.b_2.INTERNATIONAL);
            Intrinsics.checkNotNullExpressionValue(internationalNumber, "utils.format(phoneNumber\u2026mberFormat.INTERNATIONAL)");
        }
        return internationalNumber;
    }

    /**
     * Changes the region for every later parse call on all threads.
     */
    public final void setRegion(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        region = value;
    }
}
