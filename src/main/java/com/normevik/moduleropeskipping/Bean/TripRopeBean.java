package com.normevik.moduleropeskipping.Bean;

/**
 * One trip of a session (an element of the record's stopDetailJson): j, the jumps made before the
 * rope stopped.
 */
public class TripRopeBean {
    private int j;

    public int getJ() {
        return j;
    }
}
