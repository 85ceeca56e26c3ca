/*
 * Integer ids for the data-binding variables; DataBinderMapperImpl maps each id back to its name.
 */
package com.solretro.ailink.modulefoodtemp;

public class BR {
  public static final int FoodDegreeItem = 1;

  public static final int FoodDeviceItem = 2;

  public static final int FoodRecordDateItem = 3;

  public static final int FoodRecordItem = 4;

  public static final int FoodTypeItem = 5;

  public static final int _all = 0;
}
