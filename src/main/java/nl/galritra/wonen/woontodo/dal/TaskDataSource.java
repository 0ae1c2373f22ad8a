package nl.galritra.wonen.woontodo.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import nl.galritra.wonen.woontodo.manager.TaskManager;
import nl.galritra.wonen.woontodo.model.Task;

/**
 * Data source definition regarding tasks.
 * Creates, updates, deletes Task objects.
 */
public class TaskDataSource {

  /**
   * Only valid between open() and close(); every public method opens and closes it itself.
   */
  private SQLiteDatabase database;
  private DatabaseHelper dbHelper;

  public TaskDataSource(Context context) {
    dbHelper = new DatabaseHelper(context);
  }

  /**
   * Opens a connection to the database to read/update/create/delete tasks.
   *
   * @throws SQLException Thrown when a database connection can not be established.
   */
  private void open() throws SQLException {
    // Each call replaces the field. Callers must pair it with close() before returning.
    database = dbHelper.getWritableDatabase();
  }

  /**
   * Closes an opened connection to the database.
   */
  private void close() {
    dbHelper.close();
  }

  /**
   * Creates a Task in the database
   */
  private void createTask(Task task) {
    open();

    ContentValues values = new ContentValues();
    values.put("_id", task.getId());
    values.put("title", task.getTitle());
    values.put("checked", boolToInt(task.isChecked()));
    // Stored from a boolean and read back through intToBool, which treats only 1 as true.
    values.put("notifications", task.sendsNotification());
    values.put("notificationtext", task.getNotificationText());
    values.put("daysbeforenotification", task.getDaysBeforeNotification());
    values.put("content", task.getContent());
    values.put("days_before_end", task.getDaysBeforeEnd());
    values.put("days_after_start", task.getDaysAfterStart());
    values.put("motivationtext", task.getMotivationText());
    values.put("affiliate", task.getAffiliate());
    values.put("affiliate_action", task.getAffiliateAction());
    values.put("affiliate_title", task.getAffiliateTitle());
    values.put("share", task.isShare());
    values.put("sharetext", task.getShareText());
    database.insert("tasks", null, values);

    close();
  }

  /**
   * Updates a task as checked (done) in the database.
   *
   * @param taskId The ID of the task that should be updated in the database.
   * @param checked false to mark the task as unchecked, true to mark the task as checked.
   */
  public void checkTask(int taskId, boolean checked) {
    open();

    // Binds checked as "0" or "1", the same encoding intToBool expects when reading.
    database.execSQL("update tasks set checked = ? where _id = ?", new String[] {String.valueOf(boolToInt(checked)), String.valueOf(taskId)});

    close();
  }

  /**
   * Enum used to know which date should be edited.
   */
  public enum DueDate {
    START_DATE,
    END_DATE
  }

  /**
   * Calculates a due date column value field for tasks.
   * Due date = start date and/or end date
   *
   * @param dateMillis The start date and/or end date specified by the user/admin
   * @param dueDate Specifies if the given date millis is the start date or the end date
   */
  public void editDueDate(long dateMillis, DueDate dueDate) {
    // Zero millis counts as "no date", so no row changes.
    if (dateMillis != 0) {
      open();

      switch (dueDate) {
        case START_DATE:
          // Due date is the start date plus days_after_start whole days. For example, 3 days gives
          // dateMillis + 259200000. -9999 marks tasks not tied to the start date, and they keep
          // their due date. In SQLite "is not" also matches NULL offsets, and those rows get a
          // NULL due date.
          database.execSQL("update tasks set due_date = ? + (86400000 * days_after_start) where days_after_start is not -9999", new String[] {String.valueOf(dateMillis)});
          break;
        case END_DATE:
          // Due date is the end date minus days_before_end days. For example, 2 days gives
          // dateMillis - 172800000. 9999 marks tasks not tied to the end date.
          database.execSQL("update tasks set due_date = ? - (86400000 * days_before_end) where days_before_end is not 9999", new String[] {String.valueOf(dateMillis)});
          break;
      }

      close();
    }
  }

  /**
   * Selects all tasks in the database and returns a list with task objects.
   *
   * @return A list with all tasks in the database, if there are no tasks in the database an empty list will be returned.
   */
  public List<Task> getAllTasks(Date startDate, Date endDate) {
    open();

    Cursor cursor = null;
    // With both dates known, tasks sort by due date only. Otherwise they sort by start offset
    // first, with -9999 treated as 9999 so those tasks come last. Tasks with a NULL due date go
    // after dated ones. Remaining ties sort by end offset descending, with 9999 treated as -9999
    // so those come last.
    if (startDate != null && endDate != null) {
      cursor = database.rawQuery("select * from tasks order by due_date", null);
    } else {
      cursor = database.rawQuery("SELECT * FROM tasks ORDER BY CASE days_after_start WHEN -9999 THEN 9999 ELSE days_after_start END ASC, CASE WHEN due_date is null THEN 1 ELSE 0 END, due_date ASC, CASE days_before_end WHEN 9999 THEN -9999 ELSE days_before_end END DESC;", null);
    }

    List<Task> tasks = new ArrayList<Task>();
    while (cursor.moveToNext()) {
      Task task = cursorToTask(cursor);
      tasks.add(task);
    }

    cursor.close();

    close();

    return tasks;
  }

