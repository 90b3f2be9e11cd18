/*
 * Checks that CacheUtil values persist under a cache name, that DiskCache counts startups from
 * what is stored, and that TimeCache falls back to defaults when nothing is stored. Each test
 * calls Device.startPlugin first, so the static caches have an application to work with.
 */
package com.garlatia.patch.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garlatia.patch.Device;
import com.garlatia.patch.util.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void cachesKeepTheirValuesAcrossInstancesOfTheSameName() throws Exception {
        Application app = Device.startPlugin();
        CacheUtil cache = new CacheUtil(app, "test_cache");
        // A missing int key reads as -1.
        assertEquals(-1, cache.getInt("count"));
        cache.putLong("count", 4L);
        cache.putString("name", "n");

        // A second instance with the same name sees the first one's writes, so the values live in
        // the named store, not in the object.
        CacheUtil restarted = new CacheUtil(app, "test_cache");
        assertEquals(4L, restarted.getLong("count"));
        assertEquals("n", restarted.getString("name", null));
        assertTrue(restarted.hasKey("name"));
        assertFalse(restarted.hasKey("other"));

        // Seeds the counter directly under its storage key: accumulate reads 4, adds one, and both
        // returns and stores 5.
        DiskCache.util.putLong("_startup_count", 4L);
        assertEquals(5L, DiskCache.accumulateStartupCount());
        assertEquals(5L, DiskCache.getStartupCount());
        DiskCache.clearStartupCount();
        assertEquals(0L, DiskCache.getStartupCount());
    }

    @Test
    public void timeCacheDefaultsWhenNothingIsStored() throws Exception {
        Device.startPlugin();
        // With nothing stored, the time difference is 0 and both silent-install values are -1.
        assertEquals(0L, TimeCache.getDiffTime());
        assertEquals(-1, TimeCache.supportSilentInstall());
        assertEquals(-1, TimeCache.supportSilentUninstall());
        // getNowTime is compared with a 10 minute margin rather than exactly, since it is read at
        // a slightly different moment.
        assertTrue(Math.abs(System.currentTimeMillis() - TimeCache.getNowTime()) < 600_000);

        // diff_time is added to the clock: storing one hour moves getNowTime one hour ahead.
        TimeCache.util.putLong("diff_time", 3_600_000L);
        assertTrue(Math.abs(System.currentTimeMillis() + 3_600_000L - TimeCache.getNowTime()) < 600_000);
        // Written back to 0, so nothing read after this sees the shifted clock.
        TimeCache.util.putLong("diff_time", 0L);
    }
}
