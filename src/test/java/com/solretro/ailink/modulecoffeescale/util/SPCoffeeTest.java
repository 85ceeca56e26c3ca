/*
 * Checks SPCoffee's supported-unit lists. They are null before anything is stored. A weight list
 * that is saved, fetched, extended and saved again survives a second init with the added unit,
 * while the temperature list stays null.
 */
package com.solretro.ailink.modulecoffeescale.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SPCoffeeTest {

    /**
     * CoffeeMainActivity reads null as "not reported yet", and appends unit 16 to the stored list
     * before saving it back.
     */
    @Test
    public void supportedUnitsAreNullUntilReportedThenAnEditableListThatOutlivesInit() {
        Context context = RuntimeEnvironment.getApplication();
        SPCoffee.init(context);
        assertNull(SPCoffee.getSupportWeightUnit());

        SPCoffee.setSupportWeightUnit(Arrays.asList(0, 5));
        List<Integer> units = SPCoffee.getSupportWeightUnit();
        // The getter must return a list that accepts add, unlike the fixed-size Arrays.asList
        // passed in.
        units.add(16);
        SPCoffee.setSupportWeightUnit(units);

        // A second init must not lose the stored list.
        SPCoffee.init(context);
        assertEquals(Arrays.asList(0, 5, 16), SPCoffee.getSupportWeightUnit());
        assertNull(SPCoffee.getSupportTempUnit());
    }
}
