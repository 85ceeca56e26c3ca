package com.normevik.elink.activity.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.UserDataConfig;
import com.normevik.elink.activity.main.bean.DataTypeBean;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Orders the types of the data tab: a row is dragged to its place and the new order is saved in
 * SP at once (SP.setDataOrder, e.g. "7,9,2").
 */
public class DataTypeActivity extends AppCompatActivity {
    private final List<DataTypeBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_type);
        findViewById(R.id.close).setOnClickListener(v -> finish());

        // The stored order first; DataFragment keeps it naming every type.
        List<DataTypeBean> all = UserDataConfig.getDataTypeOrder(this);
        for (String type : SP.getInstance().getDataOrder().split(",")) {
            if (TextUtils.isEmpty(type)) continue;
            for (DataTypeBean bean : all) {
                if (bean.getType() == Integer.parseInt(type)) {
                    mList.add(bean);
                    all.remove(bean);
                    break;
                }
            }
        }
        mList.addAll(all);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TypeAdapter adapter = new TypeAdapter();
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                int f = from.getAdapterPosition(), t = to.getAdapterPosition();
                if (f < t) {
                    for (int i = f; i < t; i++) Collections.swap(mList, i, i + 1);
                } else {
                    for (int i = f; i > t; i--) Collections.swap(mList, i, i - 1);
                }
                adapter.notifyItemMoved(f, t);
                saveOrder();
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
    }

    private void saveOrder() {
        StringBuilder order = new StringBuilder();
        for (DataTypeBean bean : mList) {
            if (order.length() > 0) order.append(",");
            order.append(bean.getType());
        }
        SP.getInstance().setDataOrder(order.toString());
    }

    private class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_type, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.iv_icon.setImageResource(mList.get(position).getIcon());
            holder.tv_title.setText(mList.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView iv_icon;
            final TextView tv_title;

            Holder(View itemView) {
                super(itemView);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
