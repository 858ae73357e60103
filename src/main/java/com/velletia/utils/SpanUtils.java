/*
 * Text helpers: one puts a yen sign before a price and draws only the sign at 80% size, the other
 * truncates a double to an int.
 */
package com.velletia.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

public class SpanUtils {
    //从左到右分别是
    public static final int ON_NO = 33;
    public static final int ON_OFF = 34;
    //前者OFF,后者ON
    public static final int OFF_ON = 17;
    //双OFF
    public static final int OFF_OFF = 18;



    public static SpannableString setPriceSpan(String string) {
        // Null or empty input gives null rather than an empty span, so callers must check for
        // null.
        if (TextUtils.isEmpty(string)){
            return null;
        }

        string = "¥" + string;
        SpannableString spannableString = new SpannableString(string);
        RelativeSizeSpan span = new RelativeSizeSpan(0.8f);
        // The span covers only index 0, the currency sign; for example, "12.50" becomes "¥12.50"
        // with only the ¥ shrunk.
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static int double2int(double aD) {
        Double d = new Double(aD);
        // intValue truncates toward zero, so 3.9 gives 3 and -3.9 gives -3; values outside the int
        // range clamp to its limits, and NaN gives 0.
        return d.intValue();
    }

}
