package com.normevik.elink.activity.data.Dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.elink.R;

/**
 * Pop-up of the data tab: grid (0), list (1) or edit the types (3).
 */
public class StyleDialog extends DialogFragment {

    public interface OnItemClick {
        void onItem(int p);
    }

    private final OnItemClick mOnItemClick;
    private int mY;

    public StyleDialog(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * Shows the pop-up at the right edge, y pixels from the top of the window.
     */
    public void show(FragmentManager manager, int y) {
        mY = y;
        show(manager, "StyleDialog");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_data_style, container, false);
        view.findViewById(R.id.tv_grid).setOnClickListener(v -> mOnItemClick.onItem(0));
        view.findViewById(R.id.tv_list).setOnClickListener(v -> mOnItemClick.onItem(1));
        view.findViewById(R.id.tv_edit).setOnClickListener(v -> mOnItemClick.onItem(3));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) return;
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = mY;
        window.setAttributes(params);
    }
}
