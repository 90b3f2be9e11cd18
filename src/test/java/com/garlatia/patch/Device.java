package com.garlatia.patch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.garlatia.patch.patch.Agent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What a device holds, set up through Robolectric's shadows: the plugin started on this test's
 * application, installed apps and their APK files.
 */
public final class Device {

    private Device() {
    }

    /** Forgets the application of an earlier test: statics live on between tests. */
    public static void stopPlugin() throws Exception {
        for (Class<?> owner : new Class<?>[]{PluginAgent.class, Agent.class}) {
            Field field = owner.getDeclaredField("sApplication");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static Application startPlugin() throws Exception {
        stopPlugin();
        Application app = RuntimeEnvironment.getApplication();
        PluginAgent.startPlugin(app, true);
        return app;
    }

    /** Installs a package whose APK is the given file (or none), with or without a launcher activity. */
    public static void install(String pkgName, int versionCode, File apk, boolean launcher) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkgName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkgName;
        if (apk != null) {
            info.applicationInfo.sourceDir = apk.getPath();
            info.applicationInfo.publicSourceDir = apk.getPath();
        }
        pm.installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(pkgName, pkgName + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /** An APK: a zip holding assets/NAME with TEXT, for each pair of arguments. */
    public static File apk(String... namesAndTexts) throws Exception {
        File file = File.createTempFile("app", ".apk");
        file.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry("assets/" + namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file;
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
