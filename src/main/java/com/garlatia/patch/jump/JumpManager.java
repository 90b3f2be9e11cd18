/*
 * Routes jump requests from PluginAgent to per-package handlers held in static maps that a static
 * initializer fills once: live apps map to LiveJump objects in a fixed order, and VOD apps map to
 * their own handler classes. Live requests first need the Application from PluginAgent. They then
 * resolve a target through getAvailableLiveApp, which falls back to the first installed live app
 * in insertion order, and call that app's handler. VOD requests look up the handler by exact
 * package name, with no fallback and no install check.
 */
package com.garlatia.patch.jump;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.garlatia.patch.PluginAgent;
import com.garlatia.patch.jump.live.ILiveJump;
import com.garlatia.patch.jump.live.LiveJump;
import com.garlatia.patch.jump.vod.IVodJump;
import com.garlatia.patch.jump.vod.IqyVodJump;
import com.garlatia.patch.jump.vod.MgVodJump;
import com.garlatia.patch.jump.vod.TxVodJump;
import com.garlatia.patch.jump.vod.YkVodJump;
import com.garlatia.patch.util.AppUtil;
import com.garlatia.patch.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * manager jump.
 * <p>
 */
public class JumpManager {

    public static final String TAG = "JumpManager";

    /**
     * Marks the version code as not yet read; getAppVersionCode retries the lookup while the cache
     * holds this value.
     */
    private static final int UNDEFINED_APP_VER_CODE = -1;

    private static final JumpManager INSTANCE = new JumpManager();

    /**
     * A LinkedHashMap keeps insertion order, which decides the fallback in getAvailableLiveApp:
     * the earliest installed package from the static block wins.
     */
    private static final Map<String, ILiveJump> LIVE_JUMP_MAP = new LinkedHashMap<>();

    private static final Map<String, IVodJump> VOD_JUMP_MAP = new HashMap<>();

    /**
     * Snapshot of the VOD keys, taken once after the map is filled; it includes both Mango package
     * names.
     */
    private static final List<String> VOD_PKG_LIST = new ArrayList<>();

    /**
     * Shared by all callers and filled lazily by getAppVersionCode.
     */
    private static int sCurVerCode = UNDEFINED_APP_VER_CODE;

    static {
        // --------- 直播 ---------
        for (String pkgName : new String[]{JumpConstant.PKG_HX, JumpConstant.PKG_YH, JumpConstant.PKG_FS,
                JumpConstant.PKG_DSJ_NEW, JumpConstant.PKG_SUN, JumpConstant.PKG_ITV}) {
            // Each live package gets its own LiveJump keyed by that package, so a lookup by the
            // resolved name returns the matching handler.
            LIVE_JUMP_MAP.put(pkgName, new LiveJump(pkgName));
        }
        // --------- 点播 ---------
        VOD_JUMP_MAP.put(JumpConstant.PKG_IQY, new IqyVodJump());
        VOD_JUMP_MAP.put(JumpConstant.PKG_YK, new YkVodJump());
        VOD_JUMP_MAP.put(JumpConstant.PKG_TX, new TxVodJump());
        // One instance serves both the new and the old Mango package names.
        MgVodJump mgJump = new MgVodJump();
        VOD_JUMP_MAP.put(JumpConstant.PKG_MG, mgJump);
        VOD_JUMP_MAP.put(JumpConstant.PKG_MG_OLD, mgJump);
        // --------- end ---------
        VOD_PKG_LIST.addAll(VOD_JUMP_MAP.keySet());
    }

    public static JumpManager getInstance() {
        return INSTANCE;
    }

    /**
     * 启动直播 指定包名,不带参数（具体启动哪个频道，由宿主指定）.
     *
     * @param toPkg 要跳转的包名
     */
    public boolean openLive(String toPkg) {
        Log.d(TAG, "openLive: " + toPkg);

        Application context = PluginAgent.getApplication();
        if (null == context) {
            return false;
        }
        // Launches the resolved app without any channel argument; the host decides what plays.
        return launchLive(context, toPkg);
    }

    public boolean openLiveByCName(String toPkg, String cName) {
        Log.d(TAG, "openLiveByCne: " + toPkg + ", " + cName);

        Application context = PluginAgent.getApplication();
        if (null == context) {
            return false;
        }

        final String pkgName = getAvailableLiveApp(context, toPkg);
        if (null == pkgName) {
            return false;
        }

        String liveName = cName;
        // This one channel name is rewritten before the lookup; every other name passes through
        // unchanged.
        if ("广东南方卫视".equals(cName)) {
            liveName = "大湾区卫视";
        }

        // pkgName either came from this map's keys or passed containsKey, so the lookup normally
        // finds a handler; the null check still guards the result.
        ILiveJump liveJump = LIVE_JUMP_MAP.get(pkgName);
        return null != liveJump && liveJump.openByCne(liveName);
    }

