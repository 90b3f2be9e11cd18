/*
 * Drives the plugin the way a TV host would, printing results instead of asserting. It installs
 * launcher-only apps, starts the plugin, feeds host params pointing at a local API and calls the
 * jump methods. The api domain comes from the "api" system property, with a local port as the
 * default.
 */
package com.garlatia.patch;

import android.content.Intent;

import com.garlatia.patch.data.DiskCache;
import com.garlatia.patch.jump.JumpConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Example host, no test: plays the TV host's part against the API stand-in of stubs/.
 * Run with {@code mvn -q test -Dtest=ExampleHost [-Dapi=http://127.0.0.1:8765]}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        String api = System.getProperty("api", "http://127.0.0.1:8765");
        // Clears any application left by an earlier test, so the startPlugin below takes this one.
        Device.stopPlugin();
        // Only PKG_TX gets an APK file, one holding assets/channel.ini with a CHANNEL line; the
        // other installs have a launcher but no file.
        Device.install(JumpConstant.PKG_FS, 1, null, true);
        Device.install(JumpConstant.PKG_SUN, 1, null, true);
        Device.install(JumpConstant.PKG_IQY, 1, null, true);
        Device.install(JumpConstant.PKG_TX, 1, Device.apk("channel.ini", "CHANNEL=11169\n"), true);

        PluginAgent.startPlugin(RuntimeEnvironment.getApplication(), true);
        Map<String, String> params = new HashMap<>();
        // curDomain is a JSON object; its "api" field becomes the domain that device reports are
        // posted to.
        params.put("curDomain", "{\"api\":\"" + api + "\"}");
        params.put("appId", "example");
        params.put("channel", "tv01");
        params.put("versionCode", "100");
        params.put("hwBrand", "ExampleBrand");
        PluginAgent.initParams(params);
        // Set after initParams: per PluginAgentTest, a new deviceId triggers another device
        // report.
        PluginAgent.addParam("deviceId", "example-device");

        System.out.println("local channels: " + PluginAgent.getLocalChannels());
        // PKG_HX is not installed here, so the output shows which installed app the plugin falls
        // back to.
        show("openLiveByCName(HX, 广东南方卫视)", PluginAgent.openLiveByCName(JumpConstant.PKG_HX, "广东南方卫视"));
        show("openLiveByCNo(SUN, 5)", PluginAgent.openLiveByCNo(JumpConstant.PKG_SUN, "5"));
        show("openVod(IQY, tvid=1)", PluginAgent.openVod(JumpConstant.PKG_IQY, "tvid=1"));
        System.out.println("startup count: " + DiskCache.getStartupCount());
        // The device reports go out on background threads: give them time to reach the stand-in.
        Thread.sleep(1500);
    }

    /**
     * Takes the next started activity, so each show must follow exactly one jump call; a jump that
     * started nothing prints "nothing".
     */
    private static void show(String call, boolean opened) {
        Intent intent = Device.nextStartedActivity();
        System.out.println(call + " -> " + opened + ", started: "
                + (intent == null ? "nothing" : intent.getComponent().getPackageName() + " " + intent.getExtras()));
    }
}
