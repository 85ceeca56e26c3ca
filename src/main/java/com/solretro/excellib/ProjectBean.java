/*
 * Holds a fixed array of nine cell strings, all null at first. Each numbered setter fills one
 * index, from setValue at index 0 to setValue8 at index 8. ExcelUtil reads the array through
 * getValues and writes every cell in order, with nulls as empty text.
 */
package com.solretro.excellib;

/**
 * One row of an exported sheet: up to nine cells.
 */
public class ProjectBean {
    private final String[] values = new String[9];

    /**
     * Returns the live array, not a copy, so writes through it change this bean.
     */
    String[] getValues() {
        return values;
    }

    public String getValue() {
        return values[0];
    }

    public void setValue(String value) {
        values[0] = value;
    }

    public String getValue1() {
        return values[1];
    }

    public void setValue1(String value) {
        values[1] = value;
    }

    public String getValue2() {
        return values[2];
    }

    public void setValue2(String value) {
        values[2] = value;
    }

    public String getValue3() {
        return values[3];
    }

    public void setValue3(String value) {
        values[3] = value;
    }

    public String getValue4() {
        return values[4];
    }

    public void setValue4(String value) {
        values[4] = value;
    }

    public String getValue5() {
        return values[5];
    }

    public void setValue5(String value) {
        values[5] = value;
    }

    public String getValue6() {
        return values[6];
    }

    public void setValue6(String value) {
        values[6] = value;
    }

    public String getValue7() {
        return values[7];
    }

    public void setValue7(String value) {
        values[7] = value;
    }

    public String getValue8() {
        return values[8];
    }

    public void setValue8(String value) {
        values[8] = value;
    }
}
