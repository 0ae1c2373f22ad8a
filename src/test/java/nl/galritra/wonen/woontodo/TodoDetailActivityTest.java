package nl.galritra.wonen.woontodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.swagger.client.model.Todo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nl.galritra.wonen.woontodo.forms.RequestTaxationStartActivity;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TodoDetailActivityTest {

    private TodoDetailActivity open(Todo todo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoDetailActivity.class).putExtra("task_id", todo.getId());
        TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> todo.getTitle().equals(text(detail, R.id.taskDetailTitleTextView)));
        return detail;
    }

    private static String text(TodoDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTodoAndItsAppLinkOpensTheTaxationForm() {
        Todo todo = ChecklistFragmentTest.accountWithTodos().get(0);
        TodoDetailActivity detail = open(todo);
        assertEquals("Vraag een taxatie aan", detail.getSupportActionBar().getTitle());
        // The deadline appears as day, Dutch month name and year.
        assertEquals("8 maart 2024", text(detail, R.id.taskDetailEndDateTextView));
        assertEquals(todo.getDescription(), text(detail, R.id.taskDetailContentTextView));
        Button affiliate = detail.findViewById(R.id.taskDetailAffiliateButton);
        assertEquals("Taxatie aanvragen", affiliate.getText().toString());

        affiliate.performClick();
        Intent form = shadowOf(detail).getNextStartedActivity();
        assertEquals(RequestTaxationStartActivity.class.getName(), form.getComponent().getClassName());
    }

    @Test
    public void aFailedFetchClosesTheProgressAndShowsAnError() {
        TestSupport.signInAnonymously();
        ReflectionHelpers.setField(SwaggerManager.getInstance(), "cachedTodos", new ArrayList<Todo>());
        TestSupport.server().failNext("GetTodos", 500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoDetailActivity.class).putExtra("task_id", UUID.randomUUID());
        TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> detail.getString(R.string.general_error).equals(FirstVisitStartDateActivityTest.alertMessage()));
        // Once the error alert is up, no progress dialog may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void unknownDeadlineIsGreyedAndAWebLinkOpensTheBrowser() {
        List<Todo> todos = ChecklistFragmentTest.accountWithTodos();
        TodoDetailActivity detail = open(todos.get(5));
        TextView date = detail.findViewById(R.id.taskDetailEndDateTextView);
        assertEquals("Onbekend", date.getText().toString());
        assertEquals(0xFFCDCDCD, date.getCurrentTextColor());
        assertEquals(View.GONE, detail.findViewById(R.id.taskDetailAffiliateButton).getVisibility());

        detail = open(todos.get(1));
        detail.findViewById(R.id.taskDetailAffiliateButton).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/hypotheek", browser.getDataString());
    }
}
