/*
 * Serializable email report settings made of daily and weekly flags, the report days, the weekly
 * day and a synced flag, plus helpers that map stored days to positions in a caller's day array.
 */
package com.belveno.dev.mentallyapp.model.settings;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmailPreferences implements Serializable {

    private boolean dailyReport;
    private List<String> reportDays = new ArrayList<>();
    private boolean weeklyReport;
    private String weeklyReportDay;
    private boolean synced;

    public EmailPreferences() {
        // Needs the application singleton's resources when built; every daysItems entry starts
        // selected and the weekly day starts as Sunday.
        String[] weekDays = TheApp.getApp().getResources().getStringArray(R.array.daysItems);
        reportDays.addAll(Arrays.asList(weekDays));
        this.weeklyReportDay = "Sunday";
    }

    public boolean isDailyReport() {
        return dailyReport;
    }

    public void setDailyReport(boolean dailyReport) {
        this.dailyReport = dailyReport;
    }

    public List<String> getReportDays() {
        return reportDays;
    }

    public void setReportDays(List<String> reportDays) {
        this.reportDays = reportDays;
    }

    public boolean isWeeklyReport() {
        return weeklyReport;
    }

    public void setWeeklyReport(boolean weeklyReport) {
        this.weeklyReport = weeklyReport;
    }

    /**
     * Returns seven flags, true where days[i] is in reportDays; e.g. reportDays {Monday} with days
     * {Sunday, Monday, ...} gives false, true, then false; days must hold at most seven entries.
     */
    public boolean[] getCheckedDays(String[] days) {
        boolean[] daysChecked = new boolean[7];
        for (int i = 0; i < days.length; i++) {
            String day = days[i];
            if (reportDays.contains(day)) {
                daysChecked[i] = true;
            }
        }
        return daysChecked;
    }

    /**
     * Returns the index of the first exact, case-sensitive match of weeklyReportDay, or -1 when it
     * is null or not in days.
     */
    public int getSelectedDay(String[] days) {
        for (int i = 0; i < days.length; i++) {
            if (weeklyReportDay != null && weeklyReportDay.equals(days[i])) {
                return i;
            }
        }
        return -1;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public String getWeeklyReportDay() {
        return weeklyReportDay;
    }

    public void setWeeklyReportDay(String weeklyReportDay) {
        this.weeklyReportDay = weeklyReportDay;
    }
}
