/*
 * Contract for screens that show history between a start and end date and can reload it.
 */
package com.belveno.dev.mentallyapp.interfaces;

import java.util.Date;

public interface HistoryInterface {
    void setDates(Date startDate, Date endDate);
    void showHistoryByDate(Date startDate, Date endDate);
    void reloadHistory();
}
