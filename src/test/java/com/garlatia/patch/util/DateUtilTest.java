/*
 * Pins DateUtil.isSameDay to hour buckets in UTC+8: one millisecond before the next hour still
 * matches T, and the boundary itself does not.
 */
package com.garlatia.patch.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilTest {

    // 2026-12-19 08:00 UTC, 16:00 in UTC+8.
    private static final long T = 1797667200000L;
    private static final long HOUR = 3_600_000L;

    @Test
    public void sameDayMeansTheSameHourInUtcPlus8() {
        assertTrue(DateUtil.isSameDay(T, T + HOUR - 1));
        assertFalse(DateUtil.isSameDay(T, T + HOUR));
    }
}
