/*
 * Provides an MD5 hex digest and uses it to discard the saved version info once its stored digest
 * no longer matches.
 */
package com.bralevo.lib.util;

import android.content.SharedPreferences;

import com.bralevo.data.cache.AppCache;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtil {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) treats the 16 bytes as positive and %032x pads with leading zeros,
            // so a digest whose first byte is 0x0f still gives 32 characters beginning 0f.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drops the saved config text when it no longer matches its digest.
     */
    public static void verifyConfig() {
        SharedPreferences preferences = AppCache.getSingle().getPreferences();
        String text = preferences.getString(AppCache.VERSION_INFO, null);
        // A missing digest compares unequal to the text's digest, so both keys are removed.
        if (text != null && !md5(text).equals(preferences.getString(AppCache.VERSION_INFO + "_md5", null))) {
            preferences.edit().remove(AppCache.VERSION_INFO).remove(AppCache.VERSION_INFO + "_md5").apply();
        }
    }
}
