package com.solretro.excellib;

/**
 * One row of an exported sheet: up to nine cells.
 */
public class ProjectBean {
    private final String[] values = new String[9];

    String[] getValues() {
        return values;
    }

    public void setValue(String value) {
        values[0] = value;
    }

    public void setValue1(String value) {
        values[1] = value;
    }

    public void setValue2(String value) {
        values[2] = value;
    }

    public void setValue3(String value) {
        values[3] = value;
    }

    public void setValue4(String value) {
        values[4] = value;
    }

    public void setValue5(String value) {
        values[5] = value;
    }

    public void setValue6(String value) {
        values[6] = value;
    }

    public void setValue7(String value) {
        values[7] = value;
    }

    public void setValue8(String value) {
        values[8] = value;
    }
}
