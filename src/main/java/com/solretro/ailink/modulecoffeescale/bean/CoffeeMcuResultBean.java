package com.solretro.ailink.modulecoffeescale.bean;

/**
 * One reading of the scale, passed to the screens as JSON. The weight is the scale's integer
 * reading with weightDecimal decimals, in the weight unit the scale is set to.
 */
public class CoffeeMcuResultBean {
    private int version;
    private int weightDecimal;
    private int tempDecimal;
    private int weight;
    private float temp;
    private int timerSeconds;
    private int timerType;
    private int timerOp;
    private float ratio;
    private int brewState;
    private int weightUnit;
    /**
     * 1: the load is beyond the scale's range.
     */
    private int err;

    public CoffeeMcuResultBean(int version, int weightDecimal, int tempDecimal, int weight, float temp, int timerSeconds,
                               int timerType, int timerOp, float ratio, int brewState) {
        this.version = version;
        this.weightDecimal = weightDecimal;
        this.tempDecimal = tempDecimal;
        this.weight = weight;
        this.temp = temp;
        this.timerSeconds = timerSeconds;
        this.timerType = timerType;
        this.timerOp = timerOp;
        this.ratio = ratio;
        this.brewState = brewState;
    }

    public float getWeight() {
        return (float) (weight / Math.pow(10, weightDecimal));
    }

    public int getWeightDecimal() {
        return weightDecimal;
    }

    public float getTemp() {
        return temp;
    }

    public int getTimerSeconds() {
        return timerSeconds;
    }

    public int getBrewState() {
        return brewState;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getErr() {
        return err;
    }
}
