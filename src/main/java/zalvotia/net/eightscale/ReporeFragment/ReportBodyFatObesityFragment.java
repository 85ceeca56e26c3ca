/*
 * Gives one row with bmi() to one decimal, or -- when the height is unknown.
 */
package zalvotia.net.eightscale.ReporeFragment;

import zalvotia.net.eightscale.Fragment.BaseFragment;
import zalvotia.net.eightscale.R;

/**
 * Obesity: the BMI.
 */
public class ReportBodyFatObesityFragment extends BaseFragment {

    @Override
    protected int getTitle() {
        return R.string.eight_report_obesity;
    }

    @Override
    protected void addRows() {
        addRow(R.string.eight_report_bmi, oneDecimal(bmi()));
    }
}
