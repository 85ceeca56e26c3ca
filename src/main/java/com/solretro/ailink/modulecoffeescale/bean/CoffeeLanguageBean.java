/*
 * Holds a fixed language id and display text, plus a mutable check flag marking the current
 * language; the language adapter rewrites that flag on every bean each time a language is set.
 */
package com.solretro.ailink.modulecoffeescale.bean;

public class CoffeeLanguageBean {
    private final int languageId;
    private final String languageText;
    private boolean check;

    public CoffeeLanguageBean(int languageId, String languageText, boolean check) {
        this.languageId = languageId;
        this.languageText = languageText;
        this.check = check;
    }

    public int getLanguageId() {
        return languageId;
    }

    public String getLanguageText() {
        return languageText;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
