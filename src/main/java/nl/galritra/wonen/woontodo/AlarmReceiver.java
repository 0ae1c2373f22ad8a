package nl.galritra.wonen.woontodo;

import account.Broadcaster;
import account.GalritraTokenManager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import io.swagger.client.model.Todo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.galritra.wonen.woontodo.Helpers.WebCall.NetworkChecker;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

import org.joda.time.DateTime;

public class AlarmReceiver extends BroadcastReceiver {

    public static int hours = 19;
    public static int mins = 0;
    public static int secs = 0;

    /**
     * Incremented after each notify call, so notifications posted in one process get distinct ids.
     * It starts again at 0 when the process restarts, so a new notification can then replace an
     * older one that has the same id.
     */
    private static int NOTIFICATION_NUMBER = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i("AlarmReceiver", "onReceive");
        // check settings -----------------------------------------------------------------------------------------------

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // Notifications are opt-in: a missing preference reads as false, so nothing happens until
        // the setting is turned on.
        if (null == sharedPref || !sharedPref.getBoolean("notificationsEnabled", false))
            return;

        // Once setLastNotificationToToday has stored today's midnight, every later alarm on the
        // same day stops here.
        if (hasNotificationBeenSendToday(context))
            return;

        Log.i("AlarmReceiver", "notificationsEnabled && NoNotificationBeenSendToday");

        // check token --------------------------------------------------------------------------------------------------

        if (NetworkChecker.isNetworkAvailable(context)) {
            final GalritraTokenManager galritraTokenManager = GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL);

            // The refresh happens only when a token exists and is due. With no stored token, the
            // else branch still calls checkToDos directly.
            if (null != galritraTokenManager.getGalritraToken(context) && galritraTokenManager.shouldRefreshGalritraToken(context)) {
                Log.i("AlarmReceiver", "refreshToken");
                BroadcastReceiver mGalritraTokenReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                        String broadcastAction = intent.getAction();
                        switch (broadcastAction) {
                            case Broadcaster.ACTION_GOT_GALRITRA_TOKEN:
                                checkToDos(context);
                                break;
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction(Broadcaster.ACTION_GOT_GALRITRA_TOKEN);
                // Registered before refreshToken is called, so a token broadcast sent during the
                // refresh reaches it.
                LocalBroadcastManager.getInstance(context).registerReceiver(mGalritraTokenReceiver, filter);
                galritraTokenManager.refreshToken(context);
            } else {
                checkToDos(context);
            }

        }
    }

    /**
     * The error callbacks are empty, so a failed fetch posts nothing and leaves the last-send date
     * unchanged. A later alarm on the same day can then try again.
     */
    private void checkToDos(final Context context) {
        Log.i("AlarmReceiver", "checkToDos");
        SwaggerManager swaggerManager = SwaggerManager.getInstance();
        swaggerManager.getTodos(context, new SwaggerManager.GetTodosCallback() {
            @Override
            public void toDosGot(@NonNull List<Todo> result) {
                ArrayList<Todo> todos = getTodosReadyForNotification(result);
                if (!todos.isEmpty()) {
                    setLastNotificationToToday(context);
                    for (Todo notificationTodo : todos) {
                        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder mBuilder = createNotificationBuilderForTask(notificationTodo, context);
                        mNotifyMgr.notify(NOTIFICATION_NUMBER++, mBuilder.build());
                    }
                }
            }

            @Override
            public void clientError() {

            }

            @Override
            public void serverError() {

            }

            @Override
            public void noInternet() {

            }
        });
    }

    private  ArrayList<Todo> getTodosReadyForNotification(List<Todo> todos) {
        ArrayList<Todo> itemsForToday = new ArrayList<>();

        for (Todo todo : todos) {
            if ( todo.getHasNotification() != null && todo.getHasNotification() && todo.getDeadLineOn() != null && !todo.getCompleted()) {
                Calendar calendar = Calendar.getInstance();

                DateTime deadline = todo.getDeadLineOn();
                Calendar deadlineCalendar = Calendar.getInstance();
                // Only the deadline's date is copied; the time fields keep the current time, which
                // areDatesEqual ignores. The month is shifted because Joda months run 1–12 and
                // Calendar months run 0–11.
                deadlineCalendar.set(deadline.getYear(), deadline.getMonthOfYear() - 1, deadline.getDayOfMonth());
                // add() rolls across month and year ends, e.g. 2 January minus 5 days becomes 28
                // December of the previous year.
                deadlineCalendar.add(Calendar.DAY_OF_MONTH, todo.getNumberOfDaysBeforeWarning().intValue() * -1);
                Log.i("AlarmReceiver", "todo:" + todo.getTitle() + " deadline: " + deadline + " deadlineCalendar: " + new DateTime(deadlineCalendar).toString());

                if (areDatesEqual(calendar, deadlineCalendar)) {
                    itemsForToday.add(todo);
                }
            }
        }
        return itemsForToday;
    }

    /**
     * Compares today's local midnight in millis with the stored value by exact equality, so both
     * values must be computed the same way. A missing entry reads as the default and counts as not
     * sent.
     */
    private boolean hasNotificationBeenSendToday(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        long lastNotificationDateMillis = sharedPref.getLong("lastNotificationSendDate", 0);

        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        long todayDateMillis = todayCalendar.getTimeInMillis();

        return todayDateMillis == lastNotificationDateMillis;
    }

    /**
     * Must build midnight exactly as hasNotificationBeenSendToday does, since that method compares
     * for equality. apply() updates the in-memory preferences at once and writes to disk in the
     * background.
     */
    private void setLastNotificationToToday(Context context) {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("lastNotificationSendDate", todayCalendar.getTimeInMillis());
        editor.apply();
    }

    /**
     * Two calendars count as the same day when era, year and day of year match; hours and minutes
     * are ignored. A null on either side yields false.
     */
    private boolean areDatesEqual(Calendar calendar1, Calendar calendar2) {
        if (calendar1 == null || calendar2 == null) {
            return false;
        }
        return (calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get( Calendar.DAY_OF_YEAR));
    }

    private NotificationCompat.Builder createNotificationBuilderForTask(Todo todo, Context context) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        long when = System.currentTimeMillis();

        Intent notificationIntent = new Intent(context, TodoDetailActivity.class);
        notificationIntent.putExtra(TodoDetailActivity.ARG_ITEM_ID, todo.getId());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, NOTIFICATION_NUMBER, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); // Pending intent to start intent upon tapping notification

        Log.i("AlarmReceiver", "NotificationCompat");

        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.status_bar_icon)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(todo.getTitle())
                .setContentText(todo.getNotificationText())
                .setSound(alarmSound)
                .setAutoCancel(true)
                .setWhen(when)
                .setContentIntent(intent);
    }

}
