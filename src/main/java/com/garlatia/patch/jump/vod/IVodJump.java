/*
 * One method per VOD app: it opens that app with a single string parameter.
 */
package com.garlatia.patch.jump.vod;

/**
 * 点播跳转.
 */
public interface IVodJump {

    boolean openVod(String param);
}
