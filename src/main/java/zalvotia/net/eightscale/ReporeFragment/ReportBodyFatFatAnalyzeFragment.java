/*
 * Gives one row with the weight range from the user's height alone.
 */
package zalvotia.net.eightscale.ReporeFragment;

import zalvotia.net.eightscale.Fragment.BaseFragment;
import zalvotia.net.eightscale.R;

/**
 * Weight analysis: the standard weight range for the height (BMI 18.5 to 24).
 */
public class ReportBodyFatFatAnalyzeFragment extends BaseFragment {

    @Override
    protected int getTitle() {
        return R.string.eight_report_fat_analyze;
    }

    @Override
    protected void addRows() {
        float h2 = heightM() * heightM();
        // For example, at 1.7 m h2 is 2.89, so the row shows 53.5 - 69.4 kg; an unknown height
        // shows --.
        addRow(R.string.eight_report_standard_weight, h2 > 0 ? oneDecimal(18.5f * h2) + " - " + oneDecimal(24 * h2) + " kg" : "--");
    }
}
