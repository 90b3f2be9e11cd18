/*
 * Reads the channel value that HostParams holds under the key "channel" and returns it unchanged,
 * with no default applied here.
 */
package com.garlatia.patch.util;

import com.garlatia.patch.HostParams;

public class ChannelUtil {
    public static final String TAG = "ChannelUtil";
    private static final String KEY_CHANNEL = "channel";
    private static final String DEFAULT_CHANNEL = "default";

    public static boolean isWhiteChannel() {
        HostParams.getParam(KEY_CHANNEL);
        return false;
    }

    public static String getChannel() {
        return HostParams.getParam(KEY_CHANNEL);
    }
}
