/*
 * Package-name constants for the video-on-demand and live apps that JumpManager binds to jump
 * handlers and that PluginAgent matches for channel checks.
 */
package com.garlatia.patch.jump;

/**
 * jump simple.
 *
 */

public interface JumpConstant {

    /**
     * 芒果
     */

    String PKG_MG = "com.mgtv.tv";

    /**
     * Bound to the same MgVodJump instance as PKG_MG in JumpManager, so either package name
     * reaches one handler.
     */
    String PKG_MG_OLD = "com.starcor.mango";


    /**
     * 腾讯
     */

    String PKG_TX = "com.ktcp.video";

    /**
     * 优酷
     */

    String PKG_YK = "com.cibn.tv";

    /**
     * 爱奇艺
     */

    String PKG_IQY = "com.gitvdemo.video";

    /**
     * 互星直播
     */
    String PKG_HX = "com.xiaojie.tv";

    /**
     * 源和直播
     */
    String PKG_YH = "com.fengyun.live";

    /**
     * 星空直播
     */
    String PKG_FS = "com.vaci.starryskylive";

    /**
     * 电视家
     */
    String PKG_DSJ_NEW = "com.dianshijia.newlive";

    /**
     * SUN影视直播
     */
    String PKG_SUN = "com.kklive.sun";

    /**
     * itv影视直播
     */
    String PKG_ITV = "com.itv.live";
}
