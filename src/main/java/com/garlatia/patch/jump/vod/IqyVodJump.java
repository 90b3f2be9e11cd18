/*
 * Opens the package JumpConstant.PKG_IQY with the caller's string as the "param" extra, and
 * returns whether AppUtil.launchApp succeeded.
 */
package com.garlatia.patch.jump.vod;

import com.garlatia.patch.PluginAgent;
import com.garlatia.patch.jump.JumpConstant;
import com.garlatia.patch.util.AppUtil;

/**
 * 爱奇艺点播.
 */
public class IqyVodJump implements IVodJump {

    @Override
    public boolean openVod(String param) {
        return AppUtil.launchApp(PluginAgent.getApplication(), JumpConstant.PKG_IQY, "param", param);
    }
}
