package com.solretro.moduleblenutritionscale.config;

/**
 * Package：com.solretro.moduleblenutritionscale.config
 * ClassName：UnitConfig
 * Description：体重、身高、秤单位
 */
public class UnitConfig {
    /**体重·kg*/
    public static final int UNIT_WEIGHT_KG=0x00;
    /**体重·lb*/
    public static final int UNIT_WEIGHT_LB=0x01;
    /**身高·cm*/
    public static final int UNIT_HEIGHT_CM=0x00;
    /**身高·feet*/
    public static final int UNIT_HEIGHT_FEET=0x02;
    /**秤·g*/
    public static final int UNIT_SCALE_G=0x00;
    /**秤·ml*/
    public static final int UNIT_SCALE_ML=0x01;
    /**秤·lb-oz*/
    public static final int UNIT_SCALE_LBOZ=0x02;
    /**秤·oz*/
    public static final int UNIT_SCALE_OZ=0x03;
    /**秤·kg*/
    public static final int UNIT_SCALE_KG=0x04;
    /**秤·jin*/
    public static final int UNIT_SCALE_JIN=0x05;
    /**秤·ml牛奶*/
    public static final int UNIT_SCALE_ML_MILK=0x06;
    /**秤·ml水*/
    public static final int UNIT_SCALE_ML_WATER=0x07;
    /**秤·floz牛奶*/
    public static final int UNIT_SCALE_FLOZ_MILK=0x08;
    /**秤·floz水*/
    public static final int UNIT_SCALE_FLOZ_WATER=0x09;
    /**秤·lb*/
    public static final int UNIT_SCALE_LB=0x0A;

}
