/*
 * Reads values kept in the CacheUtil store named forever_config: a time offset that corrects the
 * local clock, and two cached flags for silent install and uninstall support. The store is built
 * in the static initializer from Agent.getContext(), so the first use needs that Context to be
 * available. No method in this class writes these keys.
 */
package com.garlatia.patch.data;

import com.garlatia.patch.patch.Agent;
import com.garlatia.patch.util.CacheUtil;

/**
 * 缓存在sp的永久数据,该缓存应尽量少.
 */
public class TimeCache {

    private static final String CACHE_NAME = "forever_config";

    static final CacheUtil util = new CacheUtil(Agent.getContext().getApplicationContext(), CACHE_NAME);

    private static final String KEY_DIFF_TIME = "diff_time";

    private static final String KEY_SUPPORT_SILENT_UNINSTALL = "supportSilentUninstall";
    private static final String KEY_SUPPORT_SILENT_INSTALL = "supportSilentInstall";
    /**
     * Default returned for either flag when it has never been stored.
     */
    private static final int SILENT_UNKNOWN = -1;

    //----------------------------------------------------------------------------------------------

    public static long getDiffTime() {
        return util.getLong(KEY_DIFF_TIME, 0L);
    }

    /**
     * 当前时间，UTC值.<p>
     *
     * 由本地时间加上缓存的时间差计算得出
     */
    public static long getNowTime() {
        // Adds the stored offset in milliseconds to the device clock. For example, an offset of
        // 5000 with a clock reading of 1000000 gives 1005000; with no stored offset, the plain
        // device time comes back.
        return getDiffTime() + System.currentTimeMillis();
    }

    /**
     * @return 缓存的值，未知时为-1
     */
    public static int supportSilentUninstall() {
        return util.getInt(KEY_SUPPORT_SILENT_UNINSTALL, SILENT_UNKNOWN);
    }

    /**
     * @return 缓存的值，未知时为-1
     */
    public static int supportSilentInstall() {
        return util.getInt(KEY_SUPPORT_SILENT_INSTALL, SILENT_UNKNOWN);
    }

}
