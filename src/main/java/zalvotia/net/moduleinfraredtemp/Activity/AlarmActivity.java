/*
 * Screen for setting the high and low temperature alarm thresholds of the infrared thermometer. It
 * loads the alarm switch, the sound switch and both thresholds from SPInfraredTemp, converting the
 * thresholds from the unit they were saved in to the current unit. Two seek bars hold the
 * thresholds shifted by an offset, so temperatures below zero fit bars that start at 0. Tapping a
 * label toggles its switch and saves it. Releasing either bar saves both thresholds with the
 * current unit and sends them to the device through BleDataCmdUtils.setWarm when device data
 * exists.
 */
package zalvotia.net.moduleinfraredtemp.Activity;

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils;
import zalvotia.net.moduleinfraredtemp.Ble.HpInfraredTempBleDeviceData;
import zalvotia.net.moduleinfraredtemp.R;
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normevik.modulebase.BaseLanguageActivity;

public class AlarmActivity extends BaseLanguageActivity {

    private Boolean isWarm;
    private Boolean isWarmSound;

    private HpInfraredTempBleDeviceData hpInfraredTempBleDeviceData;

    private int mTempUnit;


    private SeekBar sb_alarmH;
    private SeekBar sb_alarmL;
    private Switch sw_alarm;
    private Switch sw_alarm_sound;
    private TextView tv_alarm;
    private TextView tv_alarm_sound;
    private TextView tv_alarmH;
    private TextView tv_alarmL;
    /**
     * Offset added to a temperature to get seek bar progress, so progress 0 stands for -50 in unit
     * 0 and for -58 in the other unit.
     */
    private int tolerance;

