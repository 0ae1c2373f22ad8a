/*
 * Keeps the task table in step with task definitions in JSON and gives the to-do list its tasks
 * within a date range stored in shared preferences. When the range query is empty, getAllTasks
 * seeds the table from a bundled resource via updateTasks. updateTasksFromString applies a JSON
 * string: it upserts each task, deletes stored tasks the string no longer lists, and announces the
 * change with a local "TasksListUpdated" broadcast. Both paths share convertJSONToModel, and each
 * constructor call replaces the static sharedInstance.
 */
package nl.galritra.wonen.woontodo.manager;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.Date;
import java.util.List;

import nl.galritra.wonen.woontodo.Piwik.WoonToDoApplication;
import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.dal.TaskDataSource;
import nl.galritra.wonen.woontodo.model.Task;
import nl.galritra.wonen.woontodo.util.JsonReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

@Deprecated
public class TaskManager {
    /**
     * Set by the constructor; it is null until a TaskManager has been created.
     */
    public static TaskManager sharedInstance;

    private TaskDataSource dataSource;
    private Context context;

    public TaskManager(Context context) {
        this.context = context;
        this.dataSource = new TaskDataSource(context);

        // sharedInstance always points to the most recently constructed TaskManager.
        sharedInstance = this;
    }

    /**
     * Gets all the task within the startDate-EndDate filter.
     * @return the list of tasks for the todolist
     */
    public List<Task> getAllTasks() {
        Date startDate = getStartDate();
        Date endDate = getEndDate();

        List<Task> list = this.dataSource.getAllTasks(startDate, endDate);

        // If the list is empty, add the base json to the database.
        if (list.isEmpty()) {
            // The second query uses the same range, so it returns only those seeded tasks that
            // fall inside it.
            updateTasks();
            list = this.dataSource.getAllTasks(startDate, endDate);
        } else {
            Log.w("", "Database contains " + list.size() + " tasks");
        }
        return list;
    }

    /**
     * Checks a task, by making sure the bool 'checked' in the database is changed.
     */
    public void checkTask(int taskId, boolean isChecked) {
        // The task is read first only for its title in the analytics event. The category is
        // "Checklist item checked" or "Checklist item unchecked", and the action is "task: " plus
        // the title. The cast requires the application to be a WoonToDoApplication.
        Task task = this.dataSource.getTask(taskId);
        Tracker tracker = ((WoonToDoApplication) this.context.getApplicationContext()).getTracker();
        TrackHelper.track().event("Checklist item " + (isChecked ? "checked" : "unchecked"), "task: " + task.getTitle()).with(tracker);

        this.dataSource.checkTask(taskId, isChecked);
    }

    public Date getStartDate() {
        // A missing key reads as 0, and 0 means no bound, returned as null. For example, 0 gives
        // null, while 1000 gives a Date one second after the epoch.
        long date = PreferenceManager.getDefaultSharedPreferences(this.context).getLong("startDate", 0);

        return date == 0 ? null : new Date(date);
    }

    public Date getEndDate() {
        long date = PreferenceManager.getDefaultSharedPreferences(this.context).getLong("endDate", 0);

        return date == 0 ? null : new Date(date);
    }


    /**
     * Every key read with a getX call is required: a missing one, or one that cannot be read as
     * the requested type, throws JSONException. Only daysBeforeEnd and daysAfterStart may be
     * absent or null, which leaves those fields unset. The "daysLeftForNotification" key fills
     * daysBeforeNotification.
     */
    private Task convertJSONToModel(JSONObject object) throws JSONException {
        Task task = new Task();
        task.setId(object.getInt("id"));
        task.setTitle(object.getString("title"));
        task.setChecked(object.getBoolean("checked"));
        task.setSendsNotification(object.getBoolean("notifications"));
        task.setNotificationText(object.getString("notificationText"));
        task.setDaysBeforeNotification(object.getInt("daysLeftForNotification"));
        task.setContent(object.getString("content"));
        if (!object.isNull("daysBeforeEnd")) {
            task.setDaysBeforeEnd(object.getInt("daysBeforeEnd"));
        }
        if (!object.isNull("daysAfterStart")) {
            task.setDaysAfterStart(object.getInt("daysAfterStart"));
        }
        task.setMotivationText(object.getString("motivationText"));
        task.setAffiliate(object.getString("affiliate"));
        task.setAffiliateTitle(object.getString("affiliateTitle"));
        task.setAffiliateAction(object.getString("affiliateAction"));

        task.setShare(object.getBoolean("share"));
        task.setShareText(object.getString("shareText"));
        return task;
    }

    /**
     * Upserts every task from the bundled resource without deleting any. A JSONException stops at
     * the failing element and keeps the tasks written before it.
     */
    public void updateTasks() {
        Log.w("", "Updating database with tasks...");
        JsonReader reader = new JsonReader();
        JSONArray array = reader.jsonArrayFromInputStream(this.context.getResources().openRawResource(R.raw.tasks));
        try {
            for (int counter = 0; counter < array.length(); counter++) {
                JSONObject object = (JSONObject) array.get(counter);
                Task task = convertJSONToModel(object);
                this.dataSource.insertOrUpdateTask(task);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gets a String (JSON data) and parses it. Then it will update the database.
     * If a task is in the database, but not in the string anymore, it will delete the task.
     */
    public void updateTasksFromString(String jsonString) {
        Log.w("", "Updating database with tasks...");
        JSONArray array;
        try {
            // Unparseable input returns here, before any write and without the broadcast.
            array = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            for (int counter = 0; counter < array.length(); counter++) {
                JSONObject object = (JSONObject) array.get(counter);
                Task task = convertJSONToModel(object);
                this.dataSource.insertOrUpdateTask(task);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        /* Delete tasks that are not in the new json file from the database. */
        try {
            // Only tasks inside the current date range are checked, so stored tasks outside it are
            // kept even when the JSON no longer lists them.
            List<Task> tasks = this.dataSource.getAllTasks(getStartDate(), getEndDate());

            for (Task taskFromTasks : tasks) {
                boolean foundInJsonFile = false;
                // Loop through json array
                for (int counter = 0; counter < array.length(); counter++) {
                    JSONObject object = (JSONObject) array.get(counter);
                    Task task = convertJSONToModel(object);

                    if (taskFromTasks.getId() == task.getId()) {
                        foundInJsonFile = true;
                    }
                }

                if (!foundInJsonFile) {
                    this.dataSource.deleteTask(taskFromTasks);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Notify the list of the changes
        Intent intent = new Intent("TasksListUpdated");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
