package nl.galritra.wonen.woontodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.swagger.client.model.Todo;

import java.util.List;

import nl.galritra.wonen.woontodo.swagger.SwaggerManager;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager.*;
import nl.galritra.wonen.woontodo.swagger.SwaggerManagerTest;
import nl.galritra.wonen.woontodo.viewholders.ShareViewHolder;
import nl.galritra.wonen.woontodo.viewholders.TodoViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChecklistFragmentTest {

    /** A new account with its todos and its purchase agreement on 1 March 2024; GetTodos's list (now cached). */
    static List<Todo> accountWithTodos() {
        Context context = RuntimeEnvironment.getApplication();
        SwaggerManager manager = SwaggerManager.getInstance();
        SwaggerManagerTest.Calls calls = new SwaggerManagerTest.Calls();
        TestSupport.signInAnonymously();
        manager.setPurchaseAgreementDate(context, SwaggerManagerTest.noon(2024, 3, 1), calls.of(SubmitPurchaseAgreementCallback.class));
        manager.initTodos(context, calls.of(CreateInitialTodosCallback.class));
        calls.next();
        calls.next();
        manager.getTodos(context, calls.of(GetTodosCallback.class));
        // The list is the second argument of the GetTodos callback.
        return (List<Todo>) calls.next()[1];
    }

    private MainActivity main;
    private RecyclerView list;
    private SwipeRefreshLayout refresh;

    /** MainActivity with its checklist tab, once its first load and its refresh have both ended. */
    private void openChecklist(int rows) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.checklistRecyclerView);
        refresh = main.findViewById(R.id.srlRefreshTodos);
        // The row count alone can be reached by the first load while a refresh is still running,
        // so both conditions are required.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == rows && !refresh.isRefreshing());
    }

    /**
     * The caller's variable type picks the holder class; if the row holds a different kind, a
     * ClassCastException is thrown at the assignment.
     */
    private <T extends RecyclerView.ViewHolder> T row(int position) {
        // A holder exists only for a row that is laid out, so off-screen rows such as the share
        // row must be scrolled to first.
        list.scrollToPosition(position);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (T) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsTheTodosAndRefreshesOnAPull() {
        List<Todo> todos = accountWithTodos();
        openChecklist(7); // six todos and the share row
        TodoViewHolder first = row(0);
        assertEquals("Vraag een taxatie aan", first.tvTitle.getText().toString());
        assertEquals("8 maart 2024", first.tvDueDate.getText().toString());
        assertEquals(View.VISIBLE, first.tvAffiliateHint.getVisibility());

        SwaggerManagerTest.Calls calls = new SwaggerManagerTest.Calls();
        SwaggerManager.getInstance().checkTodo(main, true, todos.get(0), calls.of(CheckTodoCallback.class));
        calls.next();
        // setRefreshing does not call the listener, so the spinner is set and the private listener
        // is then invoked directly, as a pull would.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        TestSupport.idleUntil(() -> !refresh.isRefreshing());
        // The holder is fetched again because the refresh binds the rows anew.
        first = row(0);
        assertTrue(first.cbTaskCheck.isChecked());
        assertEquals(View.VISIBLE, first.motivationView.getVisibility());

        first.itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TodoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(todos.get(0).getId(), detail.getSerializableExtra("task_id"));

        ShareViewHolder share = row(6);
        share.shareApp.performClick();
        // The share button starts a chooser, and the actual ACTION_SEND intent sits inside it
        // under EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.share_link)));
    }

    @Test
    public void aTickGoesToTheApiAndIsUndoneWhenItFails() {
        accountWithTodos();
        openChecklist(7);
        TodoViewHolder second = row(1);
        second.cbTaskCheck.performClick();
        TestSupport.idleUntil(() -> second.motivationView.getVisibility() == View.VISIBLE);
        assertEquals("Vink!", second.tvMotivationText.getText().toString());

        // Only the next SubmitTodoComplete request fails, so the tick on the second row above was
        // unaffected.
        TestSupport.server().failNext("SubmitTodoComplete", 500);
        TodoViewHolder third = row(2);
        third.cbTaskCheck.performClick();
        // The box shows ticked at once, before the server answers, and is cleared again once the
        // failure comes back.
        assertTrue(third.cbTaskCheck.isChecked());
        TestSupport.idleUntil(() -> !third.cbTaskCheck.isChecked());
    }

    @Test
    public void anAccountWithoutTodosShowsTheEmptyRow() {
        TestSupport.signInAnonymously();
        openChecklist(1);
        View empty = row(0).itemView;
        assertEquals(main.getString(R.string.list_loading), ((TextView) empty).getText().toString());
    }
}
