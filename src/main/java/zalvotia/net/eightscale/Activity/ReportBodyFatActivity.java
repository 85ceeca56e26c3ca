/*
 * Builds a body-fat report preview for the current sub-user and lets the user save it as an image.
 * initData loads one record by user, device and createTime and attaches eight report fragments to
 * fixed containers. A delayed handler message then captures each fragment view and the title into
 * one composite bitmap, which is shown in iv_screen and kept in a field. The save icon asks for
 * external-storage write permission through EasyPermissions and, once it is granted, writes that
 * bitmap as a JPEG into the public Pictures directory.
 */
package zalvotia.net.eightscale.Activity;

import zalvotia.net.eightscale.BaseConfig;
import zalvotia.net.eightscale.Fragment.BaseFragment;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.ReporeFragment.ReportBodyFatAnalyzeFragment;
import zalvotia.net.eightscale.ReporeFragment.ReportBodyFatCodeFragment;
import zalvotia.net.eightscale.ReporeFragment.ReportBodyFatFatAnalyzeFragment;
import zalvotia.net.eightscale.ReporeFragment.ReportBodyFatMuscleAnalyzeFragment;
import zalvotia.net.eightscale.ReporeFragment.ReportBodyFatObesityFragment;
import zalvotia.net.eightscale.ReporeFragment.ReportBodyFatOtherFragment;
import zalvotia.net.eightscale.ReporeFragment.ReportBodyFatTypeFragment;
import zalvotia.net.eightscale.ReporeFragment.ReportUserInfoFragment;
import zalvotia.net.eightscale.SPEightbodyfat;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.ShareSaveUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ReportBodyFatActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Message code for the delayed capture that initData posts and uiHandlerMessage handles.
     */
    private final int CREATEVIEWPIC = 1;

    /**
     * Creation timestamp from the intent extra, 0 when the extra is absent; it is the key for
     * loading the record.
     */
    private long createTime;

    private ImageView iv_screen, iv_save;
    private TextView my_title;

    private LoadingIosDialogFragment mDialogFragment;


    //文件路径
    private String mSavePath;

    /**
     * Order matters: index i pairs with the i-th container id in initData and with the fixed slots
     * that compoundBitmap uses.
     */
    private List<BaseFragment> fragmentList;

    /**
     * Composite report image, null until the capture message runs, so toSave does nothing before
     * then.
     */
    private Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eight_body_fat_report;
    }

    @Override
    protected void initView() {
        createTime = getIntent().getLongExtra(BaseConfig.SHARE_DATA_ID, 0);

        iv_screen = findViewById(R.id.iv_screen);
        iv_save = findViewById(R.id.iv_save);
        my_title = findViewById(R.id.my_title);

        mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPermissionsWrite();
            }
        });


    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.eight_body_fat_scale_report_preview), getResources().getColor(R.color.public_white), getResources().getColor(R.color.theme_green));
        whoTitleShow(true, R.mipmap.back_white, false, 0);

        showLoading();
        //ts 时间戳是上一个页面传递过来的
        User user = DBHelper.getInstance().findUserId(SPEightbodyfat.getInstance().getCurrenSubUserId());
        //根据用户、设备和创建时间获取一条记录
        EightBodyFatRecord eightBodyFatRecord = DBHelper.getInstance().getEightBodyFat().getOneData(user.getSubUserId(), mDevice.getDeviceId(), createTime);

        //添加到集合中用于绘制
        fragmentList = new ArrayList<>();
        // Positions 0 to 7 here are the same indices compoundBitmap places, so reordering moves
        // panels in the saved image.
        fragmentList.add(new ReportUserInfoFragment());
        fragmentList.add(new ReportBodyFatAnalyzeFragment());
        fragmentList.add(new ReportBodyFatTypeFragment());
        fragmentList.add(new ReportBodyFatFatAnalyzeFragment());
        fragmentList.add(new ReportBodyFatMuscleAnalyzeFragment());
        fragmentList.add(new ReportBodyFatObesityFragment());
        fragmentList.add(new ReportBodyFatCodeFragment());
        fragmentList.add(new ReportBodyFatOtherFragment());


        // Container ids, indexed in parallel with fragmentList; the loop runs to
        // fragmentList.size(), so this list must have at least as many entries.
        List<Integer> list = new ArrayList<>();
        list.add(R.id.fl_user);
        list.add(R.id.fl_body_fat_analyze);
        list.add(R.id.fl_body_type);
        list.add(R.id.fl_body_fat_fat_analyze);
        list.add(R.id.fl_body_muscle_analyze);
        list.add(R.id.fl_body_fat_obesity);
        list.add(R.id.fl_body_fat_code);
        list.add(R.id.fl_body_fat_other);

        for (int i = 0; i < fragmentList.size(); i++) {
            // The record and user are handed over before the commit, so each fragment has its data
            // when its view is built.
            fragmentList.get(i).setReportEightBodyFatRecord(eightBodyFatRecord, user);
            // Fragment commits run later, not immediately, so views are not ready here; the
            // one-second delayed message below gives them time to be added and laid out before
            // capture.
            getSupportFragmentManager().beginTransaction().add(list.get(i), fragmentList.get(i)).commit();
        }

        mHandler.sendEmptyMessageDelayed(CREATEVIEWPIC, 1000);

    }

    @Override
    protected void uiHandlerMessage(Message message) {
        switch (message.what) {
            case CREATEVIEWPIC:
                List<Bitmap> bitmapList = new ArrayList<>();
                for (int i = 0; i < (fragmentList.size()); i++) {
                    // Each fragment's root view is rendered at its current size; a view still at
                    // zero width or height would make createBitmap throw.
                    bitmapList.add(screenshot(fragmentList.get(i).getView()));
                }
                // Kept in the field so a later tap on the save icon can write it.
                bitmap = compoundBitmap(bitmapList);
                iv_screen.setImageBitmap(bitmap);
                dismissLoading();
                break;
        }
    }


    /**
     * Draws the view into a new ARGB_8888 bitmap of its laid-out width and height, so it needs a
     * view that has already been measured.
     */
    private static Bitmap screenshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Two columns: the left, at x = 2p, stacks bitmaps 0, 1, 3, 5 and 6; the right, at x = 3p +
     * width of 0, puts 2 beside 0, 4 beside 3 and 7 beside 5, where p is the padding.
     */
    private Bitmap compoundBitmap(List<Bitmap> listBitmap) {
        int padding = dp2px(5);
        Bitmap result;
        Paint paint = new Paint();
        // Two columns as wide as bitmap 0, with 2p left margin, p gap and 2p right margin; e.g. p
        // = 15 and width 500 give 1075, right column at x = 545.
        int width = listBitmap.get(0).getWidth() * 2 + padding * 5;
        // The activity's title view is captured too and placed centred above both columns.
        Bitmap titleBitmap = screenshot(my_title);
        // Height reaches below the lower column: the left one ends with bitmaps 5 and 6, the right
        // one with bitmap 7, both under bitmaps 0, 1 and 3, and a padding is left at the bottom.
        int height = padding * 6 + listBitmap.get(0).getHeight() + listBitmap.get(1).getHeight() + listBitmap.get(3).getHeight()
                + Math.max(listBitmap.get(5).getHeight() + listBitmap.get(6).getHeight() + padding, listBitmap.get(7).getHeight()) + titleBitmap.getHeight();

        result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Filled first so margins and gaps show the background colour instead of transparency.
        canvas.drawColor(getResources().getColor(R.color.public_bg));

        // Centred with integer division; top margin is p, and the columns start 2p below the
        // title.
        canvas.drawBitmap(titleBitmap, width / 2 - titleBitmap.getWidth() / 2, padding, paint);
        // Bitmaps 0 and 1 sit flush together, while each later row in the left column adds one
        // more p, giving gaps before 3, 5 and 6.
        canvas.drawBitmap(listBitmap.get(0), padding * 2, padding * 3 + titleBitmap.getHeight(), paint);
        canvas.drawBitmap(listBitmap.get(1), padding * 2, padding * 3 + listBitmap.get(0).getHeight() + titleBitmap.getHeight(), paint);
        canvas.drawBitmap(listBitmap.get(3), padding * 2, padding * 3 + listBitmap.get(0).getHeight() + listBitmap.get(1).getHeight() + padding + titleBitmap.getHeight(), paint);
        canvas.drawBitmap(listBitmap.get(5), padding * 2, padding * 3 + listBitmap.get(0).getHeight() + listBitmap.get(1).getHeight() + listBitmap.get(3).getHeight() + padding * 2 + titleBitmap.getHeight(), paint);
        canvas.drawBitmap(listBitmap.get(6), padding * 2, padding * 3 + listBitmap.get(0).getHeight() + listBitmap.get(1).getHeight() + listBitmap.get(3).getHeight() + listBitmap.get(5).getHeight() + padding * 3 + titleBitmap.getHeight(), paint);

        // Right-column rows reuse the left column's y offsets, so each panel top-aligns with 0, 3
        // and 5.
        canvas.drawBitmap(listBitmap.get(2), padding * 3 + listBitmap.get(0).getWidth(), padding * 3 + titleBitmap.getHeight(), paint);
        canvas.drawBitmap(listBitmap.get(4), padding * 3 + listBitmap.get(0).getWidth(), padding * 3 + listBitmap.get(0).getHeight() + listBitmap.get(1).getHeight() + padding + titleBitmap.getHeight(), paint);
        canvas.drawBitmap(listBitmap.get(7), padding * 3 + listBitmap.get(0).getWidth(), padding * 3 + listBitmap.get(0).getHeight() + listBitmap.get(1).getHeight() + listBitmap.get(3).getHeight() + padding * 2 + titleBitmap.getHeight(), paint);

        return result;
    }

    /**
     * Converts dp to pixels with the display density and truncates; e.g. 5 dp at density 2.75
     * gives 13.75, cast to 13.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * One dialog instance is reused across calls.
     */
    public void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }


    public void dismissLoading() {
        // The check avoids dismissing a dialog that was never shown or is already gone.
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    protected void onClickRight() {

    }

    private String[] WRITE_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code that ties the permission request to the callback filters below.
     */
    protected final int WRITE_SERVER = 102;

    /**
     * Saves directly when the permission is already held; otherwise the save happens from
     * onPermissionsGranted.
     */
    private void initPermissionsWrite() {
        if (!EasyPermissions.hasPermissions(this, WRITE_STORAGE)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.write_stroge_permission), WRITE_SERVER, WRITE_STORAGE);
        } else {
            toSave();
        }
    }

    private void toSave() {
        // Tapping save before the capture finishes is ignored.
        if (bitmap == null) {
            return;
        }
        // The file name is the current time in milliseconds; the listener reports the outcome with
        // a short toast.
        ShareSaveUtils.saveImage(this, mSavePath, System.currentTimeMillis() + ".jpg", bitmap, new ShareSaveUtils.OnSaveListener() {
            @Override
            public void onSuccess() {
                MyToast.makeText(ReportBodyFatActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure() {
                MyToast.makeText(ReportBodyFatActivity.this, getString(R.string.save_failer), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == WRITE_SERVER) {
            toSave();
            //已授权

        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == WRITE_SERVER) {
            // The request is repeated only when the system says a rationale should be shown; when
            // it returns false, the denial ends without a message.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_STORAGE[0])) {
                EasyPermissions.requestPermissions(this, getResources().getString(R.string.write_stroge_permission), WRITE_SERVER, WRITE_STORAGE);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, ReportBodyFatActivity.this);

    }

}
