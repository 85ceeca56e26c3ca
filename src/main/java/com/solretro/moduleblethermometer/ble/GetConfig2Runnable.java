package com.solretro.moduleblethermometer.ble;

import java.util.List;

/**
 * Runs getConfig2Task on the given device data with the captured arguments.
 */
public final class GetConfig2Runnable implements Runnable {
    public final TempInstrumentDeviceData deviceData;
    public final float floatArg1;
    public final int intArg1;
    public final float floatArg2;
    public final int intArg2;
    public final float floatArg3;
    public final int intArg3;
    public final int intArg4;
    public final List listArg1;
    public final int intArg5;
    public final List listArg2;
    public final int intArg6;
    public final List listArg3;
    public final int intArg7;

    /**
     * Arguments are kept in the order getConfig2Task takes them. Swapping two of the same type
     * would still compile but pass the wrong value.
     */
    public GetConfig2Runnable(TempInstrumentDeviceData tempInstrumentDeviceData, float f, int i, float f2, int i2, float f3, int i3, int i4, List list, int i5, List list2, int i6, List list3, int i7) {
        this.deviceData = tempInstrumentDeviceData;
        this.floatArg1 = f;
        this.intArg1 = i;
        this.floatArg2 = f2;
        this.intArg2 = i2;
        this.floatArg3 = f3;
        this.intArg3 = i3;
        this.intArg4 = i4;
        // Lists are stored as passed, not copied, so changes made to them before run() are seen by
        // the task.
        this.listArg1 = list;
        this.intArg5 = i5;
        this.listArg2 = list2;
        this.intArg6 = i6;
        this.listArg3 = list3;
        this.intArg7 = i7;
    }

    @Override
    public final void run() {
        this.deviceData.getConfig2Task(this.floatArg1, this.intArg1, this.floatArg2, this.intArg2, this.floatArg3, this.intArg3, this.intArg4, this.listArg1, this.intArg5, this.listArg2, this.intArg6, this.listArg3, this.intArg7);
    }
}
