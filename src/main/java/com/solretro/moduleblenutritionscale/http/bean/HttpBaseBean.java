/*
 * Holds the status code and message of a food response, exposed read-only through two getters.
 */
package com.solretro.moduleblenutritionscale.http.bean;

/**
 * 食材接口的公共部分: status "1" means success, "9999" no result.
 */
public class HttpBaseBean {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
