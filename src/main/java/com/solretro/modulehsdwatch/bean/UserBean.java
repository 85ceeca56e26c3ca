package com.solretro.modulehsdwatch.bean;

/**
 * The user a wristband is connected for: id, sex (true male), age in years, height in cm, weight in kg.
 */
public class UserBean {
    private long id;
    private boolean sex;
    private int age;
    private int height;
    private float weight;

    public UserBean(long id, boolean sex, int age, int height, float weight) {
        this.id = id;
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.weight = weight;
    }

    public long getId() {
        return id;
    }

    public boolean isSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }
}
