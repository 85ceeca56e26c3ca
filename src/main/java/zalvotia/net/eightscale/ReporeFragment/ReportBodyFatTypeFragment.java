/*
 * Picks one of the first four labels of the eight_body_fat_type array by BMI band.
 */
package zalvotia.net.eightscale.ReporeFragment;

import zalvotia.net.eightscale.Fragment.BaseFragment;
import zalvotia.net.eightscale.R;

/**
 * Body type, by BMI: thin below 18.5, standard below 24, overweight below 28, else obese.
 */
public class ReportBodyFatTypeFragment extends BaseFragment {

    @Override
    protected int getTitle() {
        return R.string.eight_report_type;
    }

    @Override
    protected void addRows() {
        float bmi = bmi();
        String[] types = getResources().getStringArray(R.array.eight_body_fat_type);
        // For example, BMI 22.5 selects index 1, while exactly 24 moves to index 2; a BMI of 0
        // from an unknown height shows --.
        addRow(R.string.eight_report_type, bmi <= 0 ? "--" : types[bmi < 18.5f ? 0 : bmi < 24 ? 1 : bmi < 28 ? 2 : 3]);
    }
}
