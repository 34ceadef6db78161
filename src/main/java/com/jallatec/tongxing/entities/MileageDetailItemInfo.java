/*
 * A bean for one day of mileage, with its date and distance, and no logic.
 */
package com.jallatec.tongxing.entities;

/**
 * 每日里程的一行（/mile/dailyMileage的data）。startTime starts with "yyyy-MM-dd"; dailyMileage is a float as text.
 */
public class MileageDetailItemInfo {

    private String startTime;//日期
    /**
     * Callers must turn this into a number themselves. Null or non-numeric text is not checked
     * here.
     */
    private String dailyMileage;//当日里程（公里）

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDailyMileage() {
        return dailyMileage;
    }

    public void setDailyMileage(String dailyMileage) {
        this.dailyMileage = dailyMileage;
    }
}