  /**
   * Selects a task based on id and returns a Task object.
   *
   * @return A task object found in the database.
   */
  public Task getTask(int id) {
    open();

    Cursor cursor = database.rawQuery("select * from tasks where _id = ?", new String[] {String.valueOf(id)});

    // The id must exist. On an empty result the column reads in cursorToTask fail.
    cursor.moveToFirst();

    Task task = cursorToTask(cursor);

    cursor.close();

    close();

    return task;
  }

  /**
   * Inserts or updates a task into the table.
   */
  public void insertOrUpdateTask(Task updatingTask) {
    open();

    ContentValues newValues = new ContentValues();
    newValues.put("content", updatingTask.getContent());
    newValues.put("title", updatingTask.getTitle());
    newValues.put("notifications", updatingTask.sendsNotification());
    newValues.put("notificationtext", updatingTask.getNotificationText());
    newValues.put("daysbeforenotification", updatingTask.getDaysBeforeNotification());
    newValues.put("affiliate", updatingTask.getAffiliate());
    newValues.put("affiliate_action", updatingTask.getAffiliateAction());
    newValues.put("affiliate_title", updatingTask.getAffiliateTitle());
    newValues.put("motivationtext", updatingTask.getMotivationText());
    newValues.put("days_after_start", updatingTask.getDaysAfterStart());
    newValues.put("days_before_end", updatingTask.getDaysBeforeEnd());
    newValues.put("share", updatingTask.isShare());
    newValues.put("sharetext", updatingTask.getShareText());

    // The update does not touch _id or checked, so an existing task keeps its checked state. Only
    // a missing row is inserted with those values.
    int updatedRows = database.update("tasks", newValues, "_id = " + updatingTask.getId(), null);
    if (updatedRows < 1) {
      // Did not update anything, create a new task
      createTask(updatingTask);
    }

    close();

    // END_DATE runs before START_DATE. A task with both offsets therefore ends up with the
    // start-based due date.
    if (TaskManager.sharedInstance.getEndDate() != null) {
      editDueDate(TaskManager.sharedInstance.getEndDate().getTime(), DueDate.END_DATE);
    }

    if (TaskManager.sharedInstance.getStartDate() != null) {
      editDueDate(TaskManager.sharedInstance.getStartDate().getTime(), DueDate.START_DATE);
    }
  }

  /**
   * Deletes a task from the database.
   *
   * @param taskToDelete The task that should be deleted from the database
   */
  public void deleteTask(Task taskToDelete) {
    open();

    database.delete("tasks", "_id=" + taskToDelete.getId(), null);

    close();
  }

  /**
   * Converts a cursor returned from the database to a Task object.
   *
   * @param cursor The cursor that should be converted to a Task object.
   * @return A Task object based on the given cursor.
   */
  private Task cursorToTask(Cursor cursor) {
    Task task = new Task();
    task.setId(cursor.getInt(cursor.getColumnIndex("_id")));
    task.setTitle(cursor.getString(cursor.getColumnIndex("title")));
    task.setChecked(intToBool(cursor.getInt(cursor.getColumnIndex("checked"))));
    task.setSendsNotification(intToBool(cursor.getInt(cursor.getColumnIndex("notifications"))));
    task.setNotificationText(cursor.getString(cursor.getColumnIndex("notificationtext")));
    task.setDaysBeforeNotification(cursor.getInt(cursor.getColumnIndex("daysbeforenotification")));
    task.setContent(cursor.getString(cursor.getColumnIndex("content")));
    task.setDaysBeforeEnd(cursor.getInt(cursor.getColumnIndex("days_before_end")));
    task.setDaysAfterStart(cursor.getInt(cursor.getColumnIndex("days_after_start")));
    Calendar cal = new GregorianCalendar();
    cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("due_date")));
    task.setDueDate(cal);
    task.setMotivationText(cursor.getString(cursor.getColumnIndex("motivationtext")));
    task.setAffiliate(cursor.getString(cursor.getColumnIndex("affiliate")));
    task.setAffiliateAction(cursor.getString(cursor.getColumnIndex("affiliate_action")));
    task.setAffiliateTitle(cursor.getString(cursor.getColumnIndex("affiliate_title")));
    task.setShare(intToBool(cursor.getInt(cursor.getColumnIndex("share"))));
    task.setShareText(cursor.getString(cursor.getColumnIndex("sharetext")));
    return task;
  }

  /**
   * Converts a Boolean to a Integer value:
   * 1 if true, 0 if false.
   *
   * @param bool The boolean that should be converted.
   * @return 1 if true, 0 if false.
   */
  private int boolToInt(boolean bool) {
    return bool ? 1 : 0;
  }

  /**
   * Converts an Integer to a Boolean value:
   * true if i == 1, false otherwise.
   *
   * @param integer The integer value that should be converted.
   * @return true if integer == 1, false otherwise.
   */
  private boolean intToBool(int integer) {
    // Only 1 maps to true; any other value, including 2 or -1, is false.
    return integer == 1;
  }
}
