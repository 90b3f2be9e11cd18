/*
 * Exercises AppUtil's package queries and launches against packages installed into Robolectric's
 * package manager, with and without a launcher activity.
 */
package com.garlatia.patch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;

import com.garlatia.patch.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void appsAreFoundAndLaunchedOnlyWhenInstalledWithALauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.install("com.example.tv", 42, null, true);
        // Installed without a launcher: it counts as installed but cannot be launched.
        Device.install("com.example.service", 1, null, false);

        assertTrue(AppUtil.isInstalled(app, "com.example.tv"));
        assertFalse(AppUtil.isInstalled(app, "com.example.none"));
        assertEquals(42, AppUtil.getVersionCode(app, "com.example.tv"));
        // Missing packages give defaults instead of throwing: version code 0 and an empty version
        // name.
        assertEquals(0, AppUtil.getVersionCode(app, "com.example.none"));
        assertEquals("", AppUtil.getVersionName(app, "com.example.none"));
        // The label is a resource id, so getAppName must resolve it through the package's own
        // Resources; the override below answers only that id and defers all others.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.tv").applicationInfo.labelRes = 0x7f010001;
        ShadowPackageManager.resources.put("com.example.tv", new Resources(app.getAssets(), null, null) {
            @Override
            public String getString(int id) {
                return id == 0x7f010001 ? "Example TV" : super.getString(id);
            }
        });
        assertEquals("Example TV", AppUtil.getAppName(app, "com.example.tv"));

        assertTrue(AppUtil.launchApp(app, "com.example.tv"));
        assertEquals("com.example.tv", Device.nextStartedActivity().getComponent().getPackageName());
        // Neither failed launch starts anything, so the queue is left empty.
        assertFalse(AppUtil.launchApp(app, "com.example.service"));
        assertFalse(AppUtil.launchApp(app, "com.example.none"));
        assertNull(Device.nextStartedActivity());
    }
}
