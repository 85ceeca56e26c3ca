package com.solretro.ailink.modulecoffeescale.bean;

/**
 * One point of a brew chart: the second of the brew and a value in unit 5 (g), the poured weight
 * or the pouring speed per second. Stored as JSON in CoffeeData.
 */
public class CoffeeBrewLineBean {
    private int second;
    private float value;

    public CoffeeBrewLineBean(int second, float value) {
        this.second = second;
        this.value = value;
    }

    public int getSecond() {
        return second;
    }

    public float getValue() {
        return value;
    }
}
