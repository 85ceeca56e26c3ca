package com.normevik.elink;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.normevik.elink.activity.main.MainActivity;

import java.util.Map;

/**
 * The app's ARouter routes (group "app"), given to ARouter at run time with addRouteGroup: the
 * build has no annotation processor, so no generated route classes exist.
 */
public class AppRouteGroup implements IRouteGroup {
    public static final String MAIN_ACTIVITY = "/app/MainActivity";

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put(MAIN_ACTIVITY, RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, MAIN_ACTIVITY, "app", -1, Integer.MIN_VALUE));
    }
}
