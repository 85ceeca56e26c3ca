package zalvotia.net.eightscale.ReporeFragment;

import zalvotia.net.eightscale.Fragment.BaseFragment;
import zalvotia.net.eightscale.R;

/**
 * The report's source: the app and the scale it was measured with.
 */
public class ReportBodyFatCodeFragment extends BaseFragment {

    @Override
    protected int getTitle() {
        return R.string.eight_report_code;
    }

    @Override
    protected void addRows() {
        addRow(R.string.eight_report_app, getString(R.string.app_name));
        addRow(R.string.eight_report_scale, getString(R.string.eight_body_fat_scale_name));
    }
}
