/*
 * Holds one saved brew, fixed at construction and read by the record list adapter.
 */
package com.solretro.ailink.modulecoffeescale.bean;

/**
 * One brew of the record list; coffee and water are ready texts with their unit.
 */
public class CoffeeRecordBean {
    /**
     * Identifies the stored record; the list rows never display it.
     */
    private final long id;
    private final CoffeePotBean potBean;
    /**
     * The n of the 1:n ratio, shown after "1:" in the list.
     */
    private final int ratio;
    private final String coffee;
    private final String water;
    /**
     * Milliseconds since the epoch; the list formats this value with SimpleDateFormat.
     */
    private final long createTime;
    /**
     * Length of the brew in seconds; the list shows 200 as "3:20".
     */
    private final int brewTime;
    private final float coffeeW;
    private final float waterW;
    private final int weightUnit;

    public CoffeeRecordBean(long id, CoffeePotBean potBean, int ratio, String coffee, String water, long createTime,
                            int brewTime, float coffeeW, float waterW, int weightUnit) {
        this.id = id;
        this.potBean = potBean;
        this.ratio = ratio;
        this.coffee = coffee;
        this.water = water;
        this.createTime = createTime;
        this.brewTime = brewTime;
        this.coffeeW = coffeeW;
        this.waterW = waterW;
        this.weightUnit = weightUnit;
    }

    public long getId() {
        return id;
    }

    public CoffeePotBean getPotBean() {
        return potBean;
    }

    public int getRatio() {
        return ratio;
    }

    public String getCoffee() {
        return coffee;
    }

    public String getWater() {
        return water;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getBrewTime() {
        return brewTime;
    }
}
