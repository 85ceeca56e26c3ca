/*
 * Lists RniBean rows made of a title, an optional unit and a number, and lets the user edit one
 * value in place when the adapter was built with canInput true. At most one row is in edit mode,
 * recorded in mCurInputPos. Tapping a value calls inputPos to mark that row and rebind everything,
 * and bind then swaps the row's TextView for an EditText, focuses it and attaches a TextWatcher
 * that parses the typed text straight into the bean. Losing focus detaches the watcher, closes the
 * keyboard and returns the row to display mode. Each bean's type picks one of two item layouts.
 */
package com.solretro.moduleblenutritionscale.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.bean.RniBean;
import com.solretro.moduleblenutritionscale.util.DialogUtil;

import java.util.List;

public class RniAdapter extends RecyclerView.Adapter<RniAdapter.ViewHolder> {

    private Context mContext;
    private List<RniBean> mList;
    private boolean mCanInput = false;
    private int mCurInputPos = -1;//当前在输入的项

    public RniAdapter(Context context, List<RniBean> list, boolean canInput) {
        mContext = context;
        mList = list;
        mCanInput = canInput;
    }

    /**
     * Pass -1 to leave edit mode. The full refresh is what shows or hides the EditText, because
     * bind decides per position which widget is visible.
     */
    public void inputPos(int pos) {
        mCurInputPos = pos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RniAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // Type 1 inflates the second layout, and every other type falls to the default layout. The
        // single ViewHolder looks up tv_title, tv_value and et_value in either one, and bind uses
        // all three.
        switch (viewType) {
            default:
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.blens_item_rni_1, parent, false));
                break;
            case 1:
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.blens_item_rni_2, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RniAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_value;
        EditText et_value;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_value = itemView.findViewById(R.id.tv_value);
            et_value = itemView.findViewById(R.id.et_value);
        }

        void bind(int position) {
            RniBean bean = mList.get(position);
            String title = bean.getTitle();
            // The value is shown only for rows that have a unit. For example, title "A", unit "u"
            // and value 3.0 display "A(u)" and "3.0", while a row with no unit shows its bare
            // title and an empty value.
            if (!TextUtils.isEmpty(bean.getUnit())) {
                title += "(" + bean.getUnit() + ")";
                tv_value.setText(String.valueOf(bean.getValue()));
            } else {
                tv_value.setText("");
            }
            tv_title.setText(title);

            if (mCurInputPos == position) {//显示输入框
                tv_value.setVisibility(View.GONE);
                et_value.setVisibility(View.VISIBLE);
                // Editing starts from the displayed text, so a row without a unit starts with an
                // empty field.
                et_value.setText(tv_value.getText());

                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String text = s.toString();
                        try {
                            // a leading separator gets a zero in front of it
                            if (text.startsWith(".") || text.startsWith(",")) {
                                text = "0" + text;
                                // This setText re-enters the watcher with the corrected text,
                                // which then parses directly; for example ".5" becomes "0.5". The
                                // cursor is then moved to the end so typing continues after the
                                // digits.
                                et_value.setText(text);
                                et_value.setSelection(text.length());
                            }
                            // A comma is turned into a dot, so "2,5" stores 2.5. Empty or
                            // unparsable text throws NumberFormatException, which is swallowed, so
                            // the bean keeps its last stored value.
                            float value = Float.parseFloat(text.replace(',', '.'));
                            bean.setValue(value);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };

                // The watcher is attached only while the field has focus and removed on blur, so
                // it stops writing into this bean once the row leaves edit mode or the holder is
                // reused. The casts need the view's context to be an Activity.
                et_value.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        DialogUtil.openKeyboard((Activity) et_value.getContext(), et_value);
                        et_value.addTextChangedListener(textWatcher);
                    } else {
                        DialogUtil.closeKeyboard((Activity) et_value.getContext());
                        et_value.removeTextChangedListener(textWatcher);
                        // On blur the edit index is reset and the views are toggled directly,
                        // without a notify, so no other row is rebound.
                        mCurInputPos = -1;
                        tv_value.setVisibility(View.VISIBLE);
                        et_value.setVisibility(View.GONE);
                    }
                });
                try {
                    // Puts the cursor after the text seeded above, before focus is requested.
                    et_value.setSelection(tv_value.getText().toString().length());
                } catch (Exception e) {

                }
                // Requesting focus fires the listener set just above, which opens the keyboard and
                // attaches the watcher.
                et_value.requestFocus();
            } else {
                tv_value.setVisibility(View.VISIBLE);
                et_value.setVisibility(View.GONE);
            }

            // Tapping the row background ends editing. Clearing focus runs the blur branch, and
            // inputPos(-1) then rebinds every row.
            itemView.setOnClickListener(v -> {
                et_value.clearFocus();
                inputPos(-1);
            });

            // Edit mode can only be entered when the adapter was built with canInput true. The
            // position used is the one this row was last bound with.
            tv_value.setOnClickListener(v -> {
                if (mCanInput)
                    inputPos(position);
            });
        }
    }
}
