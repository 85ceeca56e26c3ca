/*
 * Holds one full set of configuration values and replays them into getConfig2Task on the captured
 * device data when run. This allows the call to be handed to a thread or queue and run later.
 * Every field is final and set once in the constructor. The three lists are held by reference, so
 * changes made to them before run are seen by the task.
 */
package com.solretro.moduleblethermometer.ble;

import java.util.List;

/**
 * Runs getConfig2Task on the given device data with the captured arguments.
 */
public final class GetConfig2Runnable implements Runnable {
    public final TempInstrumentDeviceData deviceData;
    public final float bodyCompensateC;
    public final int bodySwitch;
    public final float objectCompensateC;
    public final int objectSwitch;
    public final float alarmC;
    public final int unit;
    public final int volume;
    /**
     * Raw List type, so element types are not checked at compile time.
     */
    public final List volumeList;
    public final int sensitivity;
    public final List sensitivityList;
    public final int autoCloseId;
    public final List autoCloseList;
    public final int languageIndex;

    /**
     * Copies each argument into a field; deviceData must be non-null or run throws
     * NullPointerException.
     */
    public GetConfig2Runnable(TempInstrumentDeviceData deviceData, float bodyCompensateC, int bodySwitch, float objectCompensateC, int objectSwitch, float alarmC, int unit, int volume, List volumeList, int sensitivity, List sensitivityList, int autoCloseId, List autoCloseList, int languageIndex) {
        this.deviceData = deviceData;
        this.bodyCompensateC = bodyCompensateC;
        this.bodySwitch = bodySwitch;
        this.objectCompensateC = objectCompensateC;
        this.objectSwitch = objectSwitch;
        this.alarmC = alarmC;
        this.unit = unit;
        this.volume = volume;
        this.volumeList = volumeList;
        this.sensitivity = sensitivity;
        this.sensitivityList = sensitivityList;
        this.autoCloseId = autoCloseId;
        this.autoCloseList = autoCloseList;
        this.languageIndex = languageIndex;
    }

    @Override
    public final void run() {
        // Passes the fields on in the same order as the constructor's parameters, so a change to
        // getConfig2Task's signature needs a matching change here.
        this.deviceData.getConfig2Task(this.bodyCompensateC, this.bodySwitch, this.objectCompensateC, this.objectSwitch, this.alarmC, this.unit, this.volume, this.volumeList, this.sensitivity, this.sensitivityList, this.autoCloseId, this.autoCloseList, this.languageIndex);
    }
}
