/*
 * Retailer list answer. Each Retailer's toString gives a two-line row, for example "Shop One" and
 * then "Anil Mehta · 9000000101", and a missing field prints as "null".
 */
package com.fendeno.emilocker.distributor.api;

import java.util.List;

public class InformationRetailerModel {
    private Integer code;
    private List<Retailer> retailer;

    public Integer getCode() {
        return code;
    }

    public List<Retailer> getRetailer() {
        return retailer;
    }

    public static class Retailer {
        private String shop_name, first_name, last_name, mobile;

        @Override
        public String toString() {
            return shop_name + "\n" + first_name + " " + last_name + " · " + mobile;
        }
    }
}
