/*
 * Opens in-app pages and device feature screens as activities: a web view, the home screen of a
 * device module chosen by an integer device type, and the add-device flow for a type. Most module
 * screens are looked up by class name at runtime. If a lookup fails, the intent stays null, and
 * the failure is logged instead of launched. startModuleActivity passes the device id and name to
 * the screen it opens, startAddModuleActivity passes only the type, and getAddModuleIsConnect is a
 * separate deprecated type check.
 */
package com.normevik.elink.utils;

import zalvotia.net.toothbrush.Activity.ToothBrushMainActivity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.normevik.elink.R;
import com.normevik.elink.activity.WebViewActivity;
import com.normevik.elink.activity.device.AddDeviceNextActivity;
import com.normevik.elink.activity.device.AddDeviceNextLockActivity;
import com.normevik.elink.activity.device.BindDeviceLockActivity;
import com.normevik.elink.activity.device.ScanDeviceActivity;
import com.normevik.elink.activity.main.ScanCodeDeviceActivity;
import com.normevik.elink.activity.main.ScanCodeFriendActivity;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;

/**
 * 模块跳转
 */

public class AppStart {
    private static String TAG = AppStart.class.getSimpleName();

    /**
     * Opens the web view with jsCode 1, while the plain overload below passes 0.
     */
    public static void startWebPrivacy(Context context, String title, String url) {
        startWeb(context, title, url, 1);
    }

    public static void startWeb(Context context, String title, String url) {
        startWeb(context, title, url, 0);
    }

