/*
 * Gives four rows taken directly from the user and the record, without unit conversion.
 */
package zalvotia.net.eightscale.ReporeFragment;

import com.normevik.modulebase.utils.TimeUtils;

import zalvotia.net.eightscale.Fragment.BaseFragment;
import zalvotia.net.eightscale.R;

/**
 * The report's user: name, age, height and the time of the measurement.
 */
public class ReportUserInfoFragment extends BaseFragment {

    @Override
    protected int getTitle() {
        return R.string.eight_report_user;
    }

    @Override
    protected void addRows() {
        addRow(R.string.eight_report_name, mUser.getNickname());
        // The age is computed from the stored birthday by TimeUtils.getAge; a null birthday shows
        // --.
        addRow(R.string.eight_report_age, mUser.getBirthday() == null ? "--" : String.valueOf(TimeUtils.getAge(mUser.getBirthday())));
        addRow(R.string.eight_report_height, mUser.getHeight() + " cm");
        // Uses the same time format as the rows of the scale's main list.
        addRow(R.string.eight_report_time, TimeUtils.getTimeMinuteAll(mRecord.getCreateTime()));
    }
}
