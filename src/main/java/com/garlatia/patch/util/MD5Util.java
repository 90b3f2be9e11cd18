/*
 * Computes MD5 digests of a whole file, streamed from disk, or of a byte array, and renders both
 * through toHex.
 */
package com.garlatia.patch.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lowercase hex digits.
 */
public class MD5Util {

    public static String getFileMD5String(File file) throws IOException, NoSuchAlgorithmException {
        // Obtained before the file is opened, so a missing algorithm throws before any stream
        // exists; the file is then fed in 8 KB chunks and is never held in memory whole.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream ins = null;
        try {
            ins = new FileInputStream(file);
            byte[] bytes = new byte[8192];
            int read;
            while ((read = ins.read(bytes)) != -1) {
                digest.update(bytes, 0, read);
            }
        } finally {
            IOUtil.closeSafely(ins);
        }
        return toHex(digest.digest());
    }

    public static String getBytesMD5(byte[] bytes) throws NoSuchAlgorithmException {
        return toHex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    private static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // b & 0xff turns the byte into an int from 0 to 255, and %02x pads it, so 10 becomes
            // "0a": each byte gives exactly two digits, and 16 bytes give 32.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
