/*
 * Holds one drawer row's id, title, icon and badge text, and orders rows by id so the adapter can
 * sort them. The badge text is usually the stored batchCount. For ids 113 and 109 it is read live
 * from BadgeHelper, so setBatchCount does not change the count shown for id 113.
 */
package com.prinevio.ichframework.navigation;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.socket.BadgeHelper;

import java.util.Random;

/**
 * @Description This gives the essential data for displaying the navigation items
 */
public class NavigationItem implements Comparable<NavigationItem> {

    private int id = 0;
    private String moduleName = null;
    private int moduleIcon = 0;
    private String batchCount = null;

    public NavigationItem(int id, int resId) {
        this.id = id;
        this.moduleIcon = resId;
    }

    public NavigationItem(int id, String moduleName) {
        this.id = id;
        this.moduleName = moduleName;
    }

    public NavigationItem(int id, String moduleName, int moduleIcon) {
        this.id = id;
        this.moduleName = moduleName;
        this.moduleIcon = moduleIcon;
    }

    public int getId() {
        return id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getModuleIcon() {
        return moduleIcon;
    }

    public String getBatchCount() {

        // These two ids bypass the stored value, and their counts are fetched again each time the
        // badge is drawn.
        if (id == 113) {
            return getMsgBadgecount();
        } else if (id == 109) {
            return getAlertBadgecount();
        } else {
            return batchCount;
        }
    }

    public void setBatchCount(String batchCount) {
        this.batchCount = batchCount;
    }

    public String random()
    {
        Random random= new Random();
        int r = random.nextInt(100);
        return r +"";
    }

    @Override
    public int compareTo(NavigationItem o) {
        // Orders by ascending id, and a negative result puts this item first. For example, ids 3
        // and 7 give 3 - 7 = -4, so 3 sorts before 7.
        int position = o.getId();
        return this.id - position;
    }
    //Message or alert
    private String getMsgBadgecount(){
        int msgCount = BadgeHelper.newInstance().getMsgAllCount();
        LogUtils.LOGD("MD_SOCKET", "msg badge navigation"+ msgCount);

        // Counts above 98 become "99+", so 98 shows "98" and 99 shows "99+".
        if(msgCount >98){
            return "99+";
        }
        return String.valueOf(msgCount);

    }

    private String getAlertBadgecount() {
        int alertCount = BadgeHelper.newInstance().getAlertAllCount();
        String result = null;
        // With no stored count, the raw alert count is returned uncapped, so 150 gives "150". A
        // stored value containing "99+" is returned as it is. Otherwise the alert count is capped
        // at "99+" above 98, and the stored value must parse as an int or parseInt throws.
        if(this.batchCount == null || this.batchCount.length()==0){
            return String.valueOf(alertCount);
        }else{
            if(this.batchCount.contains("99+"))
                return this.batchCount;

            int diaryCount = Integer.parseInt(this.batchCount);
            if(alertCount > 98)
                result = "99+";
            else
                result = String.valueOf(alertCount);
        }

        return result;
    }

    private String calculateBadgeCount(int count) {
        String result = null;
        if (batchCount == null || batchCount.length() == 0) {
            return String.valueOf(count);
        } else {
            if (this.batchCount.contains("99+")) {
                return this.batchCount;
            }

            int diaryCount = Integer.parseInt(batchCount);
            int total = count + diaryCount;
            if (total > 98) {
                result = "99+";
            } else {
                result = String.valueOf(total);
            }
        }

        return result;
    }

    public void setModuleName(String text) {
        this.moduleName = text;
    }
}
