/*
 * Transfer-history answer, holding a boxed code that is null when omitted and the list of records
 * that ReportsActivity and HistoryAdapter show.
 */
package com.fendeno.emilocker.distributor.api;

import java.util.List;

public class LicensesHistoryModel {
    private Integer code;
    private List<LicensesHistoryListModel> history;

    public Integer getCode() {
        return code;
    }

    public List<LicensesHistoryListModel> getHistory() {
        return history;
    }
}
