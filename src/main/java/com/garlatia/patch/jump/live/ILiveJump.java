/*
 * Declares four ways to open a live app at a channel: by name, id, number, or int number.
 */
package com.garlatia.patch.jump.live;

/**
 * 直播跳转.
 */
public interface ILiveJump {

    boolean openByCne(String cName);

    boolean openByCid(String cId);

    boolean openByCno(String cNo);

    boolean openBySwitch(int cNo);
}
