/*
 * Shared frame for the report sections. The caller hands in the record and user, and onCreateView
 * inflates the section, sets its title and, only when both are present, lets the subclass add rows
 * through addRow. The helpers turn the record and user into kilograms, metres and BMI, with 0
 * meaning an unknown height. oneDecimal shows non-positive values as --.
 */
package zalvotia.net.eightscale.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.User;

import java.util.Locale;

import zalvotia.net.eightscale.R;

/**
 * One section of the eight-electrode report: a title and label/value rows drawn from the record and
 * its user, set before the fragment is added.
 */
public abstract class BaseFragment extends Fragment {
    protected EightBodyFatRecord mRecord;
    protected User mUser;
    private LinearLayout mRows;

    /**
     * Call before the view is created: rows are built only once, in onCreateView, so a later call
     * leaves a shown section unchanged.
     */
    public void setReportEightBodyFatRecord(EightBodyFatRecord record, User user) {
        mRecord = record;
        mUser = user;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eight_fragment_report, container, false);
        ((TextView) view.findViewById(R.id.tv_report_title)).setText(getTitle());
        mRows = view.findViewById(R.id.ll_report_rows);
        // Without a record or a user, the section shows only its title.
        if (mRecord != null && mUser != null) {
            addRows();
        }
        return view;
    }

    protected abstract int getTitle();

    /** the section's rows, through addRow */
    protected abstract void addRows();

    /**
     * Works only after onCreateView has set mRows; label is a string resource id.
     */
    protected void addRow(int label, String value) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.eight_item_report_row, mRows, false);
        ((TextView) row.findViewById(R.id.tv_report_label)).setText(label);
        ((TextView) row.findViewById(R.id.tv_report_value)).setText(value);
        mRows.addView(row);
    }

    /** the record's weight in kg (its unit: 0 kg, 1 jin, 4 st:lb, 6 lb) */
    protected float weightKg() {
        String weight = mRecord.getWeight();
        switch (mRecord.getWeightUnit()) {
            case 1:
                // For example, "130" gives 65 kg.
                return Float.parseFloat(weight) / 2;
            case 4:
                // For example, "10:5" gives 10 × 6.35029 + 5 × 0.453592 ≈ 65.77 kg.
                String[] stLb = weight.split(":");
                return Float.parseFloat(stLb[0]) * 6.35029f + Float.parseFloat(stLb[1]) * 0.453592f;
            case 6:
                return Float.parseFloat(weight) * 0.453592f;
            // Any other unit, 0 included, is read as kilograms.
            default:
                return Float.parseFloat(weight);
        }
    }

    /** the user's height in metres, 0 when unknown */
    protected float heightM() {
        try {
            // A null height throws NullPointerException and a non-numeric one throws
            // NumberFormatException; both are caught and give 0. For example, "170" gives 1.7.
            return Float.parseFloat(mUser.getHeight()) / 100;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    protected float bmi() {
        float h = heightM();
        // For example, 65 kg at 1.7 m gives 65 / 2.89 ≈ 22.5.
        return h > 0 ? weightKg() / (h * h) : 0;
    }

    protected static String oneDecimal(float value) {
        // Locale.US keeps the decimal point a dot whatever the phone's language.
        return value > 0 ? String.format(Locale.US, "%.1f", value) : "--";
    }
}
