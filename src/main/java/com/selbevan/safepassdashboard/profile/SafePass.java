/*
 * Holds one pass as Gson reads it from the server, plus date parts derived from it. The raw
 * safePassDate string drives the derived values: isDateHas and isfirsttime are always opposite
 * tests of it being non-null. The day, month, time and display-date getters each call initDate
 * while date is null, which parses the string into date, day, month and time. When parsing fails,
 * date stays null, so each later getter call parses again and falls back to defaults.
 */
package com.selbevan.safepassdashboard.profile;

import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;

import java.util.Calendar;
import java.util.Locale;

public class SafePass {

    private String employeeName;
    private String employeeId;
    private String employeeImageUrl;
    private String employerName;
    private String employerBrandUrl;
    private String safePassMessage;
    private String safePassDate;

    private int safePassStatus;
    private int day;
    private String month;
    private String time;
    private Calendar date;
    private String safePassColor;

    public int getSafePassStatus() {
        return safePassStatus;
    }

    /**
     * Returns the value just assigned, which callers are free to ignore.
     */
    public int setSafePassStatus(int safePassStatus) {
        return this.safePassStatus = safePassStatus;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeId() {
        // A null id becomes an empty string, so the label and the QR text never show "null".
        if (employeeId == null)
            return "";
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployerBrandUrl() {
        return employerBrandUrl;
    }

    public void setEmployerBrandUrl(String employerBrandUrl) {
        this.employerBrandUrl = employerBrandUrl;
    }

    public String getSafePassMessage() {
        return safePassMessage;
    }

    public void setSafePassMessage(String safePassMessage) {
        this.safePassMessage = safePassMessage;
    }

    public String getSafePassColor() {
        return safePassColor;
    }

    public void setSafePassColor(String safePassColor) {
        this.safePassColor = safePassColor;
    }

    public String getSafePassDate() {
        return safePassDate;
    }

    public void setSafePassDate(String safePassDate) {
        this.safePassDate = safePassDate;
    }

    public String getDay() {
        if (date == null) {
            initDate();
        }
        // When no date could be parsed, day keeps its default and this returns "0".
        return String.valueOf(day);
    }

    public String getTime() {
        if (date == null) {
            initDate();
        }
        if (time != null) {

            return time;
        }
        return "";
    }


    public String getMonth() {
        if (date == null) {
            initDate();
        }
        if (month != null)
            return month;
        return "";
    }

    /**
     * Combines the medium-format date with the time string from initDate, and returns an empty
     * string when there is no date string or it cannot be parsed.
     */
    public String getDisplayDate() {
        if (safePassDate != null) {
            if (date == null) {
                initDate();
            }
            // Empty if the date string could not be parsed, since date then stays null.
            if (date == null) {
                return "";
            }
            return DateUtils.appendDateWithTime(DateUtils.convertDateToMediumFormatWithoutTimeZone(date.getTime()), time);
        }
        return "";
    }


    /**
     * Does nothing without a date string. The calendar is read in the local time zone, the month
     * is the full name in the default locale, and the time is parsed separately from the raw
     * string. An exception is only logged, and fields set before it keep their values.
     */
    private void initDate() {
        if (safePassDate == null)
            return;
        try {
            date = DateUtils.getCalendarFromServerFormatLocalTimeZone(safePassDate);
            if (date != null) {
                day = date.get(Calendar.DAY_OF_MONTH);
                month = date.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                time = DateUtils.getTimeStringFromServerFormat(safePassDate);
                LogUtils.LOGD("SAFE_PASS_FLOW", "Date " + safePassDate);
                LogUtils.LOGD("SAFE_PASS_FLOW", "day " + day + " mon " + month + " time " + time);
            }
        } catch (Exception e) {
            LogUtils.LOGE("SAFE_PASS_FLOW", "Exception in parsing safepass date " + e);
        }
    }

    public String getEmployeeImageUrl() {
        return employeeImageUrl;
    }

    public boolean isDateHas() {
        if (safePassDate == null) {
            return false;
        }
        return true;
    }

    public boolean isfirsttime() {
        if (safePassDate == null) {
            return true;
        }
        return false;
    }
}
