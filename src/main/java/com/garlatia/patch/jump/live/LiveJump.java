/*
 * Each method opens the one package given at construction through AppUtil.launchApp and returns
 * that call's boolean. The three string forms pass the channel under an extra whose key names the
 * lookup kind ("cName", "cId" or "cNo"). openBySwitch builds its own Bundle instead.
 */
package com.garlatia.patch.jump.live;

import android.os.Bundle;

import com.garlatia.patch.PluginAgent;
import com.garlatia.patch.util.AppUtil;

/**
 * Opens one live app by its launch intent, the channel given as an extra.
 */
public class LiveJump implements ILiveJump {

    /**
     * Fixed per instance, so one LiveJump serves exactly one live app.
     */
    private final String mPkgName;

    public LiveJump(String pkgName) {
        mPkgName = pkgName;
    }

    @Override
    public boolean openByCne(String cName) {
        return AppUtil.launchApp(PluginAgent.getApplication(), mPkgName, "cName", cName);
    }

    @Override
    public boolean openByCid(String cId) {
        return AppUtil.launchApp(PluginAgent.getApplication(), mPkgName, "cId", cId);
    }

    @Override
    public boolean openByCno(String cNo) {
        return AppUtil.launchApp(PluginAgent.getApplication(), mPkgName, "cNo", cNo);
    }

    @Override
    public boolean openBySwitch(int cNo) {
        // Unlike openByCno, the number goes in as an int extra under the same "cNo" key, so the
        // receiving app must read it with getIntExtra; JumpManagerTest reads 7 back that way.
        Bundle extras = new Bundle();
        extras.putInt("cNo", cNo);
        return AppUtil.launchApp(PluginAgent.getApplication(), mPkgName, extras);
    }
}
