/*
 * Static entry point the host app calls. startPlugin records the Application once and starts
 * Agent, and the parameter calls forward to HostParams and trigger Agent work. The open* and onKey
 * calls delegate to the JumpManager singleton. The stored Application gates most features: until
 * startPlugin has succeeded, the channel queries return null or true, checkVoice returns false,
 * and the live jumps in JumpManager return false. startPlugin therefore has to run before those
 * calls give real results.
 */
package com.garlatia.patch;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.KeyEvent;

import com.garlatia.patch.jump.JumpConstant;
import com.garlatia.patch.jump.JumpManager;
import com.garlatia.patch.patch.Agent;
import com.garlatia.patch.util.ChannelChecker;
import com.garlatia.patch.util.ChannelUtil;
import com.garlatia.patch.util.Logger;
import com.garlatia.patch.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件代理.
 * <p>
 */

public class PluginAgent {

    /**
     * Set by the first successful startPlugin and never cleared here; JumpManager reads it through
     * getApplication.
     */
    private static Application sApplication;
    /**
     * Set and cleared by the host through setTopActivity and removeTopActivity.
     */
    private static Activity sTopActivity;

    private static final String IQY_PKG_NAME = StringUtil.getBase64DecodeStr("Y29tLmdpdHZkZW1vLnZpZGVv");
    private static final String TX_PKG_NAME = StringUtil.getBase64DecodeStr("Y29tLmt0Y3AudmlkZW8=");
    private static final String YK_PKG_NAME = StringUtil.getBase64DecodeStr("Y29tLmNpYm4udHY=");

    public static void startPlugin(Application application, boolean isDebug) {
        // The log level is set before the duplicate check, so a repeated call still changes
        // verbosity even though it does nothing else.
        if (isDebug) {
            Logger.setLevel(Log.VERBOSE);
        } else {
            Logger.setLevel(Log.INFO);
        }

        // Only the first successful call takes effect; later calls are logged and ignored, even
        // ones that pass a different Application.
        if (sApplication != null) {
            Logger.w("startUp: already startUp");
            return;
        }
        if (application == null) {
            Logger.w("startUp: application is null");
            return;
        }

        sApplication = application;
        Logger.d("startUp: success");

        // Agent starts only after sApplication is stored, so code it triggers can already get a
        // non-null result from getApplication.
        Agent.start(application);
    }

    public static void setTopActivity(Activity topActivity) {
        sTopActivity = topActivity;
    }

    public static void removeTopActivity() {
        sTopActivity = null;
    }

    /**
     * 初始化参数.
     *
     * @param params 参数，为空时不覆盖原有参数
     */
    public static void initParams(Map<String, String> params) {
        // Parameters are stored before Agent.init runs, so initialization sees them. Agent.init
        // still runs when params is null or empty and nothing was replaced.
        HostParams.initParams(params);
        Agent.init();
    }

    /**
     * 新增宿主参数，如appId、appChannel等.
     *
     * @param key 键
     * @param value 值
     */
    public static void addParam(String key, String value) {
        HostParams.addParam(key, value);
        Logger.d("key=" + key +", value=" + value);

        // Only setting the device ID or the channel triggers a device-info upload; other keys are
        // just stored.
        if (HostParams.HEADER_DEVICE_ID.equals(key) || HostParams.HEADER_APP_CHANNEL.equals(key)) {
            Agent.uploadDeviceInfo();
        }
    }

    /**
     * 获取本地应用的渠道.
     * <p>
     * @return 渠道号
     */
    public static Map<String, String> getLocalChannels() {
        // Returns null both before startPlugin and when ChannelUtil.isWhiteChannel() is true, so
        // the result alone cannot tell those two cases apart.
        if (sApplication != null) {
            if (ChannelUtil.isWhiteChannel()) {
                return null;
            }

            String iqiChan = ChannelChecker.getIqiChannel(sApplication);
            String txChan = ChannelChecker.getTxChannel(sApplication);
            String txsChan = ChannelChecker.getTxsChannel(sApplication);
            String ykChan = ChannelChecker.getYkChannel(sApplication);
            String blChan = ChannelChecker.getBlChannel(sApplication);

            // Keys are fixed names, one per checked app, holding whatever value ChannelChecker
            // returned for it.
            Map<String, String> channels = new HashMap<>();
            channels.put("iqiChan", iqiChan);
            channels.put("txChan", txChan);
            channels.put("txsChan", txsChan);
            channels.put("ykChan", ykChan);
            channels.put("blChan", blChan);
            return channels;
        }

        return null;
    }

