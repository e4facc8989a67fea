/*
 * Requests retailer enrolment counts for the period "all" and lists each Stat through its
 * toString.
 */
package com.fendeno.emilocker.distributor.activity;

import com.fendeno.emilocker.distributor.api.Api;

/**
 * How many customers each retailer has enrolled, over all time.
 */
public class EnrollReportActivity extends ListScreenActivity {

    @Override
    void load(Api api) {
        // Comparing from the Integer side keeps a missing code from throwing on unboxing.
        list(api.distributor_retailer_enroll_stats(disId, loginToken, "all", null, null),
                body -> Integer.valueOf(200).equals(body.getCode()) ? body.getStats() : null);
    }
}
