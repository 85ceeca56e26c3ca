/*
 * Shows the user's profile header, weight goal and settings entries for the scale module. It also
 * creates a desktop shortcut to the scale's main screen. Each settings entry opens MeActivity with
 * a numeric page code; the Wi-Fi row is only set up when the fragment is built with the Wi-Fi
 * flag. onStart reloads the current sub-user from the database each time, so edits made in
 * MeActivity show on return. The host activity is told of the loaded user and can react to Wi-Fi
 * row clicks.
 */
package zalvotia.net.modulebroadcastscale.Fragment;

import zalvotia.net.modulebroadcastscale.Activity.BroadCastBodyFatMainActivity;
import zalvotia.net.modulebroadcastscale.Activity.MeActivity;
import zalvotia.net.modulebroadcastscale.Model.BaseModel;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.DesktopShortcutDialogFragment;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

public class MeFragment extends BaseFragment implements BaseModel {

    private TextView me_info_view;
    private ImageView me_setting_iv, me_themes_iv, me_mr_iv;
    private LinearLayoutCompat me_themes_ll, me_setting_ll, me_mr_ll;
    private ConstraintLayout me_wifi_ll;
    private TextView me_name_tv;
    private RoundBgTextView roundBgTextView;
    private TextView me_goal_tv;
    private TextView me_hsh_tv;//快捷方式
    private int color;
    private Device device;
    //用来区分wifiFragment
    private boolean iswifi_ble = false;

    private TextView me_wifi_name;
    private ImageView me_wifi_iv;
    private String wifiname;

    public MeFragment() {
        LayoutId = R.layout.fragment_bodyfat_broad_me;
    }

    /**
     * Passing true shows the Wi-Fi configuration row and tints its icon. The same flag is sent on
     * to MeActivity.
     */
    public MeFragment(boolean iswifi_ble) {
        LayoutId = R.layout.fragment_bodyfat_broad_me;
        this.iswifi_ble = iswifi_ble;
    }


    @Override
    protected void findView(View view) {
        // The stored theme index picks the colour from the theme_color array. That colour is
        // applied once at the end of this method.
        color = getResources().getIntArray(R.array.theme_color)[SPBroadCastBodyFat.getInstance().getThemeColor()];

        me_info_view = (TextView) view.findViewById(R.id.me_info_tv);
        roundBgTextView = (RoundBgTextView) view.findViewById(R.id.roundBgTextView);
        me_name_tv = (TextView) view.findViewById(R.id.me_name_tv);
        me_goal_tv = (TextView) view.findViewById(R.id.me_goal_tv);

        me_themes_ll = (LinearLayoutCompat) view.findViewById(R.id.me_themes_ll);
        me_setting_ll = (LinearLayoutCompat) view.findViewById(R.id.me_setting_ll);
        me_mr_ll = (LinearLayoutCompat) view.findViewById(R.id.me_mr_ll);

        me_setting_iv = (ImageView) view.findViewById(R.id.me_setting_iv);
        me_hsh_tv = (TextView) view.findViewById(R.id.me_hsh_tv);

        me_setting_iv = (ImageView) view.findViewById(R.id.me_setting_iv);
        me_themes_iv = (ImageView) view.findViewById(R.id.me_themes_iv);
        me_mr_iv = (ImageView) view.findViewById(R.id.me_mr_iv);

        me_wifi_iv = (ImageView) view.findViewById(R.id.me_wifi_iv);

        me_themes_ll.setOnClickListener(this);
        me_mr_ll.setOnClickListener(this);
        me_setting_ll.setOnClickListener(this);
        me_info_view.setOnClickListener(this);
        me_hsh_tv.setOnClickListener(this);

        //针对wifi的绑定
        if (iswifi_ble) {

            wifiname = SPBroadCastBodyFat.getInstance().getWifiName();

            me_wifi_ll = (ConstraintLayout) view.findViewById(R.id.me_wifi_ll);
            me_wifi_name = (TextView) view.findViewById(R.id.me_wifi_name);
            me_wifi_ll.setVisibility(View.VISIBLE);
            me_wifi_ll.setOnClickListener(this);

            refreWifiName(wifiname);
        }
        // Runs last because it needs every icon view found above.
        chageIconColor(color);

    }

