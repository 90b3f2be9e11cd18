/*
 * Opens the Mg VOD app with the caller's string as the "param" extra, choosing between two package
 * names at call time.
 */
package com.garlatia.patch.jump.vod;

import android.app.Application;

import com.garlatia.patch.PluginAgent;
import com.garlatia.patch.jump.JumpConstant;
import com.garlatia.patch.util.AppUtil;

/**
 * 芒果点播: the new package when installed, else the old one.
 */
public class MgVodJump implements IVodJump {

    @Override
    public boolean openVod(String param) {
        Application context = PluginAgent.getApplication();
        // Checked on every call: PKG_MG wins whenever it is installed; otherwise PKG_MG_OLD is
        // tried even if it is absent too, and launchApp then returns false.
        String pkgName = AppUtil.isInstalled(context, JumpConstant.PKG_MG) ? JumpConstant.PKG_MG : JumpConstant.PKG_MG_OLD;
        return AppUtil.launchApp(context, pkgName, "param", param);
    }
}
