/*
 * Gives one row from the height alone: for example, 1.7 m gives 22 × 2.89 = 63.58, shown as 63.6
 * kg; an unknown height shows --.
 */
package zalvotia.net.eightscale.ReporeFragment;

import zalvotia.net.eightscale.Fragment.BaseFragment;
import zalvotia.net.eightscale.R;

/**
 * Other: the ideal weight for the height (BMI 22).
 */
public class ReportBodyFatOtherFragment extends BaseFragment {

    @Override
    protected int getTitle() {
        return R.string.eight_report_other;
    }

    @Override
    protected void addRows() {
        addRow(R.string.eight_report_ideal_weight, heightM() > 0 ? oneDecimal(22 * heightM() * heightM()) + " kg" : "--");
    }
}
