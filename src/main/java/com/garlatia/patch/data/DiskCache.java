/*
 * Persists a last-startup timestamp and a running startup counter in a CacheUtil store named
 * p_d_c. The store is built in the static initializer from Agent.getContext(), so the first use of
 * this class needs that call to return a non-null Context.
 */
package com.garlatia.patch.data;

import com.garlatia.patch.patch.Agent;
import com.garlatia.patch.util.CacheUtil;

/**
 * 磁盘缓存.
 *
 */

public class DiskCache {

    private static final String DISK_CACHE_NAME = "p_d_c";

    static final CacheUtil util = new CacheUtil(Agent.getContext().getApplicationContext(), DISK_CACHE_NAME);

    private static final String KEY_LAST_STARTUP_TIME = "_startup_time";
    private static final String KEY_STARTUP_COUNT = "_startup_count";

    //----------------------------------------------------------------------------------------------

    public static long getLastStartupTime() {
        // With nothing stored, the current time is returned, so a first run reads as having just
        // started.
        return util.getLong(KEY_LAST_STARTUP_TIME, System.currentTimeMillis());
    }

    public static void setLastStartupTime(long startupTime) {
        util.putLong(KEY_LAST_STARTUP_TIME, startupTime);
    }

    //----------------------------------------------------------------------------------------------
    // 启动次数

    public static long getStartupCount() {
        return util.getLong(KEY_STARTUP_COUNT, 0L);
    }

    public static long accumulateStartupCount() {
        // Reads, adds one and writes back; with no stored value, the first call stores and returns
        // 1.
        long count = util.getLong(KEY_STARTUP_COUNT, 0L) + 1;
        util.putLong(KEY_STARTUP_COUNT, count);
        return count;
    }

    public static void clearStartupCount() {
        // Writes zero instead of removing the key; getStartupCount returns 0 in both cases.
        util.putLong(KEY_STARTUP_COUNT, 0);
    }

}
