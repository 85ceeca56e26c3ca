/*
 * Builds rows that compare a nutrient's intake with its recommended amount, each titled with the
 * name and unit that TextUtil gives for the bean's nutrient code. The value text is
 * "intake/recommend", with both numbers formatted by TextUtil.getPreFloat, and only the intake
 * part is coloured: red when intake exceeds the recommendation and the normal dark font otherwise.
 * There is no click handling, and the list is only read.
 */
package com.solretro.moduleblenutritionscale.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.bean.ShareIntakeBean;
import com.solretro.moduleblenutritionscale.util.TextUtil;

import java.util.List;

public class ShareIntakeAdapter extends RecyclerView.Adapter<ShareIntakeAdapter.ViewHolder> {
    private Context mContext;
    private List<ShareIntakeBean> mList;

    public ShareIntakeAdapter(Context context, List<ShareIntakeBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ShareIntakeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.blens_item_share_intake, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareIntakeAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_value;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_value = itemView.findViewById(R.id.tv_value);
        }

        void bind(int position) {
            ShareIntakeBean bean = mList.get(position);
            String title = TextUtil.getNutritionName(mContext, bean.getNutrition());
            String unit = TextUtil.getNutritionUnit(mContext, bean.getNutrition());
            tv_title.setText(title + "(" + unit + ")");


            // The intake text is produced again below from the same getPreFloat call to find where
            // the span ends, so the span covers exactly the part before the slash.
            String str_value = String.valueOf(TextUtil.getPreFloat(bean.getIntake()));
            //红色，摄入比推荐摄入多
            boolean isIntakeOver = bean.getIntake() > bean.getRecommend();
            str_value += "/" + TextUtil.getPreFloat(bean.getRecommend());

            SpannableString spannableString = new SpannableString(str_value);

            if (isIntakeOver) {
                // For example, if intake renders as "12.5", the span covers characters 0 to 4,
                // leaving the slash and the recommendation uncoloured. The inclusive flags only
                // matter if text is later inserted at the span's edges, and this string is not
                // edited afterwards.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blens_red)), 0, String.valueOf(TextUtil.getPreFloat(bean.getIntake())).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blens_black_font_2)), 0, String.valueOf(TextUtil.getPreFloat(bean.getIntake())).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tv_value.setText(spannableString);
        }
    }
}
