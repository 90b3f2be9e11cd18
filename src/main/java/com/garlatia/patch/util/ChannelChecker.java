/*
 * Reads a channel identifier from each of several other installed packages and compares some of
 * them with built-in allowed lists. The getters read the target app's assets through a package
 * context, or hash its installed APK. They return null when the package is absent or reading
 * fails. The check methods treat a blank channel as passing; otherwise they need an exact match
 * with an entry of the matching array. A channel is one of three forms: digits from a config file,
 * the form versionCode_md5, or an asset file name.
 */
package com.garlatia.patch.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;

public class ChannelChecker {
    private static final String TXS_CHANNEL = "16356";
    private static final String BL_CHANNEL = "lejia";
    /**
     * Entries are compared by exact string equality with what getIqiChannel returns: either five
     * digits or a version code, an underscore and a 32-character hex hash.
     */
    private static final String[] IQI_VER_MD5_ARRAY = {
            "02599",
            "155942_1e34e6d7f8db9ccb49d7565e08193b41",
            "158579_f2c06325b77e976640c7e43a4b734cc7"
    };
    /**
     * Compared with the value getTxChannel reads from channel.ini.
     */
    private static final String[] TX_CHANNEL_ARRAY = {
            "11169",
            "11097"
    };
    private static final String[] YK_VER_MD5_ARRAY = {
            "2121100101_4c5914acab67f2a9dfb015f9aa040ebb"
    };

    public static String getIqiChannel(Context ctx) {
        final String pkgName = "com.gitvdemo.video";
        // check installed
        if (!AppUtil.isInstalled(ctx, pkgName)) {
            return null;
        }

        // 渠道: app.cfg 中 UUID 的末5位数字
        try {
            // CONTEXT_IGNORE_SECURITY gives a context over the other package so that its assets
            // can be read from this process.
            Context context = ctx.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
            String cfg = IOUtil.readAssets(context, "app.cfg");
            JSONObject json = new JSONObject(cfg);
            String uuid = json.getString("UUID");
            // check uuid raw
            String channel = uuid.substring(uuid.length() - 5);
            // A tail that is not all digits also falls through to the hash route instead of
            // returning.
            if (TextUtils.isDigitsOnly(channel)) {
                Logger.d("iqi1 channel: " + channel);
                return channel;
            }
        } catch (Throwable t) {
            Logger.w("iqi1: " + t.getMessage());
        }

        // 渠道: versionCode_apk的md5
        // 155942_1e34e6d7f8db9ccb49d7565e08193b41
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
            int vcode = packageInfo.versionCode;

            // sourceDir is the installed base APK path; the whole file is read for hashing, which
            // takes longer for large apps.
            File apk = new File(packageInfo.applicationInfo.sourceDir);
            String md5 = MD5Util.getFileMD5String(apk);

            // A version code of 12 with hash H gives "12_H".
            String channel = String.format("%s_%s", vcode, md5);
            Logger.d("iqi2 channel: " + channel);

            return channel;
        } catch (Throwable t) {
            Logger.w("iqy2: " + Log.getStackTraceString(t));
        }

        return null;
    }

    public static String getTxChannel(Context ctx) {
        try {
            final String pkgName = "com.ktcp.video";
            // check installed
            if (AppUtil.isInstalled(ctx, pkgName)) {
                // channel.ini: CHANNEL=11169
                Context context = ctx.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
                String cfg = IOUtil.readAssets(context, "channel.ini");
                // Takes the text after the first "=" and removes "\n". For example
                // "CHANNEL=11169\n" gives "11169". A missing "=" throws and null is returned.
                String channel = cfg.split("=")[1].replaceAll("\n", "");
                Logger.d("tx channel: " + channel);

                return channel;
            }
        } catch (Throwable t) {
            Logger.w("tx: " + Log.getStackTraceString(t));
        }

        return null;
    }

    public static String getTxsChannel(Context ctx) {
        try {
            final String pkgName = "com.ktcp.svideo";
            // check installed
            if (AppUtil.isInstalled(ctx, pkgName)) {
                // channel.ini: CHANNEL=16356
                Context context = ctx.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
                String cfg = IOUtil.readAssets(context, "channel.ini");
                String channel = cfg.split("=")[1].replaceAll("\n", "");
                Logger.d("txs channel: " + channel);

                return channel;
            }
        } catch (Throwable t) {
            Logger.w("txs: " + Log.getStackTraceString(t));
        }

        return null;
    }

    public static String getYkChannel(Context ctx) {
        try {
            final String pkgName = "com.cibn.tv";
            // check installed
            if (AppUtil.isInstalled(ctx, pkgName)) {
                // 渠道: versionCode_apk的md5
                // 2121100101_4c5914acab67f2a9dfb015f9aa040ebb
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
                int vcode = packageInfo.versionCode;

                File apk = new File(packageInfo.applicationInfo.sourceDir);
                String md5 = MD5Util.getFileMD5String(apk);

                String channel = String.format("%s_%s", vcode, md5);
                Logger.d("yk channel: " + channel);

                return channel;
            }
        } catch (Throwable t) {
            Logger.w("yk: " + Log.getStackTraceString(t));
        }

        return null;
    }

    public static String getBlChannel(Context ctx) {
        try {
            final String pkgName = "com.xiaodianshi.tv.yst";
            // check installed
            if (AppUtil.isInstalled(ctx, pkgName)) {
                // assets 中的 xxx.channel 文件名, 如 lejia.channel
                Context context = ctx.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
                // Lists the names at the root of the other app's assets.
                String[] assetNames = context.getResources().getAssets().list("");
                for (String s : assetNames) {
                    String suffix = ".channel";
                    if (s.endsWith(suffix)) {
                        // Returns the text before the first ".channel", so "abc.channel" gives
                        // "abc"; the first matching name in list order wins.
                        return s.split(suffix)[0];
                    }
                }
            }
        } catch (Throwable t) {
            Logger.w("bl: " + Log.getStackTraceString(t));
        }

        return null;
    }

    public static boolean checkIqiChannel(Context context) {
        String channel = getIqiChannel(context);
        // A missing package or a read failure gives null, which counts as passing.
        if (StringUtil.isBlank(channel)) {
            return true;
        }

        for (String c : IQI_VER_MD5_ARRAY) {
            if (channel.equals(c)) {
                return true;
            }
        }

        return false;
    }

    public static boolean checkTxChannel(Context context) {
        String channel = getTxChannel(context);
        if (StringUtil.isBlank(channel)) {
            return true;
        }

        for (String c : TX_CHANNEL_ARRAY) {
            if (channel.equals(c)) {
                return true;
            }
        }

        return false;
    }

    public static boolean checkYkChannel(Context context) {
        String channel = getYkChannel(context);
        if (StringUtil.isBlank(channel)) {
            return true;
        }

        for (String c : YK_VER_MD5_ARRAY) {
            // This list has a single allowed value, so any other hash or version code fails.
            if (channel.equals(c)) {
                return true;
            }
        }

        return false;
    }
}
