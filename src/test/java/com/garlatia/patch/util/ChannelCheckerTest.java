/*
 * Checks how ChannelChecker and PluginAgent read the channel IDs of installed video apps. Each app
 * is faked by Device.install with a package name, a version code and an APK holding one asset
 * file. The first test installs five apps and reads them all through PluginAgent.getLocalChannels.
 * The second starts with none installed, then adds apps whose assets give no usable channel or an
 * unaccepted one.
 */
package com.garlatia.patch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garlatia.patch.Device;
import com.garlatia.patch.PluginAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelCheckerTest {

    @Test
    public void localChannelsAreReadFromTheInstalledAppsAssetsAndApks() throws Exception {
        Application app = Device.startPlugin();
        File ykApk = Device.apk();
        // The iqiChan value comes from the UUID in app.cfg: a-b-02599 yields 02599.
        Device.install("com.gitvdemo.video", 1, Device.apk("app.cfg", "{\"UUID\":\"a-b-02599\"}"), false);
        Device.install("com.ktcp.video", 1, Device.apk("channel.ini", "CHANNEL=11169\n"), false);
        Device.install("com.ktcp.svideo", 1, Device.apk("channel.ini", "CHANNEL=16356\n"), false);
        // This app gets no channel asset, so its value is the version code, an underscore and the
        // APK's MD5.
        Device.install("com.cibn.tv", 2121100101, ykApk, false);
        Device.install("com.xiaodianshi.tv.yst", 1, Device.apk("lejia.channel", ""), false);

        Map<String, String> channels = PluginAgent.getLocalChannels();
        assertEquals("02599", channels.get("iqiChan"));
        assertEquals("11169", channels.get("txChan"));
        assertEquals("16356", channels.get("txsChan"));
        assertEquals("2121100101_" + MD5Util.getFileMD5String(ykApk), channels.get("ykChan"));
        assertEquals("lejia", channels.get("blChan"));
        assertTrue(ChannelChecker.checkIqiChannel(app));
        assertTrue(ChannelChecker.checkTxChannel(app));
        // That version-and-MD5 value is not an accepted channel, so both this check and the
        // per-package check for com.cibn.tv fail.
        assertFalse(ChannelChecker.checkYkChannel(app));
        assertTrue(PluginAgent.checkAppChannelOk("com.ktcp.video"));
        assertFalse(PluginAgent.checkAppChannelOk("com.cibn.tv"));
    }

    @Test
    public void iqiyiFallsBackToVersionAndApkMd5AndUnknownChannelsFailTheCheck() throws Exception {
        Application app = Device.startPlugin();
        // With none of the video apps installed, both checks pass.
        assertTrue(ChannelChecker.checkIqiChannel(app));
        assertTrue(ChannelChecker.checkTxChannel(app));

        File iqiApk = Device.apk("app.cfg", "{\"UUID\":\"no-digits\"}");
        Device.install("com.gitvdemo.video", 155942, iqiApk, false);
        Device.install("com.ktcp.video", 1, Device.apk("channel.ini", "CHANNEL=12345\n"), false);
        // A UUID without digits makes the iQiyi value fall back to version code plus APK MD5.
        assertEquals("155942_" + MD5Util.getFileMD5String(iqiApk), ChannelChecker.getIqiChannel(app));
        assertFalse(ChannelChecker.checkIqiChannel(app));
        assertFalse(ChannelChecker.checkTxChannel(app));
    }
}
