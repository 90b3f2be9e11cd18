/*
 * Checks that ApkExplicitlyInstallUtil hands installs and uninstalls to the system as intents,
 * reading them back from Robolectric's started-activity queue.
 */
package com.garlatia.patch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.garlatia.patch.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApkExplicitlyInstallUtilTest {

    @Test
    public void installAndUninstallStartTheSystemInstallersIntents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "update.apk");
        // The file must exist, since a missing path starts nothing, as the last case shows; its
        // bytes need not form a real APK.
        Files.write(apk.toPath(), new byte[]{1, 2, 3});

        ApkExplicitlyInstallUtil.install(app, apk);
        Intent install = Device.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://" + app.getPackageName() + ".fileProvider/dsj_files/update.apk",
                install.getData().toString());
        // Only these two bits are compared, so other flags on the intent do not break the test;
        // the read grant lets the installer open the content URI.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION,
                install.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));

        ApkExplicitlyInstallUtil.uninstall(app, "com.cibn.tv");
        Intent uninstall = Device.nextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.cibn.tv", uninstall.getData().toString());
        // Uninstall is compared on the whole flag value: NEW_TASK and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, uninstall.getFlags());

        // A missing file starts no activity at all.
        ApkExplicitlyInstallUtil.install(app, new File(app.getCacheDir(), "missing.apk"));
        assertNull(Device.nextStartedActivity());
    }
}
