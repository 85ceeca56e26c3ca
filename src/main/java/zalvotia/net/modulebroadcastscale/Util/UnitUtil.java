package zalvotia.net.modulebroadcastscale.Util;

/**
 * The scales' weight unit names, as the body fat scale module gives them.
 */
public class UnitUtil extends cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil {
}
