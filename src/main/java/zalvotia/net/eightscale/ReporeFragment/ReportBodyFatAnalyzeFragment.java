/*
 * Shows a single row: the stored weight text followed by the unit label at the record's unit
 * index, with no conversion to kilograms.
 */
package zalvotia.net.eightscale.ReporeFragment;

import zalvotia.net.eightscale.Fragment.BaseFragment;
import zalvotia.net.eightscale.R;

/**
 * Body composition: the weight as measured.
 */
public class ReportBodyFatAnalyzeFragment extends BaseFragment {

    @Override
    protected int getTitle() {
        return R.string.eight_report_analyze;
    }

    @Override
    protected void addRows() {
        addRow(R.string.eight_report_weight, mRecord.getWeight()
                + getResources().getStringArray(R.array.eight_body_fat_weight_unit)[mRecord.getWeightUnit()]);
    }
}
