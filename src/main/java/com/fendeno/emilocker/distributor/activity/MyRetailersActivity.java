/*
 * Lists the distributor's retailers, each shown as the two-line text of
 * InformationRetailerModel.Retailer.toString. A code other than 200 shows the empty view.
 */
package com.fendeno.emilocker.distributor.activity;

import com.fendeno.emilocker.distributor.api.Api;

/**
 * The distributor's retailers.
 */
public class MyRetailersActivity extends ListScreenActivity {

    @Override
    void load(Api api) {
        list(api.distributor_retailers(disId, loginToken),
                body -> Integer.valueOf(200).equals(body.getCode()) ? body.getRetailer() : null);
    }
}
