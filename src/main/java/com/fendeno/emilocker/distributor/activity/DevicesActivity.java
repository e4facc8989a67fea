package com.fendeno.emilocker.distributor.activity;

import com.fendeno.emilocker.distributor.api.Api;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import json.ApiArray;
import json.ApiObject;

/**
 * The devices enrolled at all of the distributor's shops.
 */
public class DevicesActivity extends ListScreenActivity {

    @Override
    void load(Api api) {
        list(api.distributor_devices(disId, loginToken, null), body -> {
            ApiObject answer = new Gson().fromJson(body.string(), ApiObject.class);
            if (answer.get("code").getAsInt() != 200) return null;
            ApiArray devices = answer.getAsArray("devices");
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < devices.size(); i++) {
                ApiObject d = devices.get(i).getAsObject();
                rows.add(d.get("model").getAsString() + " · " + d.get("customer").getAsString() + "\n"
                        + d.get("shop_name").getAsString() + " · " + d.get("status").getAsString());
            }
            return rows;
        });
    }
}
