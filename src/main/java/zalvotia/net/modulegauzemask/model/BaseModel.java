package zalvotia.net.modulegauzemask.model;

/**
 * What the mask's main screen shows, as MainModel reports it.
 */
public interface BaseModel {
    /**
     * @param strRes the level's text, -1 when unknown (value and level -1 too)
     */
    void OnQuality(int value, int level, int strRes);

    void OnLifeTime(int percentage, int color);

    void OnGears(int gears, int strRes);

    void OnBattery(int level, int icon, int color, int isCharging);

    void OnWeather(int icon, String temp, String unit, String cond, String city);

    void OnSetFanResult(int gears);
}
