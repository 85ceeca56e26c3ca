/*
 * Gson fills these private fields by name; a field missing from the reply stays 0 or null.
 */
package UniversalOta;

import java.util.List;

/**
 * Stand-in for the maker's OTA client library (no registry serves it): the firmware server's answer,
 * as Gson reads it.
 */
public class UpgradeNewData {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BlePackagesBean> blePackages;

        public List<BlePackagesBean> getBlePackages() {
            return blePackages;
        }

        public static class BlePackagesBean {
            private String version;
            private String versionHead;
            private String downloadUrl;
            private String md5Sign;

            public String getVersion() {
                return version;
            }

            public String getVersionHead() {
                return versionHead;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getMd5Sign() {
                return md5Sign;
            }
        }
    }
}
