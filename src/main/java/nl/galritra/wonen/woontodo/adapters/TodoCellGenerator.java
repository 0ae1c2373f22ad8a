package nl.galritra.wonen.woontodo.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import io.swagger.client.model.Todo;

import java.util.Date;

import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;
import nl.galritra.wonen.woontodo.util.DateUtil;
import nl.galritra.wonen.woontodo.viewholders.TodoViewHolder;

/**
 * Fills a todo row and sends each tick of its checkbox to the API.
 */
public class TodoCellGenerator {

    public static void generateToDoViewHolder(final Context context, final TodoViewHolder viewHolder, final Todo todo) {
        viewHolder.tvTitle.setText(todo.getTitle());

        if (todo.getDeadLineOn() != null) {
            viewHolder.tvDueDate.setText(DateUtil.toDateString(new Date(todo.getDeadLineOn().getMillis())));
        } else {
            viewHolder.tvDueDate.setText(R.string.date_unknown);
        }

        boolean hasLinks = todo.getLinks() != null && todo.getLinks().size() > 0;
        viewHolder.tvAffiliateHint.setVisibility(hasLinks ? View.VISIBLE : View.GONE);

        setMotivation(viewHolder, todo);

        // A recycled holder still has the listener of its previous todo, so it is removed before
        // the checkbox is set.
        viewHolder.cbTaskCheck.setOnCheckedChangeListener(null);
        viewHolder.cbTaskCheck.setChecked(Boolean.TRUE.equals(todo.getCompleted()));
        viewHolder.cbTaskCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                final CompoundButton.OnCheckedChangeListener listener = this;
                SwaggerManager.getInstance().checkTodo(context, isChecked, todo, new SwaggerManager.CheckTodoCallback() {
                    @Override
                    public void success(Todo checkedTodo, boolean checked) {
                        checkedTodo.setCompleted(checked);
                        setMotivation(viewHolder, checkedTodo);
                    }

                    @Override
                    public void failure(Todo checkedTodo, boolean previouslyChecked) {
                        // Set back without the listener, so undoing the tick sends nothing.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(previouslyChecked);
                        buttonView.setOnCheckedChangeListener(listener);
                    }
                });
            }
        });
    }

    /**
     * A completed todo shows its completed text in the motivation view; any other hides it.
     */
    private static void setMotivation(TodoViewHolder viewHolder, Todo todo) {
        if (Boolean.TRUE.equals(todo.getCompleted())) {
            viewHolder.tvMotivationText.setText(todo.getCompletedText());
            viewHolder.motivationView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.motivationView.setVisibility(View.GONE);
        }
    }
}
