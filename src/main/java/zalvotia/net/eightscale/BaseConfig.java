package zalvotia.net.eightscale;

/**
 * Keys the eight-electrode scale's screens pass between them.
 */
public class BaseConfig {
    /** the createTime (long) of the record a report shows */
    public static final String SHARE_DATA_ID = "share_data_id";
}
