/*
 * Pins the text and rounding of the shared UtilService instance under a fixed US default locale,
 * which is restored after each test.
 */
package com.d2r.sensormeter.service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class UtilServiceTest {
    private final UtilService util = UtilService.getInstance();
    private Locale saved;

    @Before
    public void useUsLocale() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US); // as under Robolectric; the text follows the default locale
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void percentageIsShareOfMaximumRangeWithOneDecimal() {
        // 4.9 is a quarter of 19.6, a negative reading gives the same share, and a zero range
        // yields "0.0" rather than the result of a division.
        assertEquals("25.0", util.calculatePercentageInText(4.9f, 19.6f));
        assertEquals("25.0", util.calculatePercentageInText(-4.9f, 19.6f));
        assertEquals("0.0", util.calculatePercentageInText(5f, 0f));
    }

    @Test
    public void formatFloatNumberRoundsHalfUp() {
        assertEquals(1.3f, util.formatFloatNumber(1.25f, 1), 0f);
        // 2.5 becomes 3, not the 2 that half-even rounding would give.
        assertEquals(3f, util.formatFloatNumber(2.5f, 0), 0f);
        // The test requires 1.01 here, so the rounding must work on the decimal 1.005 rather than
        // on the float's exact binary value.
        assertEquals(1.01f, util.formatFloatNumber(1.005f, 2), 0f); // 1.005f is 1.00499... in binary
    }
}
