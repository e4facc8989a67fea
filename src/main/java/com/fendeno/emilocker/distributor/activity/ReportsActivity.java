/*
 * Lists key transfers. It replaces the default text list with a RecyclerView and HistoryAdapter,
 * so each row shows shop, name, key and formatted date.
 */
package com.fendeno.emilocker.distributor.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.api.Api;
import com.fendeno.emilocker.distributor.api.LicensesHistoryListModel;

import java.util.List;

import adapter.HistoryAdapter;

/**
 * The distributor's key transfers.
 */
public class ReportsActivity extends ListScreenActivity {

    @Override
    void load(Api api) {
        // Here the token comes before the id, unlike the other list calls.
        list(api.distributor_key_transfers(loginToken, disId),
                body -> Integer.valueOf(200).equals(body.getCode()) ? body.getHistory() : null);
    }

    @Override
    @SuppressWarnings("unchecked")
    void show(List<?> items) {
        RecyclerView rows = findViewById(R.id.historyList);
        rows.setLayoutManager(new LinearLayoutManager(this));
        // The cast holds because load() only returns getHistory(), a list of
        // LicensesHistoryListModel. Taps go to an empty listener.
        rows.setAdapter(new HistoryAdapter(this, (List<LicensesHistoryListModel>) items, position -> { }));
    }
}
