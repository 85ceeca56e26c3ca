/*
 * Feeds mask and weather data to a BaseModel callback object. On construction it looks up the city
 * and pushes any stored air-quality and filter-life values. Weather is fetched for the saved city,
 * or for the city found by a location lookup, and a new fetch waits thirty minutes after the last
 * successful one. Once Connected supplies a BLE device, the model registers itself for the
 * device's status and fan notifications. It turns the raw values into levels, icons and colours
 * through MaskUtil and forwards them. setFanGears, getMaskStatus and closePower do nothing until
 * Connected has run.
 */
package zalvotia.net.modulegauzemask.model;

import zalvotia.net.modulegauzemask.Ble.SmartMaskDeviceData;
import zalvotia.net.modulegauzemask.Utils.MaskUtil;
import zalvotia.net.modulegauzemask.Utils.SPMask;

import android.text.TextUtils;

import com.solretro.locationlib.MyLocationUtils;
import com.solretro.locationlib.OnLocationListener;
import com.google.gson.Gson;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.weather.WeatherHttpUtils;
import com.normevik.httplib.weather.bean.WeatherNowBean;
import com.normevik.httplib.weather.bean.WeatherNowDataBean;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UnitUtils;

import java.util.Locale;

public class MainModel extends ModelBase implements SmartMaskDeviceData.onNotifyData {
    private String mCity;
    private SmartMaskDeviceData smartMaskDeviceData;

    private WeatherNowDataBean weatherNowDataBean;
    private WeatherHttpUtils weatherHttpUtils;
    /**
     * Time of the last successful weather fetch in milliseconds. Starting at 0 makes the first
     * getWeather call pass the thirty-minute check, because the current time minus 0 is far larger
     * than the window.
     */
    private long weatherTime = 0;

    public MainModel(BaseModel baseModel) {
        super(baseModel);
        getCity();
        int qualityLevel = SPMask.getInstance().getQuality();
        // SPMask returns -1 when nothing is stored, so the screen gets no quality or life value
        // until one has been saved.
        if (qualityLevel != -1) {
            baseModel.OnQuality(qualityLevel, MaskUtil.getQualityLevel(qualityLevel), MaskUtil.getQualityStr(qualityLevel));
        }
        int lifeTime = SPMask.getInstance().getLife();
        if (lifeTime != -1) {
            baseModel.OnLifeTime(MaskUtil.getLifePercentage(lifeTime), MaskUtil.getLifeColor(lifeTime));
        }
    }

    /**
     * Uses the saved city when there is one; otherwise it asks for a location and fetches weather
     * from the callback. A fix with both coordinates 0 is ignored, as is an empty city name. A
     * good city is saved, so later calls skip the lookup.
     */
    public void getCity() {
        mCity = SP.getInstance().getCurrentCity();
        if (mCity.isEmpty()) {
            MyLocationUtils.getInstance().getLocation(new OnLocationListener() {
                @Override
                public void onLocation(String country, String province, String city, String district,
                                       double x, double y) {
                    if (x != 0 || y != 0) {
                        BleLog.i("\n" + "地址 : " + country + province + city + district);
                        if (!TextUtils.isEmpty(city)) {
                            SP.getInstance().saveCity(city);
                            MainModel.this.mCity = city;
                            getWeather();
                        }
                    }
                }
            });

        } else {
            getWeather();
        }
    }

