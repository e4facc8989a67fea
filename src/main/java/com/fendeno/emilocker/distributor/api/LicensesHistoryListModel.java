/*
 * One key-transfer record, with every field a string that Gson fills from its snake_case JSON
 * name. added_date is expected as "yyyy-MM-dd HH:mm:ss", the pattern HistoryAdapter.formatDate
 * parses.
 */
package com.fendeno.emilocker.distributor.api;

public class LicensesHistoryListModel {
    private String id, shop_name, first_name, last_name, mobile, licence_key, added_date;

    public String getId() {
        return id;
    }

    public String getShopName() {
        return shop_name;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLicenceKey() {
        return licence_key;
    }

    public String getAddedDate() {
        return added_date;
    }
}