    @Override
    protected void initData() {
        // The device is loaded only once per fragment instance. createShortCut reloads it anyway.
        // The custom layout is set up with the root view, the app user id, the token and the
        // device's type, vid and pid.
        if (device == null) {
            device = DBHelper.getInstance().findDevice(SPBroadCastBodyFat.getInstance().getDeviceId());
            new CustomizeLayoutUtils().init(view, null, SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                    device.getType(), device.getVid(), device.getPid());

        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {


    }

    @Override
    protected void OnclickEvent(int id) {
        // Each entry sends a different page code from 400 to 403 to MeActivity under the AcToSFg
        // extra.
        if (R.id.me_info_tv == id) {//点击跳转到个人详情页面
            OpenActivity(400);
        } else if (R.id.me_setting_ll == id) {//点击跳转到设置页面
            OpenActivity(401);
        } else if (R.id.me_themes_ll == id) {//点击跳转到主题页面
            OpenActivity(402);
        } else if (R.id.me_mr_ll == id) {//点击跳转到提醒页面
            OpenActivity(403);
        } else if (R.id.me_hsh_tv == id) {//点击快捷方式
            showShorCutDialog();
        }
        // A separate if, not part of the chain above. A Wi-Fi row click only does something when
        // the host has set a listener.
        if (R.id.me_wifi_ll == id) {//wifi配置
            if (onItemOnClickListener != null) {
                onItemOnClickListener.onItemClick();
            }
        }
    }

    private void OpenActivity(int type) {
        Intent intent = new Intent(getActivity(), MeActivity.class);
        intent.putExtra("AcToSFg", type);
        intent.putExtra("IS_WIFIBLE", iswifi_ble);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just on creation, so profile or goal changes made in another
        // screen show when the user returns.
        refreUserInfo();
    }


    @Override
    public void showData(int type, Object object) {

    }


    @Override
    public void downDataSuccess() {

    }

    /**
     * 更改主题
     */
    @Override
    public void chageTheme(int color) {
        chageIconColor(color);
    }

    private void chageIconColor(int color) {
        //更改控件的颜色主题
        me_info_view.setBackgroundColor(color);
        //更改图标的颜色
        me_setting_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_setting_device, color));
        me_themes_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_themes, color));
        me_mr_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.bodyfat_scale_reminder, color));
        // The Wi-Fi icon view is always found, but it is only tinted when the Wi-Fi row is shown.
        if (iswifi_ble) {
            me_wifi_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.wifi_scale_wifi_configure_ic, color));
        }

    }


    /**
     * 刷新wifi名字
     */
    public void refreWifiName(String wifiname) {
        if (me_wifi_name != null) {
            me_wifi_name.setText(wifiname);
        }
    }

    public void refreUserInfo() {
//        获取 个人数据
        User user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
        // The me_name_tv check skips view updates when the views are not bound yet. The activity
        // is still notified below.
        if (user != null && me_name_tv != null) {

            //刷新 头像 名字

            try {
                // Avatar failures are printed and swallowed, so the name and goal below still
                // update. The avatar is drawn from the photo, sex and an age worked out from the
                // birthday, at size 30.
                AvatarUtils.showAvatar(getActivity(), roundBgTextView,
                        30, user.getPhoto(),
                        user.getSex(), TimeUtils.getAge(user.getBirthday())); //展示头像
            } catch (Exception e) {
                e.printStackTrace();
            }


            me_name_tv.setText(user.getNickname());


//            刷新目标体重
            if (user.getWieghtGoal() == null || user.getWeightGoalUnit() == null || user.getWieghtGoal().isEmpty() || user.getWeightGoalUnit().isEmpty()) {
//                没有设置体重目标
                me_goal_tv.setText(getResources().getString(R.string.broadcast_fat_scale_goal_no_setting_title));
            } else {
                // A unit holding a quote character is replaced by "0" on the loaded object only;
                // nothing here saves it. Any other non-numeric unit makes Integer.parseInt throw
                // NumberFormatException.
                if (user.getWeightGoalUnit() == null || user.getWeightGoalUnit().contains("\"")) {//单位中含引号时重置为0
                    user.setWeightGoalUnit("0");
                }
//                设置了目标体重
                me_goal_tv.setText(user.getWieghtGoal() + " " + UnitUtil.weightUnitToString(
                        Integer.parseInt(user.getWeightGoalUnit())));
            }
        }

        // Sends code 711 with the user, which may be null, so the host can refresh its own copy.
        if (toRefreshActivity != null) {
//            用来通知activity刷新user数据
            toRefreshActivity.refreshfromFragment(711, this, user);
        }
    }

    /**
     * 创建快捷方式
     */
    private void createShortCut() {
        // The device is read again so the shortcut uses the current name, type and icon URL.
        device = DBHelper.getInstance().findDevice(SPBroadCastBodyFat.getInstance().getDeviceId());

        if (device != null) {

            if (device.getIconUrl() != null && !device.getIconUrl().isEmpty()) {
                // The download is asynchronous, so the shortcut is created later inside the
                // callback. A null result falls back to the bundled scale icon.
                GlideShowImgUtil.downloadImg(getContext(), device.getIconUrl(), new GlideShowImgUtil.onDownImgCallback() {
                    @Override
                    public void success(Object object) {

                        if (object != null) {
                            AppStart.createShortCut(getActivity(), BroadCastBodyFatMainActivity.class,
                                    device.getDeviceId(),
                                    device.getType(), (Bitmap) object,
                                    device.getDeviceName());
                        } else {
                            AppStart.createShortCut(getActivity(), BroadCastBodyFatMainActivity.class,
                                    device.getDeviceId(),
                                    device.getType(), R.mipmap.type_body_fat_scale_ic,
                                    device.getDeviceName());
                        }
                    }
                });
            } else {
                // Without an icon URL the bundled icon is used straight away.
                AppStart.createShortCut(getActivity(), BroadCastBodyFatMainActivity.class,
                        device.getDeviceId(),
                        device.getType(), R.mipmap.type_body_fat_scale_ic,
                        device.getDeviceName());
            }

        }

    }

    /**
     * 桌面快捷方式的弹窗提醒
     */
    public void showShorCutDialog() {
        // The dialog opens right after the call. When an icon must be downloaded, the shortcut may
        // only appear after the dialog is showing.
        createShortCut();
        DesktopShortcutDialogFragment desktopShortcutDialogFragment = DesktopShortcutDialogFragment.newInstance();
        desktopShortcutDialogFragment.show(getFragmentManager());
    }

    /**
     * Lets the host handle Wi-Fi configuration clicks. Only the Wi-Fi row calls it.
     */
    public interface OnItemOnClickListener {
        void onItemClick();
    }

    private OnItemOnClickListener onItemOnClickListener;

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.onItemOnClickListener = onItemOnClickListener;
    }
}
