package nl.galritra.wonen.woontodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.swagger.client.model.Todo;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings("unchecked")
    public void remindsOnceADayOfTheTodosWhoseWarningDayIsToday() {
        TestSupport.signInAnonymously();
        // "Vraag een taxatie aan" is due 7 days after the purchase agreement, warned 2 days before.
        Calendar start = Calendar.getInstance();
        // Five days back puts the warning day on today: due at start + 7, warned 2 days earlier,
        // so start + 5 = today.
        start.add(Calendar.DAY_OF_MONTH, -5);
        SwaggerManager api = SwaggerManager.getInstance();
        // One reference per request, so both can be awaited together whatever order their answers
        // arrive in.
        AtomicReference<Object[]> made = new AtomicReference<>();
        AtomicReference<Object[]> dated = new AtomicReference<>();
        api.initTodos(context, answer(SwaggerManager.CreateInitialTodosCallback.class, made));
        api.setPurchaseAgreementDate(context, start, answer(SwaggerManager.SubmitPurchaseAgreementCallback.class, dated));
        // Either a success or an error callback ends the wait, because answer records every
        // method.
        TestSupport.idleUntil(() -> made.get() != null && dated.get() != null);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the flag is in place before onReceive reads it.
        preferences.edit().putBoolean("notificationsEnabled", true).commit();

        new AlarmReceiver().onReceive(context, new Intent());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Vraag een taxatie aan", shadowOf(reminder).getContentTitle());
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(TodoDetailActivity.class.getName(), opens.getComponent().getClassName());

        // The first run leaves a send date for today, so this run must not add a second
        // notification.
        new AlarmReceiver().onReceive(context, new Intent()); // already sent today
        // Removing the send date means only the disabled flag can stop the third run, so that flag
        // is tested on its own.
        preferences.edit().putBoolean("notificationsEnabled", false).remove("lastNotificationSendDate").commit();
        new AlarmReceiver().onReceive(context, new Intent()); // notifications off
        // Answered after any todos that those two would have asked for.
        AtomicReference<Object[]> todos = new AtomicReference<>();
        api.getTodos(context, answer(SwaggerManager.GetTodosCallback.class, todos));
        TestSupport.idleUntil(() -> todos.get() != null);
        // Still exactly one notification, from the first run.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Todo due = ((List<Todo>) todos.get()[0]).get(0);
        assertEquals(due.getId(), opens.getSerializableExtra("task_id"));
    }

    @Test
    public void mainScreenSchedulesTheReminderDaily() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Comparing as one string shows all three fields if any of them is off.
        assertEquals(AlarmReceiver.hours + ":" + AlarmReceiver.mins + ":" + AlarmReceiver.secs,
                at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
        long now = System.currentTimeMillis();
        // The trigger is the next occurrence of that time: strictly after now and at most one day
        // ahead.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
    }

    /** A callback of the given type that keeps the arguments of whichever of its methods is called. */
    private static <T> T answer(Class<T> type, AtomicReference<Object[]> answer) {
        // Every call on the proxy returns null, so this only suits callback interfaces whose
        // methods return void or an object; a method returning a primitive would throw
        // NullPointerException.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // args is null for a method with no parameters; an empty array still marks the
            // callback as answered for the non-null checks.
            answer.set(args == null ? new Object[0] : args);
            return null;
        }));
    }
}
