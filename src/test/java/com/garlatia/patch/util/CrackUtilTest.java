/*
 * Exercises CrackUtil's tamper checks on a hand-built PackageInfo with version code 10 and one
 * signature made of the ASCII bytes abc, plus the Robolectric application. Each check is run once
 * with input that should pass and once with input that should be flagged.
 */
package com.garlatia.patch.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CrackUtilTest {

    @Test
    public void tamperChecksTellTheExpectedFromAnythingElse() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.versionCode = 10;
        info.signatures = new Signature[]{new Signature("abc".getBytes(StandardCharsets.US_ASCII))};

        // Only the MD5 matching the signature bytes counts as unhooked; another digest is flagged,
        // as is a version code other than 10.
        assertFalse(CrackUtil.isPackageSignatureHooked(info, "900150983cd24fb0d6963f7d28e17f72"));
        assertTrue(CrackUtil.isPackageSignatureHooked(info, "00000000000000000000000000000000"));
        assertFalse(CrackUtil.isPackageInfoHooked(info, 10, "1.0"));
        assertTrue(CrackUtil.isPackageInfoHooked(info, 9, "1.0"));

        // The application passes if its class name appears anywhere in the list; inject hooking is
        // flagged once any listed class can be loaded.
        assertFalse(CrackUtil.isApplicationHooked(app, new String[]{"x.Other", app.getClass().getName()}));
        assertTrue(CrackUtil.isApplicationHooked(app, new String[]{"x.Other"}));
        assertTrue(CrackUtil.isInjectHooked(app, new String[]{"x.Missing", "java.lang.String"}));
        assertFalse(CrackUtil.isInjectHooked(app, new String[]{"x.Missing"}));
        assertFalse(CrackUtil.isPackageManagerHooked(app.getPackageManager()));
    }
}
