/*
 * Declares an empty class with no fields or methods.
 */
package com.normevik.modulehygrothermograph.Ble;

public class WiFiConfigData {
}