    public boolean openLiveByCId(String toPkg, String cid) {
        Log.d(TAG, "openLiveByCid: " + toPkg + ", " + cid);

        Application context = PluginAgent.getApplication();
        if (null == context) {
            return false;
        }

        final String pkgName = getAvailableLiveApp(context, toPkg);
        if (null == pkgName) {
            return false;
        }
        ILiveJump liveJump = LIVE_JUMP_MAP.get(pkgName);
        return null != liveJump && liveJump.openByCid(cid);
    }

    public boolean openLiveByCNo(String toPkg, String cNo) {
        Log.d(TAG, "openLiveByCno: " + toPkg + ", " + cNo);

        Application context = PluginAgent.getApplication();
        if (null == context) {
            return false;
        }

        final String pkgName = getAvailableLiveApp(context, toPkg);
        if (null == pkgName) {
            return false;
        }
        ILiveJump liveJump = LIVE_JUMP_MAP.get(pkgName);
        return null != liveJump && liveJump.openByCno(cNo);
    }

    public boolean openLiveBySwitch(String toPkg, int cNo) {
        Log.d(TAG, "openLiveBySwitch: " + toPkg + ", " + cNo);

        Application context = PluginAgent.getApplication();
        if (null == context) {
            return false;
        }

        final String pkgName = getAvailableLiveApp(context, toPkg);
        if (null == pkgName) {
            return false;
        }
        ILiveJump liveJump = LIVE_JUMP_MAP.get(pkgName);
        return null != liveJump && liveJump.openBySwitch(cNo);
    }

    public boolean openVod(String toPkg, String param) {
        Log.d(TAG, "openVod: " + toPkg + ", " + param);

        // Exact-match lookup: an unknown or null package returns false without launching anything,
        // and installation is not checked at this level.
        IVodJump vodJump = VOD_JUMP_MAP.get(toPkg);
        return null != vodJump && vodJump.openVod(param);
    }

    public boolean onKey(int keyCode, KeyEvent event) {
        // Always false, so the host handles every key itself.
        return false; /* 宿主返回自己处理 */
    }

    private boolean launchLive(Context context, String toPkg) {
        String pkgName = getAvailableLiveApp(context, toPkg);
        // A blank or null result from getAvailableLiveApp fails before any launch is attempted.
        return !StringUtil.isBlank(pkgName) && AppUtil.launchApp(context, pkgName);
    }

    private boolean checkToLaunch(Context context, String toPkg) {
        // A launch is attempted only when the package is installed; the && skips launchApp
        // otherwise.
        return AppUtil.isInstalled(context, toPkg) && AppUtil.launchApp(context, toPkg);
    }

    private boolean oldVersionVodCompat(Context context, String toPkg) {
        // For host version codes below 51, a listed VOD package is launched directly and true is
        // returned whatever launchApp reports. For example, version 50 with PKG_YK returns true,
        // while version 51 returns false.
        if (getAppVersionCode(context) < 51 && null != toPkg && VOD_PKG_LIST.contains(toPkg)) {
            AppUtil.launchApp(context, toPkg);
            return true;
        }

        return false;
    }

    private int getAppVersionCode(Context context) {
        try {
            // The lookup runs only while the cache holds -1. A failure leaves -1 in place, so the
            // next call tries again, and the -1 that comes back counts as below 51 in
            // oldVersionVodCompat.
            if (sCurVerCode == UNDEFINED_APP_VER_CODE) {
                sCurVerCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            }
        } catch (Throwable e) {
            // ignore
        }

        return sCurVerCode;
    }

    /**
     * 直播部分，优先使用指定且已安装的包名，否则选第一个已安装的直播应用.
     */
    private String getAvailableLiveApp(Context context, String toPkg) {
         // The requested package is used only when it is non-blank, registered as a live app and
         // installed. For example, asking for an uninstalled PKG_SUN when only PKG_FS is installed
         // resolves to PKG_FS.
         if (!StringUtil.isBlank(toPkg) && LIVE_JUMP_MAP.containsKey(toPkg) && AppUtil.isInstalled(context, toPkg)) {
            return toPkg;
        }

        for (String pkgName : LIVE_JUMP_MAP.keySet()) {
            if (AppUtil.isInstalled(context, pkgName)) {
                return pkgName;
            }
        }

        // Null when no registered live app is installed; every caller treats that as failure.
        return null;
    }

}
