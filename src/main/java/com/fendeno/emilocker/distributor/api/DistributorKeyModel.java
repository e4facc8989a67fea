/*
 * Key-count answer, holding a boxed code that stays null when the server omits it and the list of
 * key entries.
 */
package com.fendeno.emilocker.distributor.api;

import java.util.List;

public class DistributorKeyModel {
    private Integer code;
    private List<DistributorKeyDataModel> key;

    public Integer getCode() {
        return code;
    }

    public List<DistributorKeyDataModel> getKey() {
        return key;
    }
}
