/*
 * Declares a public class with no members, superclass or interfaces.
 */
package com.solretro.moduleblenutritionscale.adapter;

public class HomeNutritionAdapter {}
