// Stand-in for the Youku cloud player (not served by any registry): checks that a value is present.
package com.youku.cloud.utils;

public class ValidateUtil {

    /** True for a value that is there (a string also needs a character). */
    public static boolean isValid(Object value) {
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() > 0;
        }
        return value != null;
    }
}
