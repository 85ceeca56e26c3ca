package com.solretro.smartscooter.Ota;

/**
 * One version row of the update screen: title, tip under it, value on the right, their colours and an
 * arrow (0 for none).
 */
public class OtaBean {
    /**
     * 0: a version row
     */
    private int type;
    private String title;
    private String tip;
    private String right;
    private int tipColor;
    private int rightColor;
    private int arrow;

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public int getTipColor() {
        return tipColor;
    }

    public void setTipColor(int tipColor) {
        this.tipColor = tipColor;
    }

    public int getRightColor() {
        return rightColor;
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
    }

    public int getArrow() {
        return arrow;
    }

    public void setArrow(int arrow) {
        this.arrow = arrow;
    }
}
