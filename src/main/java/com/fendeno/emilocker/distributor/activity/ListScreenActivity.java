/*
 * Base for screens that show one server list. onCreate sets the list layout, reads the stored
 * token and distributor id, then calls the subclass's load(), which hands one Retrofit call and a
 * Rows function to list(). list() turns the answer into rows and either shows them through show()
 * or makes the empty view visible. Subclasses may override show() to use their own view.
 */
package com.fendeno.emilocker.distributor.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.api.Api;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What the list screens share: the stored login, one request, its rows or the "nothing yet" text.
 */
abstract class ListScreenActivity extends Activity {
    /** The rows of an answer, or null when its code is not 200. */
    interface Rows<T> {
        /**
         * Runs on the main thread inside onResponse, and any exception it throws is caught and
         * treated like no rows.
         */
        List<?> of(T body) throws Exception;
    }

    String loginToken;
    /**
     * Stays 0 when dis_id is missing or not a number, because the failed parse leaves it unset.
     */
    int disId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        loginToken = prefs.getString("login_token", "");
        try {
            disId = Integer.parseInt(prefs.getString("dis_id", "").trim());
        } catch (NumberFormatException ignored) {
        }
        // Must come last, after loginToken and disId are set, because load() builds its request
        // from them.
        load(RetrofitClient.getInstance().getApi());
    }

    abstract void load(Api api);

    <T> void list(Call<T> call, Rows<T> rows) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                List<?> items = null;
                try {
                    // Retrofit gives a null body for a non-2xx answer, so such an answer shows the
                    // empty view.
                    if (response.body() != null) items = rows.of(response.body());
                } catch (Exception ignored) {
                    // An answer that can't be read lists nothing.
                }
                // An empty list is treated like a failed one, so the empty view also covers "no
                // rows yet".
                if (items == null || items.isEmpty()) {
                    findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                } else {
                    show(items);
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
            }
        });
    }

    void show(List<?> items) {
        ListView rows = findViewById(R.id.rows);
        // ArrayAdapter shows each item's toString, so Stat and Retailer rows show the text their
        // toString methods build.
        rows.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
