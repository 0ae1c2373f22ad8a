package nl.galritra.wonen.woontodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.swagger.client.model.Todo;

import java.util.List;

import nl.galritra.wonen.woontodo.forms.RequestTaxationStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals("8 maart 2024", text(detail, R.id.taskDetailEndDateTextView));
        assertEquals(todo.getDescription(), text(detail, R.id.taskDetailContentTextView));
        Button affiliate = detail.findViewById(R.id.taskDetailAffiliateButton);
        assertEquals("Taxatie aanvragen", affiliate.getText().toString());

        affiliate.performClick();
        Intent form = shadowOf(detail).getNextStartedActivity();
        assertEquals(RequestTaxationStartActivity.class.getName(), form.getComponent().getClassName());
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
