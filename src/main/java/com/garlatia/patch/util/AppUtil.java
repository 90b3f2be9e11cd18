/*
 * Thin wrappers over PackageManager and startActivity: they read another package's version and
 * label, check whether it is installed, and launch it or the system settings. Every method catches
 * all throwables, so a missing package or a failed start shows up as an empty string, 0 or false
 * rather than an exception.
 */
package com.garlatia.patch.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

public class AppUtil {

    public static String getVersionName(Context context, String pkgName) {
        try {
            // Flags of 0 ask for the basic PackageInfo only; an unknown package throws
            // NameNotFoundException and the method returns an empty string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            return packageInfo.versionName;
        } catch(Throwable t) {
        }
        return "";
    }

    public static int getVersionCode(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            // An unknown package makes this return 0, which callers cannot tell apart from a real
            // version code of 0.
            return packageInfo.versionCode;
        } catch(Throwable t) {
        }
        return 0;
    }

    public static String getAppName(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // The label is looked up by resource id in the target app's own Resources; a labelRes
            // of 0 makes getString throw, and the result is an empty string.
            int labelRes = applicationInfo.labelRes;
            return context.getPackageManager().getResourcesForApplication(applicationInfo).getString(labelRes);
        } catch(Throwable t) {
        }
        return "";
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // For a missing package getPackageInfo throws rather than returning null, so false
            // comes from the catch.
            if(packageInfo != null) {
                return true;
            }
        } catch(Throwable t) {
        }
        return false;
    }

    public static boolean launchApp(Context context, String pkgName) {
        return launchApp(context, pkgName, null);
    }

    /**
     * Starts the app's launch intent with the extras, if any; false when it cannot be started.
     */
    public static boolean launchApp(Context context, String pkgName, Bundle extras) {
        try {
            // getLaunchIntentForPackage returns null for a package without a launcher activity;
            // with extras given, putExtras on null throws and the method returns false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (extras != null) {
                intent.putExtras(extras);
            }
            context.startActivity(intent);
            return true;
        } catch(Throwable t) {
        }
        return false;
    }

    public static boolean launchApp(Context context, String pkgName, String key, String value) {
        Bundle extras = new Bundle();
        // Wraps one string pair in a Bundle, for example key "from" with value "home", and uses
        // the Bundle overload.
        extras.putString(key, value);
        return launchApp(context, pkgName, extras);
    }

    /**
     * Tries three routes in order and returns true at the first one that starts: the generic
     * settings action, then an explicit Settings component, then the settings package's launch
     * intent.
     */
    public static boolean launchSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch(Throwable t) {
        }

        final String pkgName = "com.android.settings";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(pkgName, "com.android.settings.Settings"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch(Throwable t) {
        }

        // This is the last route, and its result is the method's result.
        return launchApp(context, pkgName);
    }
}
