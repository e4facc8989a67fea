/*
 * One key-count entry, with login_key and used_key kept as the strings the server sends, such as
 * "40" and "15".
 */
package com.fendeno.emilocker.distributor.api;

public class DistributorKeyDataModel {
    private String login_key;
    private String used_key;

    public String getLoginKey() {
        return login_key;
    }

    public String getUsedKey() {
        return used_key;
    }
}
