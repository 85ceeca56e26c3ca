/*
 * Shows HistoryTypeBean cards with one selected position, mCurrent. The selected card's text takes
 * the colour given to setColorTheme, and the rest take publicTextColor. The listener learns the
 * selected card through onSelectData when a list is set and on each tap. A tap also sends
 * onItemClick with the card's position, type and time.
 */
package zalvotia.net.modulebroadcastscale.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zalvotia.net.modulebroadcastscale.Bean.HistoryTypeBean;
import zalvotia.net.modulebroadcastscale.R;

/**
 * The history type cards; the selected one is drawn in the theme colour and its values go to the
 * listener's detail row.
 */
public class HistoryTypeAdapter extends RecyclerView.Adapter<HistoryTypeAdapter.Holder> {
    private final Context mContext;
    private List<HistoryTypeBean> mList;
    private final Typeface mTypeface;
    private final OnItemClickListener mListener;
    /**
     * Until setColorTheme runs this is 0, which as an ARGB colour is fully transparent.
     */
    private int mColor;
    private int mCurrent;

    public HistoryTypeAdapter(Context context, List<HistoryTypeBean> list, Typeface typeface, OnItemClickListener listener) {
        mContext = context;
        mTypeface = typeface;
        mListener = listener;
        // The listener is already called from inside the constructor when the list is not empty,
        // so it must be ready before the adapter is built.
        setList(list);
    }

    public void setColorTheme(int color) {
        mColor = color;
        notifyDataSetChanged();
    }

    public void setList(List<HistoryTypeBean> list) {
        mList = list;
        // The selection survives a new list only while it is still in range. For example, mCurrent
        // 4 with a new list of 3 becomes 0.
        if (mCurrent >= list.size()) {
            mCurrent = 0;
        }
        // An empty list sends no onSelectData. setList also does not notify the view, so the cards
        // redraw only on a later notify.
        if (!list.isEmpty()) {
            mListener.onSelectData(list.get(mCurrent));
        }
    }

    public void setCurrentSelect(int position) {
        mCurrent = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_broad_history_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HistoryTypeBean bean = mList.get(position);
        holder.type.setText(bean.getType());
        holder.value.setText(bean.getValue() + " " + bean.getUnit());
        holder.value.setTypeface(mTypeface);
        // Only the selected position takes the theme colour, so a redraw after setCurrentSelect
        // moves the highlight.
        int color = position == mCurrent ? mColor : mContext.getResources().getColor(R.color.publicTextColor);
        holder.type.setTextColor(color);
        holder.value.setTextColor(color);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, not when the card was bound, so it
            // matches the card's current place in mList.
            int pos = holder.getAdapterPosition();
            setCurrentSelect(pos);
            mListener.onSelectData(mList.get(pos));
            // The order is highlight first, then the detail data, then the click with the card's
            // type and time.
            mListener.onItemClick(pos, mList.get(pos).getType(), mList.get(pos).getTime());
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView type, value;

        Holder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.tv_history_type);
            value = itemView.findViewById(R.id.tv_history_type_value);
        }
    }
}
