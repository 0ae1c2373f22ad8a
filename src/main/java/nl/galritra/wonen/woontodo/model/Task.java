/*
 * Holds one to-do item's data as mutable fields with getters and setters, plus a few derived
 * helpers. deadLineKnown combines two of the item's day offsets with the start and end dates held
 * by a TaskManager. getSharePicture and getSharePictureInApp find drawables by a name built from a
 * prefix and the item's numeric id. toString returns the title, so any list or adapter that prints
 * the object shows the title text.
 */
package nl.galritra.wonen.woontodo.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import nl.galritra.wonen.woontodo.manager.TaskManager;

@Deprecated
public class Task {

    private int id;
    private String title;
    private String content;
    private boolean checked;
    private int daysBeforeNotification;
    /**
     * Boxed Integer, so it can be null; deadLineKnown unboxes it in some cases.
     */
    private Integer daysBeforeEnd;
    /**
     * Boxed Integer like daysBeforeEnd; deadLineKnown always unboxes this one, so it must be set
     * before that call.
     */
    private Integer daysAfterStart;
    private Calendar dueDate;
    private String motivationText;
    private String affiliate;
    private String affiliateTitle;
    private String affiliateAction;
    private String notificationText;
    private boolean notifications;
    private boolean share;
    private String shareText;

    private ArrayList<Document> documents;
    /**
     * Six weeks in milliseconds: 1000·60·60·24·7·6 = 3,628,800,000. That exceeds the int maximum
     * of 2,147,483,647, so the leading 1000L keeps the whole product in long arithmetic.
     */
    private static long defaultDiffStartEndDateInMillis = 1000L * 60 * 60 * 24 * 7 * 6;

    /**** GETTERS and SETTERS ****/
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Reads the notifications field. The getter and setter names differ from the field name.
     */
    public boolean sendsNotification() {
        return notifications;
    }

    public void setSendsNotification(boolean sendNotification) {
        this.notifications = sendNotification;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public int getDaysBeforeNotification() {
        return daysBeforeNotification;
    }

    public void setDaysBeforeNotification(int daysBeforeNotification) {
        this.daysBeforeNotification = daysBeforeNotification;
    }

    public Integer getDaysBeforeEnd() {
        return daysBeforeEnd;
    }

    public void setDaysBeforeEnd(Integer dayBeforeEnd) {
        this.daysBeforeEnd = dayBeforeEnd;
    }

    public Integer getDaysAfterStart() {
        return daysAfterStart;
    }

    public void setDaysAfterStart(Integer daysAfterStart) {
        this.daysAfterStart = daysAfterStart;
    }

    public Calendar getDueDate() {
        return dueDate;
    }

    public void setDueDate(Calendar dueDate) {
        this.dueDate = dueDate;
    }

    public String getMotivationText() {
        return motivationText;
    }

    public void setMotivationText(String motivationText) {
        this.motivationText = motivationText;
    }

    public String getAffiliate() {
        return affiliate;
    }

    public void setAffiliate(String affiliate) {
        this.affiliate = affiliate;
    }

    public String getAffiliateTitle() {
        return affiliateTitle;
    }

    public void setAffiliateTitle(String title) {
        this.affiliateTitle = title;
    }

    public String getAffiliateAction() {
        return affiliateAction;
    }

    public void setAffiliateAction(String action) {
        this.affiliateAction = action;
    }

    public boolean deadLineKnown(Context context, TaskManager taskManager) {
        // Returns true in two cases: daysAfterStart is -9999 and the manager has an end date, or
        // daysBeforeEnd is 9999 and it has a start date. If the first case does not hold,
        // daysBeforeEnd is unboxed too, so it must be non-null then. For example, with
        // daysAfterStart 3, the result depends only on the second case.
        if ((daysAfterStart.intValue() == -9999 && taskManager.getEndDate() != null) || daysBeforeEnd.intValue() == 9999 && taskManager.getStartDate() != null) {
            return true;
        } else {
            return false;
        }
    }

    public int getSharePicture(Context context) {
        return getResourceIdFor("share_", context);
    }

    public int getSharePictureInApp(Context context) {
        return getResourceIdFor("share_in_app_", context);
    }

    private int getResourceIdFor(String prefix, Context context) {
        // Looks up a drawable in the app's own package by name. With prefix "share_" and id 12, it
        // looks for drawable "share_12". Android's getIdentifier returns 0 when no resource has
        // that name, so callers should treat 0 as no picture.
        return context.getResources().getIdentifier(prefix + id, "drawable", context.getPackageName());
    }

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<Document> documents) {
        this.documents = documents;
    }

    /**
     * Returns null when no title has been set.
     */
    public String toString() {
        return title;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
}
