/*
 * Enrolment answer. Each Stat's toString is the row text the list screen shows, for example "Shop
 * One · 4 enrolled". A missing count stays 0.
 */
package com.fendeno.emilocker.distributor.api;

import java.util.List;

public class EnrollStatsModel {
    private Integer code;
    private List<Stat> stats;

    public Integer getCode() {
        return code;
    }

    public List<Stat> getStats() {
        return stats;
    }

    public static class Stat {
        private String shop_name;
        private int count;

        @Override
        public String toString() {
            return shop_name + " · " + count + " enrolled";
        }
    }
}
