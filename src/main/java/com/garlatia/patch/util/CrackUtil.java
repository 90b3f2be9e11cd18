/*
 * Integrity checks that report whether the package manager, the package info, the signing
 * certificate, the application class or the loadable classes differ from expected values. The
 * checks are independent static methods and take their expected values from the caller. Each
 * returns false when its own inspection throws, so an error is never reported as tampering.
 */
package com.garlatia.patch.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.lang.reflect.Field;

public class CrackUtil {
    /**
     * The private constructor keeps this class static-only.
     */
    private CrackUtil() {
    }

    /**
     * Compares the class of the package manager's inner binder proxy with the expected one.
     */
    public static boolean isPackageManagerHooked(PackageManager packageManager) {
        boolean isHooked = false;
        try {
            // The expected class name and the field name are kept Base64-encoded and decoded at
            // run time by StringUtil.
            final String truePMName = StringUtil.getBase64DecodeStr("YW5kcm9pZC5jb250ZW50LnBtLklQYWNrYWdlTWFuYWdlciRTdHViJFByb3h5");
            // getDeclaredField searches only the runtime class itself; if the field is not there,
            // it throws and the result is false.
            Field mPMField = packageManager.getClass().getDeclaredField(StringUtil.getBase64DecodeStr("bVBN"));
            mPMField.setAccessible(true);
            Object mPM = mPMField.get(packageManager);
            String nowPMName = mPM.getClass().getName();
            // Any proxy class name other than the expected one counts as hooked.
            isHooked = !truePMName.equals(nowPMName);
        } catch (Throwable e) {
            isHooked = false;
        }
        return isHooked;
    }

    /**
     * Hooked when the version code is above the limit.
     */
    public static boolean isPackageInfoHooked(PackageInfo packageInfo, int limitVersionCode, String limitVersionName) {
        boolean isHooked = false;
        try {
            // For example, a limit of 100 gives true for versionCode 101 and false for 100.
            if (packageInfo.versionCode > limitVersionCode) {
                isHooked = true;
            }
        } catch (Throwable e) {
            isHooked = false;
        }
        return isHooked;
    }

    /**
     * Hooked when the md5 of the first signature differs from the original one.
     */
    public static boolean isPackageSignatureHooked(PackageInfo packageInfo, String orgSignatureMD5) {
        boolean isHooked = false;
        try {
            // The PackageInfo must come from a query that requested signatures; otherwise the
            // array is null, the access throws and the result is false.
            Signature sig = packageInfo.signatures[0];
            String curSignatureMD5 = MD5Util.getBytesMD5(sig.toByteArray());
            // The comparison is case-sensitive, so orgSignatureMD5 must use the same letter case
            // as the output of MD5Util.getBytesMD5.
            isHooked = !curSignatureMD5.equals(orgSignatureMD5);
        } catch (Throwable e) {
            isHooked = false;
        }
        return isHooked;
    }

    /**
     * Hooked when the application class is none of the expected names.
     *
     * @param expectApplicationNames <application android:name="..."/>
     */
    public static boolean isApplicationHooked(Context context, String[] expectApplicationNames) {
        boolean isHooked = false;
        try {
            // getApplicationContext returns the running Application object, whose runtime class
            // name is compared with the list.
            String realName = context.getApplicationContext().getClass().getName();

            boolean isExists = false;
            for (String expect : expectApplicationNames) {
                if (expect.equals(realName)) {
                    isExists = true;
                    break;
                }
            }
            isHooked = !isExists;
        } catch (Throwable e) {
            isHooked = false;
        }
        return isHooked;
    }

    /**
     * Injected when any of the given classes can be loaded.
     */
    public static boolean isInjectHooked(Context context, String[] beInjectedClassNames) {
        boolean isInject = false;
        try {
            for (String beInjectedClassName : beInjectedClassNames) {
                // Stops at the first class that loads, so one hit makes the result true.
                isInject = checkIsClassExisted(context, beInjectedClassName);
                if (isInject) {
                    break;
                }
            }
        } catch (Throwable e) {
            isInject = false;
        }
        return isInject;
    }

    public static boolean checkIsClassExisted(Context context, String className) {
        boolean isExisted = false;
        try {
            // Any failure to load, including a null name, counts as the class not being present.
            context.getClassLoader().loadClass(className);
            isExisted = true;
        } catch (Throwable e) {
            isExisted = false;
        }
        return isExisted;
    }
}
