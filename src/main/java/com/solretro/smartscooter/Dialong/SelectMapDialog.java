/*
 * Reuses the two-option select layout: the first option dismisses the dialog and sends a view
 * intent on a geo: URI, and the second only dismisses.
 */
package com.solretro.smartscooter.Dialong;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.normevik.modulebase.dialog.BaseDialog;
import com.solretro.smartscooter.R;

/**
 * The map button of the ride screen: opens the phone's map app (the system lets the user choose one),
 * or cancels.
 */
public class SelectMapDialog extends BaseDialog {

    public SelectMapDialog() {
        mBottom = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scooter_dialog_select, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.scooter_map);
        TextView open = view.findViewById(R.id.tv_option_one);
        open.setText(R.string.scooter_open_map);
        open.setOnClickListener(v -> {
            dismiss();
            Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
            // startActivity throws ActivityNotFoundException when no app handles the intent, so
            // the resolveActivity check turns that case into a tap that only closes the dialog.
            if (map.resolveActivity(requireContext().getPackageManager()) != null) {
                startActivity(map);
            }
        });
        TextView cancel = view.findViewById(R.id.tv_option_two);
        cancel.setText(R.string.cancel_bt);
        cancel.setOnClickListener(v -> dismiss());
        return view;
    }
}
