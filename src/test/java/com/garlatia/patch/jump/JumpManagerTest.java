/*
 * Tests the live and VOD jumps through PluginAgent, using Robolectric's package manager for the
 * installed apps and its started-activity queue as proof of launch. Live calls open the requested
 * app when it is installed, else fall back to an installed live app. VOD calls open only their own
 * package, except that the two Mg packages substitute for each other.
 */
package com.garlatia.patch.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garlatia.patch.Device;
import com.garlatia.patch.PluginAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpManagerTest {

    @Test
    public void liveJumpsOpenTheAskedAppElseTheFirstInstalledOne() throws Exception {
        // With the plugin stopped, the jump fails even though the app is installed, since LiveJump
        // launches from PluginAgent's application.
        Device.stopPlugin();
        Device.install(JumpConstant.PKG_SUN, 1, null, true);
        assertFalse(PluginAgent.openLiveByCNo(JumpConstant.PKG_SUN, "5"));

        Device.startPlugin();
        assertTrue(PluginAgent.openLiveByCNo(JumpConstant.PKG_SUN, "5"));
        assertLaunched(JumpConstant.PKG_SUN, "cNo", "5");

        Device.install(JumpConstant.PKG_FS, 1, null, true);
        // PKG_ITV is not installed, so the call falls back to PKG_FS, chosen over the
        // also-installed PKG_SUN.
        assertTrue(PluginAgent.openLiveByCId(JumpConstant.PKG_ITV, "id9"));
        assertLaunched(JumpConstant.PKG_FS, "cId", "id9");
        // With no package given, the fallback applies too, and the launched extra carries 大湾区卫视
        // rather than the name asked for.
        assertTrue(PluginAgent.openLiveByCName(null, "广东南方卫视"));
        assertLaunched(JumpConstant.PKG_FS, "cName", "大湾区卫视");
        assertTrue(PluginAgent.openLiveByCName(JumpConstant.PKG_SUN, "CCTV-1"));
        assertLaunched(JumpConstant.PKG_SUN, "cName", "CCTV-1");
        // The switch form sends the number as an int extra, so it is read with getIntExtra instead
        // of assertLaunched.
        assertTrue(PluginAgent.openLiveBySwitch(JumpConstant.PKG_SUN, 7));
        assertEquals(7, Device.nextStartedActivity().getIntExtra("cNo", -1));
        // openLive launches the app itself; no channel extra is checked.
        assertTrue(PluginAgent.openLive(JumpConstant.PKG_SUN));
        assertEquals(JumpConstant.PKG_SUN, Device.nextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void liveJumpsAnswerFalseWhenNoLiveAppIsInstalled() throws Exception {
        Device.startPlugin();
        // PKG_TX is a VOD app: installed alone it does not count as a live app, so every live call
        // returns false, with or without a package named.
        Device.install(JumpConstant.PKG_TX, 1, null, true);
        assertFalse(PluginAgent.openLive(JumpConstant.PKG_TX));
        assertFalse(PluginAgent.openLiveByCName(JumpConstant.PKG_HX, "CCTV-1"));
        assertFalse(PluginAgent.openLiveBySwitch(null, 1));
    }

    @Test
    public void vodJumpsOpenTheirOwnPackageWithTheParam() throws Exception {
        Device.startPlugin();
        for (String pkg : new String[]{JumpConstant.PKG_IQY, JumpConstant.PKG_YK, JumpConstant.PKG_TX}) {
            Device.install(pkg, 1, null, true);
            assertTrue(PluginAgent.openVod(pkg, "p-" + pkg));
            assertLaunched(pkg, "param", "p-" + pkg);
        }
        // Neither Mg package is installed yet, so the launch fails.
        assertFalse(PluginAgent.openVod(JumpConstant.PKG_MG, "m"));
        Device.install(JumpConstant.PKG_MG_OLD, 1, null, true);
        // Only the old package is installed: asking for PKG_MG falls back to PKG_MG_OLD.
        assertTrue(PluginAgent.openVod(JumpConstant.PKG_MG, "m"));
        assertLaunched(JumpConstant.PKG_MG_OLD, "param", "m");
        Device.install(JumpConstant.PKG_MG, 1, null, true);
        // Once PKG_MG is installed it wins even when PKG_MG_OLD is asked for, because MgVodJump
        // checks only for the new package.
        assertTrue(PluginAgent.openVod(JumpConstant.PKG_MG_OLD, "m2"));
        assertLaunched(JumpConstant.PKG_MG, "param", "m2");

        // Unknown and null package names have no VOD jump and return false.
        assertFalse(PluginAgent.openVod("com.unknown", "x"));
        assertFalse(PluginAgent.openVod(null, "x"));
    }

    /**
     * Consumes the next started activity, so each call pairs with exactly one successful jump; if
     * nothing was started, the intent is null and getComponent throws.
     */
    private static void assertLaunched(String pkg, String key, String value) {
        Intent intent = Device.nextStartedActivity();
        assertEquals(pkg, intent.getComponent().getPackageName());
        assertEquals(value, intent.getStringExtra(key));
    }
}
