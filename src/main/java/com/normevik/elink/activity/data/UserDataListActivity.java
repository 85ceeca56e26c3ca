package com.normevik.elink.activity.data;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * History of one measurement type for one user (extras appUserId, subUserId, subUserName): the
 * records from the database, newest first.
 */
public abstract class UserDataListActivity extends AppCompatActivity {
    /**
     * The most records a history shows.
     */
    protected static final int LIMIT = 500;

    /**
     * One record as shown: value, unit and time.
     */
    protected static class Row {
        final String value;
        final String unit;
        final String date;

        protected Row(String value, String unit, Long time) {
            this.value = value;
            this.unit = unit;
            this.date = time == null ? "" : TimeUtil.getDateDefaultTime(time);
        }
    }

    protected abstract int getTitleId();

    /**
     * The user's records of this type, newest first.
     */
    protected abstract List<Row> loadRows(long appUserId, long subUserId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data_list);
        long appUserId = getIntent().getLongExtra("appUserId", 0);
        long subUserId = getIntent().getLongExtra("subUserId", 0);
        String subUserName = getIntent().getStringExtra("subUserName");

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvNoData = findViewById(R.id.tv_no_data);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.close).setOnClickListener(v -> finish());
        tvTitle.setText(getTitleId());
        tvName.setText(subUserName == null ? "" : subUserName);

        List<Row> rows = loadRows(appUserId, subUserId);
        if (rows == null) rows = new ArrayList<>();
        tvNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RowAdapter(rows));
    }

    private static class RowAdapter extends RecyclerView.Adapter<RowAdapter.Holder> {
        private final List<Row> mRows;

        RowAdapter(List<Row> rows) {
            mRows = rows;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_data_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Row row = mRows.get(position);
            holder.tv_value.setText(row.value);
            holder.tv_unit.setText(row.unit);
            holder.tv_date.setText(row.date);
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView tv_value;
            final TextView tv_unit;
            final TextView tv_date;

            Holder(View itemView) {
                super(itemView);
                tv_value = itemView.findViewById(R.id.tv_value);
                tv_unit = itemView.findViewById(R.id.tv_unit);
                tv_date = itemView.findViewById(R.id.tv_date);
            }
        }
    }
}
