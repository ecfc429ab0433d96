/*
 * Computes the MD5 digest of a string's bytes and renders it as 32 lowercase hexadecimal
 * characters, returning null if the MD5 algorithm is unavailable.
 */
package com.calvafen.common.https;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MD5 {
    static String getMD5(String content) throws NoSuchAlgorithmException {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes());
            byte[] bytes = digest.digest();
            // The digest is 16 bytes and each byte becomes two hex characters, so 32 slots are
            // filled exactly.
            char[] chars = new char[32];
            int k = 0;

            for (int i = 0; i < 16; ++i) {
                byte b = bytes[i];
                // The byte is sign-extended to int, so the mask after the shift keeps only the
                // high nibble; for byte 0xA7 this picks 'a', then the next line picks '7'.
                chars[k++] = hexDigits[b >>> 4 & 15];
                chars[k++] = hexDigits[b & 15];
            }

            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getString(byte[] b) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < b.length; ++i) {
            byte value = b[i];
            sb.append(Integer.toHexString(value & 255));
        }

        return sb.toString();
    }
}
