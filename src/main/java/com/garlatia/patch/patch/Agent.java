/*
 * Holds the host Application in a static field, records each startup in DiskCache and posts the
 * device's headers to the api domain. start must come first: uploadDeviceInfo returns silently
 * while the application is null, and init only triggers that upload. The upload copies the current
 * HostParams headers before leaving the calling thread, so later changes to them do not reach a
 * report already scheduled.
 */
package com.garlatia.patch.patch;

import android.app.Application;
import android.content.Context;

import com.garlatia.patch.HostParams;
import com.garlatia.patch.data.DiskCache;
import com.garlatia.patch.util.Logger;
import com.garlatia.patch.util.StringUtil;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件内部入口: keeps the host's application, counts startups and reports the device.
 */
public class Agent {
    private static final String TAG = "Agent";

    /**
     * Null until start; getContext returns it as is, and tests reset it by reflection between
     * runs.
     */
    private static Application sApplication;

    public static Context getContext() {
        return sApplication;
    }

    public static void start(Application application) {
        sApplication = application;
        // Every call to start increments the persisted startup count and stamps the time, so
        // calling it twice counts two startups.
        DiskCache.accumulateStartupCount();
        DiskCache.setLastStartupTime(System.currentTimeMillis());
    }

    public static void init() {
        uploadDeviceInfo();
    }

    /**
     * Posts HostParams.getHttpHeader() as request headers to {api domain}/device/info, on a
     * background thread. Nothing is sent before start or without an api domain.
     */
    public static void uploadDeviceInfo() {
        final String apiDomain = HostParams.getApiDomain();
        // A blank domain counts as absent, so a curDomain of {"api":" "} stops reports without an
        // error.
        if (sApplication == null || StringUtil.isBlank(apiDomain)) {
            return;
        }
        // Copied on the calling thread, so the background request sends a snapshot even if the
        // host params are replaced meanwhile.
        final Map<String, String> headers = new HashMap<>(HostParams.getHttpHeader());
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                // NO_PROXY sends the request straight to the domain, bypassing any system proxy;
                // the 5 second timeouts bound how long the thread can hang.
                conn = (HttpURLConnection) new URL(apiDomain + "/device/info").openConnection(Proxy.NO_PROXY);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestMethod("POST");
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Null-valued headers are skipped, leaving them out of the request.
                    if (header.getValue() != null) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                conn.setDoOutput(true);
                // The body is empty: opening and closing the output stream sends the POST, and
                // getResponseCode then waits for the answer.
                conn.getOutputStream().close();
                Logger.i(TAG, "uploadDeviceInfo: " + conn.getResponseCode());
            } catch (Throwable t) {
                // Any failure, network or otherwise, is only logged; the caller never learns
                // whether the report arrived.
                Logger.w(TAG, "uploadDeviceInfo failed", t);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "uploadDeviceInfo").start();
    }
}
