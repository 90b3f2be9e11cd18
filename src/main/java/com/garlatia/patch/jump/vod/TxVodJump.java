/*
 * Opens the package JumpConstant.PKG_TX with the caller's string as the "param" extra, and returns
 * whether AppUtil.launchApp succeeded.
 */
package com.garlatia.patch.jump.vod;

import com.garlatia.patch.PluginAgent;
import com.garlatia.patch.jump.JumpConstant;
import com.garlatia.patch.util.AppUtil;

/**
 * 腾讯点播.
 */
public class TxVodJump implements IVodJump {

    @Override
    public boolean openVod(String param) {
        return AppUtil.launchApp(PluginAgent.getApplication(), JumpConstant.PKG_TX, "param", param);
    }
}
