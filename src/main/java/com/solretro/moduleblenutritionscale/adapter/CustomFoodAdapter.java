/*
 * Shows an editable form of CustomFoodBean rows. A row of type -1 takes a free-text food name; any
 * other type takes a number, labeled with TextUtil's nutrition name and unit. Every keystroke is
 * written straight back into the caller's list through a TextWatcher, so the caller reads the
 * entered values from that same list. When a numeric field loses focus, its text is parsed and
 * reformatted, or cleared if it does not parse. Listeners are set once per holder and find their
 * row through getAdapterPosition when the event fires.
 */
package com.solretro.moduleblenutritionscale.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.bean.CustomFoodBean;
import com.solretro.moduleblenutritionscale.util.TextUtil;

import java.util.List;

public class CustomFoodAdapter extends RecyclerView.Adapter<CustomFoodAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Shared with the caller and edited in place; rows are never added or removed here, only their
     * text changes.
     */
    private List<CustomFoodBean> mList;

    public CustomFoodAdapter(Context context, List<CustomFoodBean> list) {
        this.mContext=context;
        this.mList=list;
    }

    @Override
    public CustomFoodAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomFoodAdapter.ViewHolder holder=new CustomFoodAdapter.ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.blens_item_custom_food, parent, false));
        // Added once per holder rather than in bind, so recycled holders never stack watchers;
        // bind's own setText also passes through here and writes the same text back to the row.
        holder.et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pos=holder.getAdapterPosition();
                // NO_POSITION appears while the row is being removed or the adapter is waiting for
                // a layout pass, and the edit is then dropped.
                if (pos!=RecyclerView.NO_POSITION){
                    mList.get(pos).setText(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Acts only on focus loss, so typing is never reformatted mid-entry.
        holder.et_input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                return;
            }
            int pos=holder.getAdapterPosition();
            if (pos!=RecyclerView.NO_POSITION){
                // type -1 is the food name row, which is not a number
                if (mList.get(pos).getType()==-1){
                    return;
                }

                EditText editText=(EditText)v;
                try {
                    String text=editText.getText().toString();
                    // Empty text, a lone "." or any other unparsable input throws here, and the
                    // catch clears both the field and the stored text.
                    float f=Float.parseFloat(text);
                    String f2=TextUtil.getPreFloatStr(f,1);
                    // setText re-enters the TextWatcher, which stores f2 too, before the next line
                    // writes it directly.
                    editText.setText(f2);
                    mList.get(pos).setText(f2);
                } catch (Exception e) {
                    editText.setText("");
                    mList.get(pos).setText("");
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(CustomFoodAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class  ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private TextView tv_unit;
        private EditText et_input;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title=itemView.findViewById(R.id.tv_title);
            tv_unit=itemView.findViewById(R.id.tv_unit);
            et_input=itemView.findViewById(R.id.et_input);
        }

        void bind(int pos){
            CustomFoodBean data=mList.get(pos);
            // Holders are recycled between the name row and numeric rows, so each branch sets
            // title, unit visibility, hint, input type and length limit on every bind; skipping
            // one would carry over the previous row's setting.
            if (data.getType()==-1){
                tv_title.setText(mContext.getString(R.string.blens_food_name)+":");
                tv_unit.setVisibility(View.GONE);
                et_input.setHint(mContext.getString(R.string.blens_food_name_tip));
                et_input.setInputType(InputType.TYPE_CLASS_TEXT);
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            }else {
                tv_title.setText(TextUtil.getNutritionName(mContext,data.getType()));
                tv_unit.setText("("+TextUtil.getNutritionUnit(mContext,data.getType())+")");
                tv_unit.setVisibility(View.VISIBLE);
                et_input.setHint(mContext.getString(R.string.blens_reference));
                et_input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Numeric entries allow at most 5 characters, the decimal point included, e.g.
                // "123.4", while the name row allows 30.
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            }

            // The field is always reset to the row's stored text, empty included.
            if (!TextUtils.isEmpty(data.getText())) {
                et_input.setText(data.getText());
            } else {
                et_input.setText("");
            }
        }
    }
}
