/*
 * Stream helpers: readAssets copies an asset fully into memory and decodes it as UTF-8, closing
 * the stream through closeSafely whether or not reading fails.
 */
package com.garlatia.patch.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtil {

    /**
     * Null is ignored and any exception from close is swallowed, so callers can use it in finally
     * blocks without masking the original error.
     */
    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * @return the text of the asset, read as UTF-8
     */
    public static String readAssets(Context context, String fileName) throws IOException {
        InputStream ins = null;
        try {
            ins = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int read;
            // Reads in 4 KB chunks until -1; only the bytes actually read are written, so a short
            // last chunk adds no padding.
            while ((read = ins.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            closeSafely(ins);
        }
    }
}