    /**
     * Sends a request only when at least 30*60*1000 = 1,800,000 ms have passed since weatherTime.
     * For example, a call 10 minutes after a success gives 600,000 and is skipped. weatherTime
     * changes only on success, so a failed request leaves the next call free to retry.
     */
    private void getWeather() {
        long time = System.currentTimeMillis() - weatherTime;
        if (time >= 30 * 60 * 1000) {
            if (weatherHttpUtils == null) {
                weatherHttpUtils = new WeatherHttpUtils();
            }
            String webLanguage = LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId());
            // The request carries today's date joined with "-", the city and the web language code
            // mapped from the saved language id.
            weatherHttpUtils.postGetNowWeather(TimeUtils.getTimeDayAll(System.currentTimeMillis(), "-"), mCity,
                    webLanguage, new OnHttpNewListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            if (data instanceof WeatherNowBean) {
                                WeatherNowBean bean = (WeatherNowBean) data;
                                if (bean.getData() == null) {
                                    BleLog.e("获取天气数据异常");
                                    return;
                                }
                                String weatherData = bean.getData().getWeatherData();
                                // The weather sits in the response as a JSON string, so it is
                                // parsed into its own bean here before it is cached.
                                weatherNowDataBean = new Gson().fromJson(weatherData, WeatherNowDataBean.class);
                                BleLog.e("天气数据: " + weatherData);
                                // The throttle window starts only after the data has arrived and
                                // been parsed.
                                weatherTime = System.currentTimeMillis();
                                showWeather();

                            }
                        }

                        @Override
                        public <T> void onFailed(T data) {

                        }
                    });
        }
    }

    /**
     * Does nothing until a weather bean has been cached. The temperature text passes through as
     * received unless the saved unit is 2, when it is converted with CToF and printed to one
     * decimal place, so a converted 77 becomes "77.0". Locale.US keeps the decimal point a '.' on
     * every device locale. The condition code is parsed to an int to choose the icon.
     */
    public void showWeather() {
        if (weatherNowDataBean != null && baseModel != null) {
            int unit = SPMask.getInstance().getTempUnit();
            String temp = weatherNowDataBean.getTmp();
            if (unit == 2) {
                float tmp = Float.parseFloat(weatherNowDataBean.getTmp());
                temp = String.format(Locale.US, "%.1f", UnitUtils.CToF(tmp));
            }
            baseModel.OnWeather(
                    MaskUtil.getWeatherIcon(Integer.parseInt(weatherNowDataBean.getCond_code())),
                    temp,
                    MaskUtil.getTempUnit(unit),
                    weatherNowDataBean.getCond_txt(),
                    mCity);
        }

    }

    public void Connected(BleDevice device) {
        // The listener is registered before the status request goes out, so the device's reply
        // reaches onStatus.
        smartMaskDeviceData = SmartMaskDeviceData.getInstance(device);
        smartMaskDeviceData.setOnNotifyData(this);
        getMaskStatus();
    }

    @Override
    public void onStatus(int quality, int fanGears, int batteryLevel, int isCharging, int template, int unit, int sensorError, int lifeTime) {
        if (baseModel != null) {
            // 65535 from the device means no quality reading, and the screen then gets -1 in all
            // three fields.
            if (quality != 65535) {
                baseModel.OnQuality(quality, MaskUtil.getQualityLevel(quality), MaskUtil.getQualityStr(quality));
            } else {
                baseModel.OnQuality(-1, -1, -1);
            }
            baseModel.OnGears(fanGears, MaskUtil.getFanGears(fanGears));
            // A battery level of 255 is treated as unknown, so the battery view keeps its last
            // value. Gears and filter life are forwarded on every status.
            if (batteryLevel != 255) {
                baseModel.OnBattery(batteryLevel, MaskUtil.getBatteryIcon(isCharging, batteryLevel), MaskUtil.getBatteryColor(batteryLevel), isCharging);
            }
            baseModel.OnLifeTime(MaskUtil.getLifePercentage(lifeTime), MaskUtil.getLifeColor(lifeTime));
        }
    }

    @Override
    public void onFan(int currentGears) {
        if (baseModel != null) {
            baseModel.OnSetFanResult(currentGears);
        }
    }


    public void setFanGears(int gears) {
        if (smartMaskDeviceData != null) {
            smartMaskDeviceData.setFanStatus(gears);
        }
    }

    public void getMaskStatus() {
        if (smartMaskDeviceData != null) {
            smartMaskDeviceData.setStatus();
        }
    }

    public void closePower() {
        if (smartMaskDeviceData != null) {
            smartMaskDeviceData.closePower();
        }
    }
}
