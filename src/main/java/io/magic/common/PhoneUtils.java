/*
 * Wraps libphonenumber's shared PhoneNumberUtil in a singleton for parsing, validating and
 * formatting phone numbers. Parsing uses a default region held in a static field, which is empty
 * until setRegion is called. Numbers without a leading "+" therefore depend on that region. Both
 * parse methods catch any exception, log it and return null, so callers must handle null.
 */
package io.magic.common;

import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneUtils {
    public static final PhoneUtils INSTANCE;
    private static final PhoneNumberUtil phoneUtil;
    /**
     * Shared by every caller; setRegion replaces it for all later parses.
     */
    private static String region = "";

    static {
        PhoneUtils instance = new PhoneUtils();
        INSTANCE = instance;
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        Intrinsics.checkNotNullExpressionValue(util, "PhoneNumberUtil.getInstance()");
        phoneUtil = util;
    }

    private PhoneUtils() {
    }

    /**
     * An invalid number gives false. A valid number gives true at once when allowCarrierCode is
     * set. Otherwise only the MOBILE and FIXED_LINE_OR_MOBILE types pass, so a valid landline is
     * rejected.
     */
    public final boolean isValidMobile(Phonenumber.PhoneNumber phoneNumber, boolean allowCarrierCode) {
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        PhoneNumberUtil utils = phoneUtil;
        if (utils.isValidNumber(phoneNumber)) {
            if (allowCarrierCode) {
                return true;
            }
            PhoneNumberUtil.PhoneNumberType numberType = utils.getNumberType(phoneNumber);
            if (numberType == PhoneNumberUtil.PhoneNumberType.MOBILE
                    || numberType == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE) {
                return true;
            }
        }
        return false;
    }

    public final Phonenumber.PhoneNumber parse(String number) {
        Intrinsics.checkNotNullParameter(number, "number");
        try {
            return phoneUtil.parse(number, region);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            return null;
        }
    }

    // Numbers without a leading "+" are tried as international first, then as local.
    public final Phonenumber.PhoneNumber parseWithFallback(String number) {
        Intrinsics.checkNotNullParameter(number, "number");
        try {
            Phonenumber.PhoneNumber parsed;
            if (kotlin.text.StringsKt.startsWith(number, "+", false)) {
                parsed = phoneUtil.parse(number, region);
            } else {
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("+");
                    stringBuilder.append(number);
                    String withPlus = stringBuilder.toString();
                    // For example, "447911123456" is first tried as "+447911123456". If that
                    // throws, the bare number is parsed against the region.
                    parsed = phoneUtil.parse(withPlus, region);
                } catch (Exception e) {
                    parsed = phoneUtil.parse(number, region);
                }
            }
            return parsed;
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            return null;
        }
    }

    public final String format(Phonenumber.PhoneNumber phoneNumber, boolean international) {
        String formatted;
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        // The non-international form is the country code followed by the national number, with no
        // "+" or spaces. For example, 44 and 7911123456 give "447911123456". The national number
        // is a long, so leading zeros are not printed.
        if (!international) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(phoneNumber.getCountryCode());
            stringBuilder.append(phoneNumber.getNationalNumber());
            formatted = stringBuilder.toString();
        } else {
            formatted = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            Intrinsics.checkNotNullExpressionValue(formatted, "utils.format(phoneNumber\u2026mberFormat.INTERNATIONAL)");
        }
        return formatted;
    }

    public final void setRegion(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        region = value;
    }
}
