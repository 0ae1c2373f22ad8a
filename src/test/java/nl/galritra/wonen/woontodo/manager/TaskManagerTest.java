/*
 * Drives TaskManager through seeding, listing, checking and replacing its tasks. The start and end
 * dates are stored in default shared preferences before the manager is built. Seeded due dates
 * count whole days forward from the start date or back from the end date. A replacement list must
 * keep the checked state of the task with the same id.
 */
package nl.galritra.wonen.woontodo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.GregorianCalendar;
import java.util.List;

import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.model.Task;
import nl.galritra.wonen.woontodo.util.JsonReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    @Test
    public void seedsListsChecksAndUpdatesTheTasks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long start = new GregorianCalendar(2018, 4, 1).getTimeInMillis();
        long end = new GregorianCalendar(2018, 6, 1).getTimeInMillis();
        // commit() writes synchronously, so both dates are stored before the manager is built on
        // the next line.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("startDate", start).putLong("endDate", end).commit();
        TaskManager manager = new TaskManager(context);

        List<Task> tasks = manager.getAllTasks();
        assertEquals(4, tasks.size());
        assertEquals(1, tasks.get(0).getId());
        assertEquals(start + 3 * DAY, tasks.get(0).getDueDate().getTimeInMillis());
        assertEquals(3, tasks.get(2).getId());
        assertEquals(end - 14 * DAY, tasks.get(2).getDueDate().getTimeInMillis());

        manager.checkTask(1, true);
        // The replacement is the first seed task from the raw resource with only its title
        // changed, so it keeps id 1, the task just checked.
        JSONObject first = new JsonReader().jsonArrayFromInputStream(context.getResources().openRawResource(R.raw.tasks)).getJSONObject(0);
        manager.updateTasksFromString(new JSONArray().put(first.put("title", "Kies je adviseur")).toString());
        tasks = manager.getAllTasks();
        assertEquals(1, tasks.size());
        assertEquals("Kies je adviseur", tasks.get(0).getTitle());
        assertTrue(tasks.get(0).isChecked());
    }
}