    private Toolbar mToolbar;
    private TextView mTvtitle;
    /**
     * Unit the stored thresholds were saved in. warmH and warmL hold values in mTempUnit once they
     * have been loaded.
     */
    private int warmUnit;
    private int warmH;
    private int warmL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrare_temp_alarm);
        mToolbar = (Toolbar) findViewById(R.id.tb_public_title);
        mTvtitle = (TextView) findViewById(R.id.tv_public_title);

        sw_alarm = findViewById(R.id.sw_alarm);
        sw_alarm_sound = findViewById(R.id.sw_alarm_sound);
        tv_alarm = findViewById(R.id.tv_alarm);
        tv_alarm_sound = findViewById(R.id.tv_alarm_sound);
        tv_alarmH = findViewById(R.id.tv_alarmH);
        tv_alarmL = findViewById(R.id.tv_alarmL);
        sb_alarmH = findViewById(R.id.sb_alarmH);
        sb_alarmL = findViewById(R.id.sb_alarmL);
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(getResources().getColor(R.color.public_white));
            if(mToolbar.getMenu().findItem(R.id.img_public_right)!=null){
                mToolbar.getMenu().findItem(R.id.img_public_right).setVisible(true);
            }
            mToolbar.setNavigationIcon(R.drawable.back);
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }

        mTvtitle.setText(getResources().getString(R.string.hp_infrared_temp_alarm_set));
        isWarm = SPInfraredTemp.INSTANCE.isOpenWarmStatus();
        isWarmSound = SPInfraredTemp.INSTANCE.isOpenWarmSoundStatus();
        mTempUnit = SPInfraredTemp.INSTANCE.getTempUnit();
        warmUnit = SPInfraredTemp.INSTANCE.getWarmTempUnit();

        // Unit 0 gives a high bar of 0..1850, which spans -50 to 1800. Any other unit gives
        // 0..3330, which spans -58 to 3272.
        if (mTempUnit == 0) {
            tolerance = 50;
            sb_alarmH.setMax(1850);
        } else {
            tolerance = 58;
            sb_alarmH.setMax(3330);
        }
        warmH = SPInfraredTemp.INSTANCE.getWarmH();
        // Converts from the saved unit so the thresholds match the current labels. The int cast
        // drops any fraction.
        warmH = (int) BleDataCmdUtils.UnitConversion(warmH,warmUnit,mTempUnit);
        warmL = SPInfraredTemp.INSTANCE.getWarmL();
        warmL = (int) BleDataCmdUtils.UnitConversion(warmL, warmUnit, mTempUnit);

        // For example, with warmH 100 in unit 0 the low bar tops out at progress 150, which is a
        // low threshold of 100.
        sb_alarmL.setMax(warmH + tolerance); //最低值不能高于最高值

        sw_alarm.setChecked(isWarm);
        // While the alarm is off, the sound switch is shown unchecked, but isWarmSound keeps the
        // stored choice.
        if (isWarm) {
            sw_alarm_sound.setChecked(isWarmSound);
        } else {
            sb_alarmL.setEnabled(false);
            sb_alarmH.setEnabled(false);
            tv_alarm_sound.setEnabled(false);
            sw_alarm_sound.setChecked(false);
        }
        // The bars add the offset; the labels show the real temperature.
        tv_alarmH.setText(getResources().getString(R.string.hp_infrared_temp_temp_unit_alarm, "" + warmH, BleDataCmdUtils.UnitStr(mTempUnit)));
        tv_alarmL.setText(getResources().getString(R.string.hp_infrared_temp_temp_unit_alarm, "" + warmL, BleDataCmdUtils.UnitStr(mTempUnit)));
        // With warmH 37 in unit 0 the progress is 87. The progress is set before the listeners are
        // attached, so loading does not trigger a save or a send.
        sb_alarmH.setProgress(warmH + tolerance);
        sb_alarmL.setProgress(warmL + tolerance);

        hpInfraredTempBleDeviceData = HpInfraredTempBleDeviceData.getInstance();

        tv_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isWarm = !isWarm;
                sw_alarm.setChecked(isWarm);
                // Turning the alarm back on puts the kept sound choice back on the switch. Turning
                // it off shows the switch unchecked without changing isWarmSound.
                if (!isWarm) {
                    tv_alarm_sound.setEnabled(false);
                    sw_alarm_sound.setChecked(false);
                    sb_alarmL.setEnabled(false);
                    sb_alarmH.setEnabled(false);
                } else {
                    sb_alarmL.setEnabled(true);
                    sb_alarmH.setEnabled(true);
                    tv_alarm_sound.setEnabled(true);
                    sw_alarm_sound.setChecked(isWarmSound);
                }
                SPInfraredTemp.INSTANCE.saveWarmStatus(isWarm);
            }
        });
        // A disabled view does not deliver clicks, so the sound can be toggled only while the
        // alarm is on.
        tv_alarm_sound.setOnClickListener(v -> {
            isWarmSound = !isWarmSound;
            sw_alarm_sound.setChecked(isWarmSound);
            SPInfraredTemp.INSTANCE.saveWarmSoundStatus(isWarmSound);

        });

        sb_alarmH.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Undoes the offset: progress 0 in unit 0 gives -50.
                warmH = progress - tolerance;
                tv_alarmH.setText(getResources().getString(R.string.hp_infrared_temp_temp_unit_alarm, "" + (warmH), BleDataCmdUtils.UnitStr(mTempUnit)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SPInfraredTemp.INSTANCE.saveWarmH(warmH);
                // The unit is saved with both thresholds so the stored values read back in the
                // right unit.
                SPInfraredTemp.INSTANCE.saveWarmTempUnit(mTempUnit);
                // Narrowing the low bar clamps its progress if it now sits above the new max, and
                // that pulls warmL down through the low bar's listener. This step has to come
                // before saveWarmL, so the saved and sent low threshold is not above the new high.
                sb_alarmL.setMax(warmH + tolerance);
                SPInfraredTemp.INSTANCE.saveWarmL(warmL);
                if (hpInfraredTempBleDeviceData != null) {
                    // The two flags mark sign, with 1 meaning negative. For example, warmH 30 and
                    // warmL -10 send 0 and 1.
                    hpInfraredTempBleDeviceData.sendData(BleDataCmdUtils.setWarm(mTempUnit, warmH >= 0 ? 0 : 1, warmL < 0 ? 1 : 0, warmH, warmL));
                }
            }
        });
        sb_alarmL.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                warmL = progress - tolerance;
                tv_alarmL.setText(getResources().getString(R.string.hp_infrared_temp_temp_unit_alarm, "" + (warmL), BleDataCmdUtils.UnitStr(mTempUnit)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both thresholds and the unit are saved together, so a change to the low bar
                // alone still leaves a matching pair in storage.
                SPInfraredTemp.INSTANCE.saveWarmL(warmL);
                SPInfraredTemp.INSTANCE.saveWarmH(warmH);
                SPInfraredTemp.INSTANCE.saveWarmTempUnit(mTempUnit);
                if (hpInfraredTempBleDeviceData != null) {
                    hpInfraredTempBleDeviceData.sendData(BleDataCmdUtils.setWarm(mTempUnit, warmH >= 0 ? 0 : 1, warmL < 0 ? 1 : 0, warmH, warmL));
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes the screen. The method returns true for every item, so
        // each menu selection counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }


}
