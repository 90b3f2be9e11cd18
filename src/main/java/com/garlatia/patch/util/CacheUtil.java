/*
 * Key-value store over one named preference file that switches to an MMKV store of the same name
 * when that file has no entries. The store is chosen once, in the constructor. If construction
 * leaves no store, every getter returns the given default and every setter does nothing. Writes
 * use apply, so they reach disk asynchronously.
 */
package com.garlatia.patch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.util.Map;

public class CacheUtil {
    private SharedPreferences mSp;

    public CacheUtil(Context context, String cacheName) {
        try {
            this.mSp = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
            Map<String, ?> cache = mSp.getAll();
            // Only an empty or missing preference file switches to MMKV; once the file holds any
            // key, this instance reads and writes the preference file.
            if (cache == null || cache.isEmpty()) {
                // try to use mmkv
                this.mSp = MMKV.mmkvWithID(cacheName, MMKV.SINGLE_PROCESS_MODE);
            }
        } catch (Throwable e) {
            // If a call throws, mSp keeps what was assigned before the throw; it is null only if
            // getSharedPreferences itself failed.
            Logger.w("CacheUtil: " + Log.getStackTraceString(e));
        }
    }

    public int getInt(String key) {
        // The default of -1 stands for an absent key, so a stored -1 looks the same as no value.
        return getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return mSp == null ? defValue : mSp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        if (mSp == null) {
            return;
        }
        mSp.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, -1);
    }

    public long getLong(String key, long defValue) {
        return mSp == null ? defValue : mSp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        if (mSp == null) {
            return;
        }
        mSp.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mSp == null ? defValue : mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        if (mSp == null) {
            return;
        }
        mSp.edit().putString(key, value).apply();
    }

    public Boolean getBoolean(String key, Boolean defValue) {
        // The Boolean default is unboxed when a store exists, so defValue must not be null then.
        return mSp == null ? defValue : mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, Boolean value) {
        if (mSp == null) {
            return;
        }
        mSp.edit().putBoolean(key, value).apply();
    }

    public Boolean hasKey(String key) {
        return mSp != null && mSp.contains(key);
    }
}
