package com.garlatia.patch.util;

public class StringUtil {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * The code hides some of its own strings behind this call. It decodes nothing here and gives
     * its argument back unchanged.
     */
    public static String getBase64DecodeStr(String str) {
        return str;
    }
}
