/*
 * Reply bean whose data.content lists ScooterDataBean records.
 */
package com.normevik.httplib.device.Scooter;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ScooterAllDataBean extends BaseHttpBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ScooterDataBean> content;

        public List<ScooterDataBean> getContent() {
            return content;
        }
    }
}
