/*
 * Holds one thermometer's capabilities and current settings as plain get/set properties.
 * TempInstrumentDeviceData fills a new bean in two steps. The capabilities reply supplies the
 * alarm range, the option masks, the language ids, auto-on and voice broadcast. The settings reply
 * then adds the current values, the compensation and the volume, sensitivity and auto-off lists,
 * and the bean goes to the config listener. The list setters store the caller's list itself and
 * the getters return it, so a change made through either is seen by the bean.
 */
package com.solretro.moduleblethermometer.ble;

import java.util.ArrayList;
import java.util.List;

/**
 * What the thermometer supports and how it is set, as its config replies tell it
 * (TempInstrumentDeviceData). Kept per device as JSON in SPTempInstrument. An empty list, -1 or a
 * false compensate switch means the device lacks that setting.
 */
public class TempInstrumentDeviceConfigBean {
    /**
     * Unit code from the settings reply, stored unchanged.
     */
    private int currentUnit;
    /**
     * The reply's tenths divided by 10: 385 gives 38.5.
     */
    private float currentAlarmTempC;
    /**
     * Derived from the °C value as C×1.8+32, rounded to one decimal: 38.5 gives 101.3.
     */
    private float currentAlarmTempF;
    /**
     * Alarm min and max come from two bytes each in tenths of a degree.
     */
    private float alarmTempMinC;
    private float alarmTempMaxC;
    /**
     * Each entry is one set bit of the device's option mask, lowest first: mask 0x05 gives [1, 4].
     * The same holds for beepList, testTempDistanceList and autoCloseList.
     */
    private List<Integer> alarmSoundList = new ArrayList<>();
    private List<Integer> beepList = new ArrayList<>();
    private List<Integer> testTempDistanceList = new ArrayList<>();
    /**
     * Consecutive levels from 1: a count of 3 gives [1, 2, 3].
     */
    private List<Integer> sensitivityList = new ArrayList<>();
    /**
     * Consecutive levels from 0: a count of 3 gives [0, 1, 2].
     */
    private List<Integer> volumeList = new ArrayList<>();
    private List<Integer> autoCloseList = new ArrayList<>();
    /**
     * Single-bit ids from LANGUAGE_ID_ALL_TYPE_LIST that are set in the device's 24-bit mask; id 0
     * never appears, since it matches no bit.
     */
    private List<Long> languageIdTypeList = new ArrayList<>();
    /**
     * Otherwise the raw byte the device sent; tempBroadcast works the same way.
     */
    private int autoOpen = -1;
    private int tempBroadcast = -1;
    /**
     * True only when bit 0 of the reply's switch byte is 1; the object switch is bit 1.
     */
    private boolean tempBodyCompensateSwitchC;
    private boolean tempObjectCompensateSwitchC;
    /**
     * Signed tenths from one byte, so 0xFB gives -0.5. The °F fields are a difference: ×1.8,
     * rounded to one decimal, with no +32, so 2.5 °C gives 4.5 °F.
     */
    private float tempBodyCompensateValueC;
    private float tempBodyCompensateValueF;
    private float tempObjectCompensateValueC;
    private float tempObjectCompensateValueF;
    /**
     * An index into TempInstrumentDeviceData.LANGUAGE_ID_ALL_TYPE_LIST.
     */
    private int currentLanguageIndex;
    /**
     * Raw bytes of the settings reply; they are not checked against the matching lists.
     */
    private int currentVolumeLevel;
    private int currentAlarmSoundId;
    private int currentBeepId;
    private int currentTestDistanceId;
    private int currentSensitivityLevel;
    private int currentAutoCloseId;

    public int getCurrentUnit() {
        return currentUnit;
    }

    public void setCurrentUnit(int currentUnit) {
        this.currentUnit = currentUnit;
    }

    public float getCurrentAlarmTempC() {
        return currentAlarmTempC;
    }

    public void setCurrentAlarmTempC(float currentAlarmTempC) {
        this.currentAlarmTempC = currentAlarmTempC;
    }

    public float getCurrentAlarmTempF() {
        return currentAlarmTempF;
    }

    public void setCurrentAlarmTempF(float currentAlarmTempF) {
        this.currentAlarmTempF = currentAlarmTempF;
    }

    public float getAlarmTempMinC() {
        return alarmTempMinC;
    }

    public void setAlarmTempMinC(float alarmTempMinC) {
        this.alarmTempMinC = alarmTempMinC;
    }

    public float getAlarmTempMaxC() {
        return alarmTempMaxC;
    }

    public void setAlarmTempMaxC(float alarmTempMaxC) {
        this.alarmTempMaxC = alarmTempMaxC;
    }

    public List<Integer> getAlarmSoundList() {
        return alarmSoundList;
    }

    public void setAlarmSoundList(List<Integer> alarmSoundList) {
        this.alarmSoundList = alarmSoundList;
    }

    public List<Integer> getBeepList() {
        return beepList;
    }

    public void setBeepList(List<Integer> beepList) {
        this.beepList = beepList;
    }

    public List<Integer> getTestTempDistanceList() {
        return testTempDistanceList;
    }

    public void setTestTempDistanceList(List<Integer> testTempDistanceList) {
        this.testTempDistanceList = testTempDistanceList;
    }

    public List<Integer> getSensitivityList() {
        return sensitivityList;
    }

    public void setSensitivityList(List<Integer> sensitivityList) {
        this.sensitivityList = sensitivityList;
    }

