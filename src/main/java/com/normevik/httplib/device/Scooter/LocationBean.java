/*
 * Reply bean of a reverse geocoding lookup; it reads its answer from result rather than data.
 */
package com.normevik.httplib.device.Scooter;

import com.normevik.httplib.BaseHttpBean;

/**
 * Description: 逆地理编码的结果
 **/
public class LocationBean extends BaseHttpBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        /**
         * The snake_case name matches the JSON key, since Gson maps keys to field names.
         */
        private String formatted_address;

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}
