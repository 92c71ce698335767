/*
 * Small string helpers: an empty check, an uppercase hex MD5 digest, and a prefix for each device
 * and app built from the Android id and the package name.
 */
package com.zenlerix.money.data;

import com.zenlerix.money.MyApplication;

import java.security.MessageDigest;

public final class StringUtil {

    /**
     * Null and "" count as empty, but whitespace such as "  " does not.
     */
    public static boolean isEmpty(String string) {
        return null == string || "".equals(string);
    }

    public static String md5(String key) {
        char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        MessageDigest messageDigest;
        try {
            // getBytes uses the platform's default charset, so the digest of non-ASCII text
            // depends on it. Any exception, including one from a null key, is printed and null is
            // returned.
            byte[] btInput = key.getBytes();
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(btInput);
            byte[] md = messageDigest.digest();

            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // Each of the 16 digest bytes becomes two uppercase hex digits, high nibble first,
                // so the result has 32 characters. The & 0xf after the shift drops the sign bits,
                // so byte -1 (0xFF) gives "FF".
                str[k++] = hex[byte0 >>> 4 & 0xf];
                str[k++] = hex[byte0 & 0xf];
            }

            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * What makes an identity one of this phone and this app: the device's Android id and the
     * package name.
     */
    public static String getIdentPrefix() {
        return TaskHelper.getAndroidId(MyApplication.appContext) + MyApplication.appContext.getPackageName();
    }
}
