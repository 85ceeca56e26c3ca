/*
 * Gives one row, with a sign, from the measured weight in kilograms and the height.
 */
package zalvotia.net.eightscale.ReporeFragment;

import java.util.Locale;

import zalvotia.net.eightscale.Fragment.BaseFragment;
import zalvotia.net.eightscale.R;

/**
 * Weight control: the kilograms to gain (+) or lose (-) to reach the standard range.
 */
public class ReportBodyFatMuscleAnalyzeFragment extends BaseFragment {

    @Override
    protected int getTitle() {
        return R.string.eight_report_muscle_analyze;
    }

    @Override
    protected void addRows() {
        float h2 = heightM() * heightM();
        float w = weightKg();
        // Zero inside the range. For example, 75 kg at 1.7 m is above 69.36, giving 69.36 - 75 =
        // -5.6 kg; below 53.47 the row shows the positive gap.
        float control = w < 18.5f * h2 ? 18.5f * h2 - w : w > 24 * h2 ? 24 * h2 - w : 0;
        addRow(R.string.eight_report_weight_control, h2 > 0 ? String.format(Locale.US, "%+.1f kg", control) : "--");
    }
}