    public List<Integer> getVolumeList() {
        return volumeList;
    }

    public void setVolumeList(List<Integer> volumeList) {
        this.volumeList = volumeList;
    }

    public List<Integer> getAutoCloseList() {
        return autoCloseList;
    }

    public void setAutoCloseList(List<Integer> autoCloseList) {
        this.autoCloseList = autoCloseList;
    }

    public List<Long> getLanguageIdTypeList() {
        return languageIdTypeList;
    }

    public void setLanguageIdTypeList(List<Long> languageIdTypeList) {
        this.languageIdTypeList = languageIdTypeList;
    }

    public int getAutoOpen() {
        return autoOpen;
    }

    public void setAutoOpen(int autoOpen) {
        this.autoOpen = autoOpen;
    }

    public int getTempBroadcast() {
        return tempBroadcast;
    }

    public void setTempBroadcast(int tempBroadcast) {
        this.tempBroadcast = tempBroadcast;
    }

    public boolean isTempBodyCompensateSwitchC() {
        return tempBodyCompensateSwitchC;
    }

    public void setTempBodyCompensateSwitchC(boolean tempBodyCompensateSwitchC) {
        this.tempBodyCompensateSwitchC = tempBodyCompensateSwitchC;
    }

    public boolean isTempObjectCompensateSwitchC() {
        return tempObjectCompensateSwitchC;
    }

    public void setTempObjectCompensateSwitchC(boolean tempObjectCompensateSwitchC) {
        this.tempObjectCompensateSwitchC = tempObjectCompensateSwitchC;
    }

    public float getTempBodyCompensateValueC() {
        return tempBodyCompensateValueC;
    }

    public void setTempBodyCompensateValueC(float tempBodyCompensateValueC) {
        this.tempBodyCompensateValueC = tempBodyCompensateValueC;
    }

    public float getTempBodyCompensateValueF() {
        return tempBodyCompensateValueF;
    }

    public void setTempBodyCompensateValueF(float tempBodyCompensateValueF) {
        this.tempBodyCompensateValueF = tempBodyCompensateValueF;
    }

    public float getTempObjectCompensateValueC() {
        return tempObjectCompensateValueC;
    }

    public void setTempObjectCompensateValueC(float tempObjectCompensateValueC) {
        this.tempObjectCompensateValueC = tempObjectCompensateValueC;
    }

    public float getTempObjectCompensateValueF() {
        return tempObjectCompensateValueF;
    }

    public void setTempObjectCompensateValueF(float tempObjectCompensateValueF) {
        this.tempObjectCompensateValueF = tempObjectCompensateValueF;
    }

    public int getCurrentLanguageIndex() {
        return currentLanguageIndex;
    }

    public void setCurrentLanguageIndex(int currentLanguageIndex) {
        this.currentLanguageIndex = currentLanguageIndex;
    }

    public int getCurrentVolumeLevel() {
        return currentVolumeLevel;
    }

    public void setCurrentVolumeLevel(int currentVolumeLevel) {
        this.currentVolumeLevel = currentVolumeLevel;
    }

    public int getCurrentAlarmSoundId() {
        return currentAlarmSoundId;
    }

    public void setCurrentAlarmSoundId(int currentAlarmSoundId) {
        this.currentAlarmSoundId = currentAlarmSoundId;
    }

    public int getCurrentBeepId() {
        return currentBeepId;
    }

    public void setCurrentBeepId(int currentBeepId) {
        this.currentBeepId = currentBeepId;
    }

    public int getCurrentTestDistanceId() {
        return currentTestDistanceId;
    }

    public void setCurrentTestDistanceId(int currentTestDistanceId) {
        this.currentTestDistanceId = currentTestDistanceId;
    }

    public int getCurrentSensitivityLevel() {
        return currentSensitivityLevel;
    }

    public void setCurrentSensitivityLevel(int currentSensitivityLevel) {
        this.currentSensitivityLevel = currentSensitivityLevel;
    }

    public int getCurrentAutoCloseId() {
        return currentAutoCloseId;
    }

    public void setCurrentAutoCloseId(int currentAutoCloseId) {
        this.currentAutoCloseId = currentAutoCloseId;
    }

    /**
     * Both alarm values are printed, but only the °C compensation values; the °F ones are left
     * out.
     */
    @Override
    public String toString() {
        return "TempInstrumentDeviceConfigBean{unit=" + currentUnit + ", alarm=" + currentAlarmTempC + "/" + currentAlarmTempF
                + ", alarmRange=" + alarmTempMinC + "-" + alarmTempMaxC + ", alarmSounds=" + alarmSoundList + ", beeps=" + beepList
                + ", distances=" + testTempDistanceList + ", sensitivities=" + sensitivityList + ", volumes=" + volumeList
                + ", autoClose=" + autoCloseList + ", languages=" + languageIdTypeList + ", autoOpen=" + autoOpen
                + ", broadcast=" + tempBroadcast + ", bodyCompensate=" + tempBodyCompensateSwitchC + "/" + tempBodyCompensateValueC
                + ", objectCompensate=" + tempObjectCompensateSwitchC + "/" + tempObjectCompensateValueC
                + ", language=" + currentLanguageIndex + ", volume=" + currentVolumeLevel + ", alarmSound=" + currentAlarmSoundId
                + ", beep=" + currentBeepId + ", distance=" + currentTestDistanceId + ", sensitivity=" + currentSensitivityLevel
                + ", autoCloseId=" + currentAutoCloseId + "}";
    }
}
