/*
 * Binds a list of picture file paths to grid cells, followed by one add cell while the list is
 * short of MAX, and reports taps to the listener by position. The list is kept by reference, not
 * copied, so later changes to it appear once the adapter is notified. getItemCount and
 * onBindViewHolder read its size on every call.
 */
package cn.net.zalvotia.modulecustomize.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;

import java.util.List;

/**
 * The feedback pictures (local files), then one "add" cell while fewer than four are chosen. A tap
 * reports the position: the add cell's position is the number of pictures.
 */
public class CustomizeProblemImageAdapter extends RecyclerView.Adapter<CustomizeProblemImageAdapter.ImageHolder> {
    /**
     * Cap on the cell count. With four or more pictures no add cell appears, and only the first
     * four pictures are bound.
     */
    private static final int MAX = 4;
    private final List<String> mList;
    private final OnItemClickListener mListener;
    private final Context mContext;

    public CustomizeProblemImageAdapter(List<String> list, OnItemClickListener listener, Context context) {
        mList = list;
        mListener = listener;
        mContext = context;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_problem_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        if (position < mList.size()) {
            // A path that cannot be decoded gives a null bitmap, which leaves the cell empty
            // rather than failing.
            holder.image.setImageBitmap(BitmapFactory.decodeFile(mList.get(position)));
        } else {
            holder.image.setImageResource(R.drawable.feedback_add_ic);
        }
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read at tap time, not bind time, so a cell that has moved since
                // binding reports where it is now.
                mListener.onItemClick(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 2 pictures give 3 cells, with index 2 as the add cell; 4 or more pictures give
        // 4 cells and no add cell.
        return mList.size() < MAX ? mList.size() + 1 : MAX;
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_problem_image);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
