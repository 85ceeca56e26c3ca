package com.solretro.ailink.modulecoffeescale.util;

import com.solretro.ailink.modulecoffeescale.bean.CoffeeBrewLineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The brew that CoffeeBrewActivity has just followed, for CoffeeDoneActivity to show and save:
 * the poured weight and the pouring speed per second, the brew time and the weights (unit 5, g).
 */
public class CoffeeBrewUtil {
    private static final List<CoffeeBrewLineBean> sBrewList = new ArrayList<>();
    private static final List<CoffeeBrewLineBean> sSpeedList = new ArrayList<>();
    private static int sBrewTime;
    private static float sCoffeeWeight;
    private static float sWaterWeight;

    /**
     * Starts a new brew with this much coffee.
     */
    public static void start(float coffeeWeight) {
        sBrewList.clear();
        sSpeedList.clear();
        sBrewTime = 0;
        sCoffeeWeight = coffeeWeight;
        sWaterWeight = 0;
    }

    /**
     * The water on the scale at this second of the brew; the speed is the change since the last
     * point, per second.
     */
    public static void add(int second, float water) {
        if (!sBrewList.isEmpty()) {
            CoffeeBrewLineBean last = sBrewList.get(sBrewList.size() - 1);
            if (second <= last.getSecond()) {
                return;
            }
            sSpeedList.add(new CoffeeBrewLineBean(second, Math.max(0, water - last.getValue()) / (second - last.getSecond())));
        }
        sBrewList.add(new CoffeeBrewLineBean(second, water));
        sBrewTime = second;
        sWaterWeight = water;
    }

    public static List<CoffeeBrewLineBean> getBrewList() {
        return new ArrayList<>(sBrewList);
    }

    public static List<CoffeeBrewLineBean> getSpeedList() {
        return new ArrayList<>(sSpeedList);
    }

    public static int getBrewTime() {
        return sBrewTime;
    }

    public static float getCoffeeWeight() {
        return sCoffeeWeight;
    }

    public static float getWaterWeight() {
        return sWaterWeight;
    }
}
