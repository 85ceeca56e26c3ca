package com.normevik.modulehygrothermograph;

/**
 * One alarm clock of the device: its number, repeat mode, time of day in seconds and on/off state.
 */
public class AlarmBean {
    private int no;
    private int mode;
    private int seconds;
    private int state;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
