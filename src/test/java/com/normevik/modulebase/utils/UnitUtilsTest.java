/*
 * Checks UnitUtils temperature conversion in both directions and the variants that round to one
 * decimal. It also checks getHoldDecimal, which turns a float into text with a fixed number of
 * decimals.
 */
package com.normevik.modulebase.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitUtilsTest {

    @Test
    public void temperaturesConvertBothWays() {
        assertEquals(32f, UnitUtils.CToF(0f), 0.0001f);
        assertEquals(-40f, UnitUtils.CToF(-40f), 0.0001f);
        assertEquals(100f, UnitUtils.FToC(212f), 0.0001f);
        assertEquals(-40f, UnitUtils.FToC(-40f), 0.0001f);
        // to one decimal, as the thermo-hygrometer stores its readings
        assertEquals(97.9f, UnitUtils.CToFOne(36.6f), 0f);
        assertEquals(37.0f, UnitUtils.FToCOne(98.6f), 0f);
        assertEquals(68.5f, UnitUtils.CToFOne(20.25f), 0f);
    }

    @Test
    public void halvesRoundAwayFromZeroByTheirDecimalText() {
        // 2.35f is stored slightly below 2.35 yet gives 2.4, so the rounding works on the decimal
        // text rather than the binary value. The negative value also rounds away from zero.
        assertEquals("2.4", UnitUtils.getHoldDecimal(1, 2.35f));
        assertEquals("-2.4", UnitUtils.getHoldDecimal(1, -2.35f));
        assertEquals("1", UnitUtils.getHoldDecimal(0, 0.5f));
        assertEquals("36.50", UnitUtils.getHoldDecimal(2, 36.5f));
        // no exponent for large or small values
        assertEquals("12345678", UnitUtils.getHoldDecimal(0, 1.2345678E7f));
        assertEquals("0.0", UnitUtils.getHoldDecimal(1, 1.0E-5f));
    }
}
