/*
 * Hands an APK file to the system installer through an ACTION_VIEW intent, and opens the system
 * uninstall screen for a package. install checks its inputs and opens the file's permissions to
 * everyone. Before Android N it tries the plain file-URI route first; from N on it tries the
 * FileProvider content-URI route first. If the first route returns false, it tries the other one.
 * Each route catches any throwable, logs it and returns false, so install itself never reports
 * whether the installer was started.
 */
package com.garlatia.patch.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装
 */
public class ApkExplicitlyInstallUtil {

    public static void install(Context ctx, File file) {
        // A null context, a null file or a file that is not on disk ends the call with no intent
        // sent.
        if(ctx == null || file == null || !file.exists()) {
            return;
        }

        // Passing false for ownerOnly grants read and execute to all users, so the installer
        // process can open the file when handed a raw file path.
        file.setReadable(true, false);
        file.setExecutable(true, false);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if(!installBeforeN(ctx, file) && !installAfterN(ctx, file)) {
                // failed
            }
        } else {
            if(!installAfterN(ctx, file) && !installBeforeN(ctx, file)) {
                // failed
            }
        }
    }

    public static void uninstall(Context ctx, String pkgName) {
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // For example, a pkgName of com.example.app gives the data URI
            // package:com.example.app.
            intent.setData(Uri.parse(String.format("package:%s", pkgName)));
            // NEW_TASK is needed because ctx may be an application context rather than an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch(Throwable t) {
            Logger.w("apk", "uninstall failed", t);
        }
    }

    private static boolean installBeforeN(Context ctx, File file) {
        // before android N

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            final String type = "application/vnd.android.package-archive";
            // file:///storage/emulated/0/cd.apk
            final Uri uri = Uri.fromFile(file);
            Logger.i("apk", "before N uri: " + uri.toString());

            intent.setDataAndType(uri, type);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ctx.startActivity(intent);

            return true;
        } catch(Throwable t) {
            Logger.w("apk", "install failed before N", t);
        }

        return false;
    }

    private static boolean installAfterN(Context ctx, File file) {
        // after N

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            final String type = "application/vnd.android.package-archive";

            Uri uri;
            try {
                // The authority is the package name plus ".fileProvider" and must match a provider
                // declared in the manifest; a file outside that provider's configured paths makes
                // this call throw.
                uri = FileProvider.getUriForFile(ctx,
                        ctx.getPackageName() + ".fileProvider", file);
            } catch(Throwable t) {
                // build the content uri by hand when the provider cannot resolve the file
                uri = Uri.parse(String.format("content://%s.fileProvider/dsj_files/%s",
                        ctx.getPackageName(), file.getName()));
            }
            Logger.i("apk", "after N uri: " + uri.toString());

            intent.setDataAndType(uri, type);

            // The read grant lets the installer open the content URI for this intent only.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            ctx.startActivity(intent);

            return true;
        } catch(Throwable t) {
            Logger.w("apk", "install failed after N", t);
        }

        return false;
    }
}
