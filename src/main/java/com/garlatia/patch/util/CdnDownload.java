/*
 * Downloads one URL to one destination file using a conditional GET. Builder calls set gzip
 * decoding and choose whether the temporary file goes to external storage. start then runs the
 * request on the calling thread and returns the HTTP status, or -1. After each successful
 * download, the ETag and Last-Modified headers are stored as JSON in a preference file keyed by
 * the URL. setCacheControl sends them back as If-None-Match and If-Modified-Since, so a 304 reply
 * leaves the existing file untouched. The body is first written to a .tmp file and then renamed
 * onto the destination.
 */
package com.garlatia.patch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * http请求工具类
 */

public class CdnDownload {
    private static final String TAG = "CdnDownload";
    private static final String PREFS_NAME = "cdn_download_prefs";
    private static final String HEADER_ETAG = "ETag";
    private static final String HEADER_IF_NONE_MATCH = "If-None-Match";
    private static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
    private static final String HEADER_LAST_MODIFIED = "Last-Modified";
    private final String mUrl;
    private final Context mContext;
    private final File mDestFile;
    /**
     * When true, the whole body is read through GZIPInputStream, so the response must be a gzip
     * stream or reading throws and start returns -1.
     */
    private boolean mUseGzip = false;
    /**
     * When true, the temporary file is placed in the external storage root instead of the app
     * cache directory.
     */
    private boolean mUseExternal = false;

    public CdnDownload(Context context, String url, File destFile) {
        this.mUrl = url;
        this.mContext = context;
        this.mDestFile = destFile;
    }

    public CdnDownload useGzip(boolean useGzip) {
        this.mUseGzip = useGzip;
        return this;
    }

    public CdnDownload useExternal(boolean useExternal) {
        this.mUseExternal = useExternal;
        return this;
    }

    /**
     * Blocks for network I/O, so it must run off the main thread. It returns 200 after the file is
     * stored, 304 on a cache hit, any other HTTP code as is, and -1 after an exception or a failed
     * rename.
     */
    public int start() {
        InputStream ins = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        int status = -1;
        try {
            URL url = new URL(mUrl);
            // NO_PROXY makes the request skip any system proxy.
            conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            // Each timeout is 5000 ms, so a stalled connect or read ends the attempt after 5
            // seconds with -1.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("Connection", "close");
            // Validators are sent only when a local copy exists; otherwise a 304 reply would leave
            // nothing on disk.
            if (mDestFile.exists()) {
                setCacheControl(conn);
            }
            status = conn.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                if (mUseGzip) {
                    ins = new GZIPInputStream(conn.getInputStream());
                } else {
                    ins = conn.getInputStream();
                }
                File tempFile = null;
                if (mUseExternal) {
                    tempFile = new File(Environment.getExternalStorageDirectory(), mDestFile.getName() + ".tmp");
                } else {
                    tempFile = new File(mContext.getCacheDir(), mDestFile.getName() + ".tmp");
                }
                fos = new FileOutputStream(tempFile);
                byte[] bytes = new byte[4096];
                int read;
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                while ((read = ins.read(bytes)) != -1) {
                    fos.write(bytes, 0, read);
                }
                if (mDestFile.getParentFile() != null && !mDestFile.getParentFile().exists()) {
                    mDestFile.getParentFile().mkdirs();
                }
                // renameTo returns false when it cannot move the file, for example across file
                // systems. The status then becomes -1 and no validators are saved, so the next
                // call downloads in full.
                if (tempFile.renameTo(mDestFile)) {
                    saveCacheControl(conn);
                } else {
                    status = -1;
                }
            } else if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // A 304 means the stored file is still current; the status is returned unchanged
                // and nothing is written.
                Log.i(TAG, "Cache hit");
            }
        } catch (Throwable e) {
            status = -1;
            Log.e(TAG, "", e);
        } finally {
            // The finally block disconnects and closes both streams on every path, including after
            // exceptions.
            if (conn != null) {
                conn.disconnect();
            }
            IOUtil.closeSafely(ins);
            IOUtil.closeSafely(fos);
        }
        return status;
    }

    private void saveCacheControl(HttpURLConnection conn) {
        String eTag = conn.getHeaderField(HEADER_ETAG);
        // Either header can be null when the server omits it; setCacheControl reads each key back
        // through isNull, so a missing value sends no header.
        String lastModified = conn.getHeaderField(HEADER_LAST_MODIFIED);
        Map<String, String> cacheMap = new HashMap<>();
        cacheMap.put(HEADER_ETAG, eTag);
        cacheMap.put(HEADER_LAST_MODIFIED, lastModified);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The key is the full URL string, so each URL keeps one entry, overwritten on every
        // successful download.
        sharedPreferences.edit().putString(mUrl, new JSONObject(cacheMap).toString()).apply();
    }

    private void setCacheControl(HttpURLConnection conn) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With no entry the string is empty, new JSONObject("") throws, both validators stay null
        // and the request is sent unconditionally.
        String jsonStr = sharedPreferences.getString(mUrl, "");
        String eTag = null;
        String lastModified = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            eTag = jsonObject.isNull(HEADER_ETAG) ? null : jsonObject.getString(HEADER_ETAG);
            lastModified = jsonObject.isNull(HEADER_LAST_MODIFIED) ? null : jsonObject.getString(HEADER_LAST_MODIFIED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Blank values are skipped, so only non-empty validators become request headers.
        if (!StringUtil.isBlank(eTag)) {
            conn.setRequestProperty(HEADER_IF_NONE_MATCH, eTag);
        }
        if (!StringUtil.isBlank(lastModified)) {
            conn.setRequestProperty(HEADER_IF_MODIFIED_SINCE, lastModified);
        }
    }

}
