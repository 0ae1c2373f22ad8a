package nl.galritra.wonen.woontodo.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.swagger.client.model.Todo;

import java.util.List;

import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.TodoDetailActivity;
import nl.galritra.wonen.woontodo.viewholders.EmptyListViewHolder;
import nl.galritra.wonen.woontodo.viewholders.NoInternetViewHolder;
import nl.galritra.wonen.woontodo.viewholders.ShareViewHolder;
import nl.galritra.wonen.woontodo.viewholders.TodoViewHolder;
import nl.galritra.wonen.woontodo.viewholders.WoonTodoViewHolder;

public class TodosAdapter extends RecyclerView.Adapter<WoonTodoViewHolder> {
    private Context context;
    private List<Todo> todos;
    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; they
     * must stay distinct because rows are told apart only by these values.
     */
    private final int VIEWTYPE_LIST = 0;
    private final int VIEWTYPE_SHARE = 1;
    private final int VIEWTYPE_EMPTY = 2;
    private final int VIEWTYPE_NO_INTERNET = 3;

    /**
     * When true it overrides every other state, and the list shows exactly one no-internet row;
     * setTodos resets it to false.
     */
    private boolean noInternet = false;

    public TodosAdapter(Context context, List<Todo> todos) {
        this.context = context;
        this.todos = todos;
    }

    public void setTodos(List<Todo> todos) {
        this.todos = todos;
        this.noInternet = false;
    }

    @Override
    public WoonTodoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        WoonTodoViewHolder todoViewHolder = null;

        switch (viewType){
            case VIEWTYPE_LIST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_row_item, parent, false);
                todoViewHolder = new TodoViewHolder(view);
                break;
            case VIEWTYPE_SHARE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_app_checklist_cell, parent, false);
                todoViewHolder = new ShareViewHolder(view);
                break;
            case VIEWTYPE_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_list_loading, parent, false);
                todoViewHolder = new EmptyListViewHolder(view);
                break;
            case VIEWTYPE_NO_INTERNET:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_internet_row_item, parent, false);
                todoViewHolder = new NoInternetViewHolder(view);
                break;
        }

        return todoViewHolder;
    }

    @Override
    public void onBindViewHolder(WoonTodoViewHolder todoViewHolder, int i) {
        if(todoViewHolder.getItemViewType() == VIEWTYPE_LIST){
            generateTodoCell(todoViewHolder, i);
        }
        else if(todoViewHolder.getItemViewType() == VIEWTYPE_SHARE){
            generateShareCellWithViewHolder(todoViewHolder);
        }
    }


    /**
     * bothLines wins over topLineOnly, which wins over bottomLineOnly; with all three false, the
     * recycled holder keeps its old visibility.
     */
    private void setLinesOnPosition(boolean topLineOnly, boolean bottomLineOnly, boolean bothLines, TodoViewHolder viewHolder) {
        if (bothLines) {
            viewHolder.verticalLineTop.setVisibility(View.VISIBLE);
            viewHolder.verticalLineBottom.setVisibility(View.VISIBLE);
        } else if (topLineOnly) {
            viewHolder.verticalLineTop.setVisibility(View.VISIBLE);
            viewHolder.verticalLineBottom.setVisibility(View.INVISIBLE);
        } else if (bottomLineOnly) {
            viewHolder.verticalLineTop.setVisibility(View.INVISIBLE);
            viewHolder.verticalLineBottom.setVisibility(View.VISIBLE);
        }
    }

    private void generateShareCellWithViewHolder(WoonTodoViewHolder todoViewHolder) {
        ShareViewHolder shareViewHolder = (ShareViewHolder) todoViewHolder;

        ShareCellGenerator.generateShareCellViewHolder(shareViewHolder, context);
    }

    private void generateTodoCell(WoonTodoViewHolder todoViewHolder, final int i) {
        final TodoViewHolder viewholder = (TodoViewHolder) todoViewHolder;
        final Todo current = todos.get(i);

        TodoCellGenerator.generateToDoViewHolder(context, viewholder, current);
        // Set after the generator call, so the checkbox ends up enabled whatever the generator did
        // to it.
        viewholder.cbTaskCheck.setEnabled(true);

        if(i == 0) {
            setLinesOnPosition(false, true, false, viewholder);
        }else if(i == todos.size() - 1) {
            setLinesOnPosition(true, false, false, viewholder);
        }else {
            setLinesOnPosition(false, false, true, viewholder);
        }

        todoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, TodoDetailActivity.class);
                intent.putExtra(TodoDetailActivity.ARG_ITEM_ID, current.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if(noInternet) return VIEWTYPE_NO_INTERNET;
        if(todos.size() == 0 && position == 0) return VIEWTYPE_EMPTY;
        return position < todos.size() ? VIEWTYPE_LIST : VIEWTYPE_SHARE;
    }

    @Override
    public int getItemCount() {
        return this.noInternet || this.todos.isEmpty() ? 1 : todos.size() + 1;
    }

}
