package zalvotia.net.modulebroadcastscale.Bean;

/**
 * One history type card: the type's name, the value measured at the time, its unit and status.
 */
public class HistoryTypeBean {
    private final String type;
    private final String value;
    private final String unit;
    private final String status;
    private final long time;

    public HistoryTypeBean(String type, String value, String unit, String status, long time) {
        this.type = type;
        this.value = value;
        this.unit = unit;
        this.status = status;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }
}