    /**
     * The title, url and jsCode extras are read back by WebViewActivity under exactly these keys,
     * so renaming one breaks the page.
     */
    public static void startWeb(Context context, String title, String url, int jsCode) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("jsCode", jsCode);
        context.startActivity(intent);
    }


    /**
     * 跳转模块
     *
     * @param deviceType
     * @param name
     */
    public static void startModuleActivity(Context context, int deviceType, long moduleId, String name, String mac) {
        // Stays null for any deviceType with no case, for example 15 or 60, which then reaches the
        // error toast below.
        Intent intent = null;
        try {
            switch (deviceType) {
                case 1:  //血压计
                    // Class.forName resolves the screen at runtime, so this class needs no
                    // compile-time reference to the module; a name missing from the built app
                    // throws ClassNotFoundException.
                    intent = new Intent(context, Class.forName("com.normevik.sphygmometer.SphyMainNewActivity"));
                    break;
                case 2:
                    intent = new Intent(context, Class.forName("com.normevik.moduleforeheadthermometer.activity.home.TempGunNewActivity"));
                    break;
                case 3:
                    intent = new Intent(context, Class.forName("com.pinwang.modulethermometer.activity.ThermometerHomeActivity"));
                    break;
                case 4:
                    intent = new Intent(context, Class.forName("com.normevik.modulebabyscale.activity.user.BabyUnitSetActivity"));
                    break;
                case 5:
                    intent = new Intent(context, Class.forName("com.normevik.moduleheightmeter.activity.HeightMeterStartActivity"));
                    break;
                case 6:   //胎压
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsMainTwoActivity"));
                    break;
                case 7:   //胎压
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsMainThreeActivity"));
                    break;
                case 8:   //胎压
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsMainThreeActivity"));
                    // Types 7 and 8 open the same screen, so the extra deviceType 8 is the only
                    // thing that tells them apart there.
                    intent.putExtra("deviceType", 8);
                    break;
                case 9:   //胎压
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsMainFourActivity"));
                    break;
                case 10:   //胎压
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsMainManyActivity"));
                    break;
                case 11:      //门锁
                    intent = new Intent(context, Class.forName("com.normevik.modulelock.activity.LockMainActivity"));
                    break;
                case 12:  //遥控器
                    intent = new Intent(context, Class.forName("com.normevik.moduleelremotecontrol.activity.ELRemoteMainActivity"));
                    break;
                case 13:   //胎压
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsMainConnActivity"));
                    break;
                case 14://体脂秤
                    intent = new Intent(context, Class.forName("cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatMainActivity"));
                    break;
                case 17://体脂秤
                    intent = new Intent(context, Class.forName("cn.net.zalvotia.modulebodyfatscale.Wifi.BodyFatMainWifiBleActivity"));
                    break;
                case 18://牙刷
                    // Unlike the other cases, this is a direct class reference, so it can never
                    // throw ClassNotFoundException.
                    intent = new Intent(context, ToothBrushMainActivity.class);
                    break;
                // Types 19 and 50 share one screen and get no extra to tell them apart.
                case 19:
                case 50://八电极体脂秤
                    intent = new Intent(context, Class.forName("zalvotia.net.eightscale.Activity.EightBodyFatScaleMainActivity"));
                    break;
                case 20://风速仪
                    intent = new Intent(context, Class.forName("cn.net.zalvotia.moudleAnemometer.activity.AneMainActivity"));
                    break;
                case 21:
                    intent = new Intent(context, Class.forName("com.normevik.moduleclampmeter.activity.ClampMeterActivity"));
                    break;
                case 25://wifi体脂秤
                    intent = new Intent(context, Class.forName("cn.net.zalvotia.wifibodyfatscale.Activity.WifiBodyFatMainActivity"));
                    break;
                case 28:   //血糖仪
                    intent = new Intent(context, Class.forName("zalvotia.net.modulebloodglucose.Activity.BloodGlucoseMainActivity"));
                    break;
                case 29:      //手表
                    intent = new Intent(context, Class.forName("com.solretro.modulehsdwatch.activity.WatchHomeActivity"));
                    break;
                case 32://红外测温仪
                    intent = new Intent(context, Class.forName("zalvotia.net.moduleinfraredtemp.Activity.InfraredMainActivity"));
                    break;
                case 33://血氧仪
                    intent = new Intent(context, Class.forName("com.callatro.moduleblebloodoxygen.activity.BleBloodOxygenMainActivity"));
                    break;
                case 34://口罩
                    intent = new Intent(context, Class.forName("zalvotia.net.modulegauzemask.Acitivity.GauzeMaskMainActivity"));
                    break;
                case 36:   //咖啡秤
                    intent = new Intent(context, Class.forName("com.solretro.ailink.modulecoffeescale.activity.CoffeeMainActivity"));
                    break;
                case 38:   //身高体重秤
                    intent = new Intent(context, Class.forName("com.solretro.moduleweightheightscale.Activity.HBFSMainActivity"));
                    break;
                case 43:
                    intent = new Intent(context, Class.forName("com.solretro.ailink.modulefoodtemp.MainActivity"));
                    break;
                case 44:    //4G血糖仪
                    intent = new Intent(context, Class.forName("zalvotia.net.module4GBloodGlucose.Activity.BloodGlucoseMainActivity"));
                    break;
                case 45://蓝牙牙刷
                    intent = new Intent(context, Class.forName("zalvotia.net.modulebletoothbrush.Activity.ToothBrushBleMainActivity"));
                    break;
                case 46:    //温湿度计
                    // The mac argument matters only here: SPHumiture reports per device whether it
                    // supports history, which chooses between two screens.
                    if (SPHumiture.getInstance().isSupportedHistory(mac)) {
                        intent = new Intent(context, Class.forName("com.normevik.modulehygrothermograph.HumitureMainActivity"));
                    } else {
                        intent = new Intent(context, Class.forName("com.normevik.modulehygrothermograph.HumitureMainActivityNoHistory"));
                    }
                    break;
                case 47:      //跳绳
                    intent = new Intent(context, Class.forName("com.normevik.moduleropeskipping.activity.MainActivity"));
                    break;
                case 48://4G血压计
                    intent = new Intent(context, Class.forName("com.normevik.module4GSphygmometer.SphyMainNewActivity"));
                    break;
                case 51:      //电动车
                    intent = new Intent(context, Class.forName("com.solretro.smartscooter.ScooterMainActivity"));
                    break;
                case 52:
                case 55:
                // Types 52, 55 and 65539 fall through to the same nutrition scale screen.
                case 65539://营养秤
                    intent = new Intent(context, Class.forName("com.solretro.moduleblenutritionscale.activity.MainActivity"));
                    break;
                case 54:    //温湿度计 WIFI
                    intent = new Intent(context, Class.forName("com.normevik.modulehygrothermograph.HumitureMainActivityWiFi"));
                    break;
                case 56://wifi血压计
                    intent = new Intent(context, Class.forName("com.normevik.moduleWifiSphygmometer.SphyMainNewActivity"));
                    break;
                case 59:   //筋膜枪
                    intent = new Intent(context, Class.forName("com.solretro.ailink.modulefasciagun.MainActivity"));
                    break;
                case 61:   //温度计
                    intent = new Intent(context, Class.forName("com.solretro.moduleblethermometer.activity.home.TempInstrumentMainActivity"));
                    break;
                // Types 65536 and 65557 share the broadcast body fat scale screen.
                case 65536:
                case 65557://广播体脂秤
                    intent = new Intent(context, Class.forName("zalvotia.net.modulebroadcastscale.Activity.BroadCastBodyFatMainActivity"));
                    break;
                case 65538:    //身高仪（广播）
                    intent = new Intent(context, Class.forName("com.normevik.HeightMeterBroadcast.activity.HeightMeterStartActivity"));
                    break;
                case 65541:    //温湿度计 广播
                    intent = new Intent(context, Class.forName("com.normevik.modulehygrothermograph.HumitureMainActivityBroad"));
                    break;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (intent != null) {
            // Module screens read device_id and device_name. The mac is not forwarded.
            intent.putExtra("device_id", moduleId);
            intent.putExtra("device_name", name);
            context.startActivity(intent);
        } else {
            L.e(TAG, "进入模块,intent==null");
            // A missing module is reported to the user with a toast as well as a log entry.
            MyToast.makeText(context, context.getString(R.string.cant_find_module), Toast.LENGTH_SHORT);
        }

    }

    /**
     * 设备添加-模块跳转
     *
     * @param deviceType
     */
    public static void startAddModuleActivity(Context context, int deviceType) {
        // Unlike startModuleActivity, this switch has a default, so intent is null only when a
        // class lookup throws.
        Intent intent = null;
        try {
            switch (deviceType) {
                // These five types share the generic AddDeviceNextActivity, which can tell them
                // apart only by the deviceType extra added below.
                case 3:
                case 4:
                case 5:
                case 8:
                case 13:
                    intent = new Intent(context, AddDeviceNextActivity.class);
                    break;
                case 11:      //门锁
                    intent = new Intent(context, AddDeviceNextLockActivity.class);
                    break;
                // The tire pressure types each open their own bind or shape-selection screen,
                // found by class name like the module screens.
                case 6:   //胎压
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsBindTwoActivity"));
                    break;
                case 7:   //胎压
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsSelectThreeShapeActivity"));
                    break;
                case 9:   //胎压
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsBindFourActivity"));
                    break;
                case 10:   //胎压
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsBindManyActivity"));
                    break;
                // Type 25 opens the friend QR scan screen, not a device scan.
                case 25://好友里面的分享二维码
                    intent = new Intent(context, ScanCodeFriendActivity.class);
                    break;
                // Every type in this group opens the same scan screen, ScanDeviceActivity.
                case 1:
                case 2:
                case 14:
                case 17:
                case 18:
                case 19:
                case 21:
                case 28:
                case 29:
                case 33:
                case 34:
                case 36:
                case 38:
                case 43:
                case 45:
                case 46:
                case 47:
                case 50:
                case 51:
                case 52:
                case 54:
                case 55:
                case 59:
                case 61:
                case 65536:
                case 65539:
                case 65557:
                    intent = new Intent(context, ScanDeviceActivity.class);
                    break;
                // Types 44 and 48 use a code-scan screen; startModuleActivity labels these as 4G
                // devices.
                case 44:
                case 48:
                    intent = new Intent(context, ScanCodeDeviceActivity.class);
                    break;
                // Any type not listed, for example 12, 20, 56 or 65541, falls through to
                // BindDeviceLockActivity rather than failing.
                default:
                    intent = new Intent(context, BindDeviceLockActivity.class);


            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // The explicit reset keeps the null check below correct even if the assignment order
            // changes.
            intent = null;
        }
        if (intent != null) {
            // The target screen gets only deviceType, with no device id or name.
            intent.putExtra("deviceType", deviceType);
            context.startActivity(intent);
        } else {
            // Only logged: unlike startModuleActivity, this path shows no toast.
            L.e(TAG, "进入添加模块,intent==null");
        }

    }

    /**
     * 该设备是否需要连接之后扫描才能开启绑定
     *
     * @param deviceType
     * @return true连接之后才绑定
     */
    @Deprecated
    public static boolean getAddModuleIsConnect(int deviceType) {
        // Only types 29, 33, 65536 and 65557 return false. Every other value, including unknown
        // types, returns true.
        switch (deviceType) {
            case 29:
            case 33:
            case 65536:
            case 65557:
                return false;
        }
        return true;
    }

}
