/*
 * Email report preferences: daily and weekly switches, the days they apply to, and the weekly day
 * as a string.
 */
package com.belveno.dev.mentallyapp.network.result;

import java.util.List;

public class EmailPreferencesResult extends SimpleResult {
    private int dailyReport;
    private List<String> reportDays;
    private int weeklyReport;
    private String weeklyReportDay;

    public boolean isDailyReport() {
        // Any positive value turns the report on, and 0 or a negative value turns it off; the
        // weekly check works the same way.
        return dailyReport > 0;
    }

    public List<String> getReportDays() {
        return reportDays;
    }

    public boolean isWeeklyReport() {
        return weeklyReport > 0;
    }

    public String getWeeklyReportDay() {
        return weeklyReportDay;
    }
}
