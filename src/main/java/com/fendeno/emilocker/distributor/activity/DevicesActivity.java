/*
 * Lists the distributor's devices. Gson reads the raw answer text into a JsonObject rather than a
 * model class, and each device becomes one two-line text row for the base class's default list.
 */
package com.fendeno.emilocker.distributor.activity;

import com.fendeno.emilocker.distributor.api.Api;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices enrolled at all of the distributor's shops.
 */
public class DevicesActivity extends ListScreenActivity {

    @Override
    void load(Api api) {
        list(api.distributor_devices(disId, loginToken, null), body -> {
            JsonObject answer = new Gson().fromJson(body.string(), JsonObject.class);
            // A missing "code" makes get() return null and getAsInt() throw, which list() catches
            // and shows as the empty view.
            if (answer.get("code").getAsInt() != 200) return null;
            JsonArray devices = answer.getAsJsonArray("devices");
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < devices.size(); i++) {
                JsonObject d = devices.get(i).getAsJsonObject();
                // Example row: "model · customer" on the first line and "shop_name · status" on
                // the second, each value as sent.
                rows.add(d.get("model").getAsString() + " · " + d.get("customer").getAsString() + "\n"
                        + d.get("shop_name").getAsString() + " · " + d.get("status").getAsString());
            }
            return rows;
        });
    }
}
