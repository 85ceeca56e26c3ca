/*
 * Checks whether a newer firmware package exists for the meter (the large board) of a stored
 * device, and keeps a verified local copy of it. The constructor builds a per-device folder under
 * the app's external files directory, named from type, vid and pid. requestMeterVersion reads the
 * current meter version from SPScooter, splits it at the letter S into head and number, and asks
 * the server through UniversalOtaUtils. When the server's first BLE package has a higher number, a
 * local file with a matching MD5 is reused; otherwise downPack downloads it. The outcome is
 * written back to SPScooter under the "meter" key as update flag, file path and new version.
 */
package com.solretro.smartscooter.Ota;

import UniversalOta.UniversalOtaUtils;
import UniversalOta.UpgradeNewData;

import android.content.Context;
import android.text.TextUtils;

import com.solretro.smartscooter.Utils.SPScooter;
import com.normevik.greendaolib.bean.Device;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtaUtil {
    private UniversalOtaUtils universalOtaUtils;
    private Device device;
    private File externalDir;
    /**
     * path is the per-device folder that packages are stored under; type joins device type, vid
     * and pid as text, e.g. type 3, vid 12 and pid 7 give "3127".
     */
    private String path,type;

    public OtaUtil(Context context, Device device) {
        this.device = device;
        universalOtaUtils = new UniversalOtaUtils();
        externalDir = context.getExternalFilesDir(null);
        type = "" + device.getType() + device.getVid() + device.getPid();
        path = externalDir.getPath() + File.separator + type;
        File file = new File(path);
        // mkdirs also creates any missing parent folders, so the folder exists before any download
        // writes into it.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 请求大板的OTA文件
     */
    public void requestMeterVersion() {
        String currentMeterVersion = SPScooter.getInstance().getCurrentMeterVersion();
        // An empty version or the "--" placeholder means no request is made and the stored update
        // status is left unchanged.
        if (!TextUtils.isEmpty(currentMeterVersion) && !currentMeterVersion.equalsIgnoreCase("--")) {
            if (!currentMeterVersion.contains("S")) {
                return;
            }
            String versionHead;
            currentMeterVersion = currentMeterVersion.replace(" ", "");
            // Example: "V1.2 S3.5" loses its spaces to become "V1.2S3.5", which gives head "V1.2S"
            // and bleVersion "3.5".
            versionHead = currentMeterVersion.split("S")[0] + "S";
            String bleVersion = currentMeterVersion.split("S")[1];
            Map<String, Object> params = new HashMap<>();
            params.put("deviceID", device.getMac());
            params.put("bleVersionHead", versionHead);
            params.put("bleVersion", bleVersion);
            params.put("cid", device.getType());
            params.put("vid", device.getVid());
            params.put("pid", device.getPid());
            // The server's reply arrives in the listener below, which compares it against
            // bleVersion captured here.
            universalOtaUtils.newUpGradeDataHttp(params, new UniversalOtaUtils.OnUpGradeDataNewListener() {

                // These listener fields carry the chosen package details from the version check on
                // to the MD5 check and the download.
                private String newUpdateVersion, downUrl;
                private UpgradeNewData.DataBean.BlePackagesBean blePackagesBean;
                private String mD5, filePath;

                @Override
                public void onSuccess(UpgradeNewData.DataBean dataBean) {
                    try {
                        List<UpgradeNewData.DataBean.BlePackagesBean> blePackages = dataBean.getBlePackages();
                        // With no package offered, the update flag is cleared.
                        if (blePackages == null || blePackages.size() == 0) {
                            SPScooter.getInstance().saveUpdateStatus("meter", false);
                            return;
                        }
                        blePackagesBean = blePackages.get(0);
                        // Versions are compared as floats, e.g. local "3.5" against server "3.6"
                        // means an update; equal or lower clears the flag. Text that doesn't parse
                        // throws, which is caught below and leaves stored values untouched.
                        if (Float.parseFloat(bleVersion) < Float.parseFloat(blePackagesBean.getVersion())) {
                            downUrl = blePackagesBean.getDownloadUrl();
                            mD5 = blePackagesBean.getMd5Sign();
                            newUpdateVersion = blePackagesBean.getVersionHead() + blePackagesBean.getVersion();
                            // Each version gets its own subfolder, e.g.
                            // <path>/V1.2S3.6/update.ufw.
                            filePath = path + File.separator + newUpdateVersion + File.separator + "update.ufw";
                        } else {
                            SPScooter.getInstance().saveUpdateStatus("meter", false);
                            return;
                        }
                        // A file already on disk whose MD5 matches is used as is, with no new
                        // download.
                        boolean fileMD5Check = universalOtaUtils.getFileMD5Check(mD5, filePath);
                        if (fileMD5Check) {
                            SPScooter.getInstance().saveOtaPath("meter", filePath);
                            SPScooter.getInstance().saveUpdateStatus("meter", true);
                            SPScooter.getInstance().saveNewUpdateVersion("meter", newUpdateVersion);
                        } else {
                            // The flag stays false while downloading and is set again only when
                            // the download succeeds.
                            SPScooter.getInstance().saveUpdateStatus("meter", false);
                            downPack(downUrl, filePath, mD5, newUpdateVersion );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String msg) {
                    SPScooter.getInstance().saveUpdateStatus("meter", false);
                }
            });
        }
    }

    /**
     * Downloads the package to filePath; success records the same three "meter" values as the MD5
     * branch above, failure clears the flag, and progress is ignored.
     */
    private void downPack(String downUrl, String filePath, String mD5, String newUpdateVersion) {
        universalOtaUtils.downOtaPackage(downUrl, filePath, mD5, new UniversalOtaUtils.OnDownListener() {
            @Override
            public void onSuccess() {
                SPScooter.getInstance().saveOtaPath("meter", filePath);
                SPScooter.getInstance().saveUpdateStatus("meter", true);
                SPScooter.getInstance().saveNewUpdateVersion("meter", newUpdateVersion);
            }

            @Override
            public void onFail(String msg) {
                SPScooter.getInstance().saveUpdateStatus("meter", false);
            }

            @Override
            public void onDowning(int progress) {
            }
        });
    }
}
