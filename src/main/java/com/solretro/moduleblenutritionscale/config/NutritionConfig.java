package com.solretro.moduleblenutritionscale.config;

/**
 * Package：com.solretro.moduleblenutritionscale.config
 * ClassName：NutritionConfig
 */
public class NutritionConfig {
    /**
     * 热量
     */
    public static final int NUTRITION_CAL = 0;
    /**
     * 蛋白质
     */
    public static final int NUTRITION_PRO = 1;
    /**
     * 脂肪
     */
    public static final int NUTRITION_FAT = 2;
    /**
     * 胆固醇
     */
    public static final int NUTRITION_CHOLE = 3;
    /**
     * 碳水化合物
     */
    public static final int NUTRITION_CARBO = 4;
    /**
     * 膳食纤维
     */
    public static final int NUTRITION_DIETARY = 5;
    /**
     * 钾
     */
    public static final int NUTRITION_K = 6;
    /**
     * 钠
     */
    public static final int NUTRITION_NA = 7;
    /**
     * 钙
     */
    public static final int NUTRITION_CA = 8;
    /**
     * 镁
     */
    public static final int NUTRITION_MG = 9;
    /**
     * 铁
     */
    public static final int NUTRITION_FE = 10;
    /**
     * 锰
     */
    public static final int NUTRITION_MN = 11;
    /**
     * 锌
     */
    public static final int NUTRITION_ZN = 12;
    /**
     * 铜
     */
    public static final int NUTRITION_CU = 13;
    /**
     * 磷
     */
    public static final int NUTRITION_P = 14;
    /**
     * 硒
     */
    public static final int NUTRITION_SE = 15;
    /**
     * 维生素A
     */
    public static final int NUTRITION_VA = 16;
    /**
     * 胡萝卜素
     */
    public static final int NUTRITION_CAROTENE = 17;
    /**
     * 视黄醇
     */
    public static final int NUTRITION_RETINOL = 18;
    /**
     * 维生素B1
     */
    public static final int NUTRITION_VB1 = 19;
    /**
     * 维生素B2
     */
    public static final int NUTRITION_VB2 = 20;
    /**
     * 维生素C
     */
    public static final int NUTRITION_VC = 21;
    /**
     * 维生素E
     */
    public static final int NUTRITION_VE = 22;
    /**
     * 烟酸
     */
    public static final int NUTRITION_NIACIN = 23;
}