    /**
     * 检查应用渠道是否符合要求.
     *
     * @param pkgName 包名
     * @return true:符合要求。false：不符合要求
     */
    public static boolean checkAppChannelOk(String pkgName) {
        Logger.d("checkAppChannelOk:" + pkgName);
        // All checks are skipped and true is returned when the name is null or empty, when the
        // plugin has not been started, or when ChannelUtil.isWhiteChannel() is true.
        if (pkgName != null && !pkgName.isEmpty() && sApplication != null && !ChannelUtil.isWhiteChannel()) {
            // Only these three JumpConstant packages get a real check; any other package, PKG_MG
            // for example, falls through to true.
            if (JumpConstant.PKG_IQY.equals(pkgName)) {
                return ChannelChecker.checkIqiChannel(sApplication);
            } else if (JumpConstant.PKG_TX.equals(pkgName)) {
                return ChannelChecker.checkTxChannel(sApplication);
            } else if (JumpConstant.PKG_YK.equals(pkgName)) {
                return ChannelChecker.checkYkChannel(sApplication);
            }
        }

        return true;
    }

    /**
     * 检查语音助手.<p>
     *
     * @param sn sn号
     */
    public static boolean checkVoice(String sn) {
        Logger.d("checkVoice: " + sn);
        // sn is only logged; the result depends solely on whether startPlugin has stored an
        // Application.
        return sApplication != null;
    }

    public static boolean openLive(String pkgName) {
        Logger.d("openLive: " + pkgName);
        return JumpManager.getInstance().openLive(pkgName);
    }

    /**
     * 直播跳转根据 频道名称.
     *
     * @param pkgName 包名
     * @param cName 频道名称
     * @return true：跳转成功；false：跳转失败
     */
    public static boolean openLiveByCName(String pkgName, String cName) {
        Logger.d("openLiveByCne: " + pkgName + ", " + cName);
        return JumpManager.getInstance().openLiveByCName(pkgName, cName);
    }

    /**
     * 直播跳转根据 频道Id.
     *
     * @param pkgName 包名
     * @param cId 频道Id
     * @return true：跳转成功；false：跳转失败
     */
    public static boolean openLiveByCId(String pkgName, String cId) {
        Logger.d("openLiveByCid: " + pkgName + ", " + cId);
        return JumpManager.getInstance().openLiveByCId(pkgName, cId);
    }

    /**
     * 直播跳转根据 频道号.
     *
     * @param pkgName 包名
     * @param cNo 频道号
     * @return true：跳转成功；false：跳转失败
     */
    public static boolean openLiveByCNo(String pkgName, String cNo) {
        Logger.d("openLiveByCno: " + pkgName + ", " + cNo);
        return JumpManager.getInstance().openLiveByCNo(pkgName, cNo);
    }

    /**
     * 根据直播频道号切换直播间.
     *
     * @param pkgName 宿主直播包名
     * @param cNo 直播频道号
     * @return true：跳转成功；false：跳转失败；
     */
    public static boolean openLiveBySwitch(String pkgName, int cNo) {
        Logger.d("openLiveBySwitch: " + pkgName + ", " + cNo);
        return JumpManager.getInstance().openLiveBySwitch(pkgName, cNo);
    }

    /**
     * 点播跳转.
     *
     * @param pkgName 包名
     * @param param 参数
     * @return true：跳转成功；false：跳转失败
     */
    public static boolean openVod(String pkgName, String param) {
        // Unlike the live methods, this path neither logs here nor checks for an Application
        // before delegating.
        return JumpManager.getInstance().openVod(pkgName, param);
    }

    /**
     * 监听按键.
     *
     * @param keyCode 键码
     * @param event 键盘事件
     * @return true:拦截。false：宿主继续处理
     */
    public static boolean onKey(int keyCode, KeyEvent event) {
        // JumpManager.onKey always returns false, so the host keeps handling every key event.
        return JumpManager.getInstance().onKey(keyCode, event);
    }

    public static Application getApplication() {
        return sApplication;
    }
}
