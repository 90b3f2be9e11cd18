/*
 * Holds host-supplied key/value parameters in one static map shared by the whole process, and
 * derives values from it. The API and CDN domains are parsed from a JSON string stored under the
 * curDomain key, and the header map is built by copying a fixed set of keys. initParams replaces
 * the whole map and addParam adds or overwrites one entry. getHttpHeader reads whatever is present
 * when it is called, so the headers reflect the parameters set before each call.
 */
package com.garlatia.patch;

import com.garlatia.patch.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 宿主参数.
 *
 */

public class HostParams {

    public static final String HEADER_APP_CHANNEL = "channel";/* 应用渠道 */
    public static final String HEADER_DEVICE_ID = "deviceId";/* 设备号 */
    public static final String HEADER_UUID = "uuid";/* 终端唯一ID */

    /**
     * Key whose value is read as JSON object text with "api" and "cdn" fields by getApiDomain and
     * getCdnDomain.
     */
    private static final String CUR_DOMAIN = "curDomain";

    private static final String HEADER_HW_BOARD_NO = "hwBoardNo";/* 板件型号 */
    private static final String HEADER_HW_BRAND = "hwBrand";/* 品牌 */
    private static final String HEADER_HW_MODEL = "hwModel";/* 设备型号 */
    private static final String HEADER_HW_ETH_MAC = "hwEthMac";/* 有线地址 */
    private static final String HEADER_HW_WLAN_MAC = "hwWlanMac";/* 无线地址 */
    private static final String HEADER_OS_VERSION_CODE = "osVersionCode";/* 系统版本号 */
    private static final String HEADER_OS_VERSION_NAME = "osVersionName";/* 系统版本名 */
    private static final String HEADER_USER_AGENT = "User-Agent"; /* HTTP代理头 */
    private static final String HEADER_CONNECTION = "Connection"; /* 保活 */
    private static final String HEADER_APP_ID = "appId";/* 应用ID */
    private static final String HEADER_APP_VERSION_CODE = "versionCode";/* 应用版本号 */
    private static final String HEADER_APP_VERSION_NAME = "versionName";/* 应用版本名 */
    private static final String HEADER_APP_HU = "hu";
    private static final String HEADER_APP_THEME_TYPE = "themeType";/* 视觉风格 */

    /**
     * The single store of host parameters; every getter and the header builder read from it.
     */
    private static final Map<String, String> PARAM_MAP = new HashMap<>();
    /**
     * Reused across getHttpHeader calls: each call overwrites the same entries and returns this
     * same instance, so every caller shares one mutable map.
     */
    private static final Map<String, String> HTTP_HEADER = new HashMap<>();

    public static void initParams(Map<String, String> params) {
        // A null or empty map is ignored, so the existing parameters stay in place instead of
        // being wiped.
        if (null == params || params.isEmpty()) {
            return;
        }

        // Clearing first makes this a full replacement: keys that are absent from the new map
        // disappear.
        PARAM_MAP.clear();
        PARAM_MAP.putAll(params);
    }

    public static void addParam(String key, String value) {
        // Blank keys are dropped silently, while a null value is stored as given.
        if (StringUtil.isBlank(key)) {
            return;
        }

        PARAM_MAP.put(key, value);
    }

    public static Map<String, String> getParams() {
        // A read-only view over the live map, so later addParam or initParams calls show through
        // it.
        return Collections.unmodifiableMap(PARAM_MAP);
    }

    public static String getParam(String key) {
        if (StringUtil.isBlank(key)) {
            return null;
        }

        return PARAM_MAP.get(key);
    }

    public static String getApiDomain() {
        try {
            String domainJson = PARAM_MAP.get(CUR_DOMAIN);
            // A missing curDomain entry, malformed JSON or a missing "api" field all end in the
            // catch, so the caller gets an empty string instead of an exception.
            return new JSONObject(domainJson).getString("api");
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getCdnDomain() {
        try {
            String domainJson = PARAM_MAP.get(CUR_DOMAIN);
            // Same parsing and empty-string fallback as getApiDomain, reading the "cdn" field
            // instead.
            return new JSONObject(domainJson).getString("cdn");
        } catch (Throwable e) {
            return "";
        }
    }

    public static Map<String, String> getHttpHeader() {
        // Each header is copied under the same name as its parameter key. A key absent from
        // PARAM_MAP still puts an entry with a null value rather than leaving the header out.
        HTTP_HEADER.put(HEADER_HW_BOARD_NO, PARAM_MAP.get(HEADER_HW_BOARD_NO));
        HTTP_HEADER.put(HEADER_HW_BRAND, PARAM_MAP.get(HEADER_HW_BRAND));
        HTTP_HEADER.put(HEADER_HW_MODEL, PARAM_MAP.get(HEADER_HW_MODEL));
        HTTP_HEADER.put(HEADER_HW_ETH_MAC, PARAM_MAP.get(HEADER_HW_ETH_MAC));
        HTTP_HEADER.put(HEADER_HW_WLAN_MAC, PARAM_MAP.get(HEADER_HW_WLAN_MAC));
        HTTP_HEADER.put(HEADER_DEVICE_ID, PARAM_MAP.get(HEADER_DEVICE_ID));
        HTTP_HEADER.put(HEADER_UUID, PARAM_MAP.get(HEADER_UUID));
        HTTP_HEADER.put(HEADER_OS_VERSION_CODE, PARAM_MAP.get(HEADER_OS_VERSION_CODE));
        HTTP_HEADER.put(HEADER_OS_VERSION_NAME, PARAM_MAP.get(HEADER_OS_VERSION_NAME));
        HTTP_HEADER.put(HEADER_APP_ID, PARAM_MAP.get(HEADER_APP_ID));
        HTTP_HEADER.put(HEADER_APP_CHANNEL, PARAM_MAP.get(HEADER_APP_CHANNEL));
        HTTP_HEADER.put(HEADER_APP_VERSION_CODE, PARAM_MAP.get(HEADER_APP_VERSION_CODE));
        HTTP_HEADER.put(HEADER_APP_VERSION_NAME, PARAM_MAP.get(HEADER_APP_VERSION_NAME));
        HTTP_HEADER.put(HEADER_APP_HU, PARAM_MAP.get(HEADER_APP_HU));
        HTTP_HEADER.put(HEADER_APP_THEME_TYPE, PARAM_MAP.get(HEADER_APP_THEME_TYPE));

        // User-Agent and Connection also come from the host parameters rather than being computed
        // here. If unset, they still appear with null values.
        HTTP_HEADER.put(HEADER_USER_AGENT, PARAM_MAP.get(HEADER_USER_AGENT));
        HTTP_HEADER.put(HEADER_CONNECTION, PARAM_MAP.get(HEADER_CONNECTION));

        return HTTP_HEADER;
    }
}
