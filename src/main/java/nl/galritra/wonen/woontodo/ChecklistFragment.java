package nl.galritra.wonen.woontodo;

import account.Http.InternetConnectivityChecker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.swagger.client.model.Todo;

import java.util.ArrayList;
import java.util.List;

import nl.galritra.wonen.woontodo.Helpers.WebCall.NetworkChecker;
import nl.galritra.wonen.woontodo.Piwik.PiwikFragment;
import nl.galritra.wonen.woontodo.adapters.TodosAdapter;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

/**
 * A fragment representing a list of Items.
 */
public class ChecklistFragment extends PiwikFragment {

    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;
    private SwaggerManager manager;
    /**
     * Assigned only by the first fetch in onCreate; refreshes pass their results straight to the
     * adapter instead.
     */
    private List<Todo> todoList;
    private TodosAdapter todosAdapter;
    private SwipeRefreshLayout srlRefreshTodos;
    /**
     * Layout manager state captured in onPause, and null until the first pause.
     */
    private Parcelable recyclerViewState;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ChecklistFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        todoList = new ArrayList<>();
        manager = SwaggerManager.getInstance();
        // Built before any view exists, so onCreateView can attach it and updateAdapter can swap
        // its data whenever a result arrives.
        todosAdapter = new TodosAdapter(getActivity(), todoList);

        // Early fetch so data can be ready when the view appears; onResume still issues a refresh
        // afterwards.
        manager.getTodos(getContext(), new SwaggerManager.GetTodosCallback() {
            @Override
            public void toDosGot(List<Todo> result) {
                todoList = result;
                updateAdapter(result);
            }

            @Override
            public void clientError() {
            }

            @Override
            public void serverError() {
            }

            @Override
            public void noInternet() {
                // The posted check runs on the main thread and shows the dialog only if the
                // network is still down when it runs.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!InternetConnectivityChecker.isNetworkAvailable(getContext())) {
                            NetworkChecker.showNoInternetDialog(getContext());

                            srlRefreshTodos.setRefreshing(false);
                        }
                    }
                });
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checklist, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.checklistRecyclerView);

        srlRefreshTodos = (SwipeRefreshLayout) rootView.findViewById(R.id.srlRefreshTodos);
        srlRefreshTodos.setColorSchemeColors(
                ContextCompat.getColor(getContext(), R.color.colorPrimary),
                ContextCompat.getColor(getContext(), R.color.colorAccent));
        // Pull-to-refresh goes through the same refreshList that onResume uses.
        srlRefreshTodos.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        mLayoutManager = new LinearLayoutManager(getActivity());

        // On the first call the RecyclerView has no layout manager yet, so the scroll position
        // stays 0.
        setRecyclerViewLayoutManager();

        // set adapter
        mRecyclerView.setAdapter(todosAdapter);

        return rootView;
    }

    private void refreshList() {
        // When offline, the dialog shows and the spinner stops at once, and no request is sent.
        if (!InternetConnectivityChecker.isNetworkAvailable(getContext())) {
            NetworkChecker.showNoInternetDialog(getContext());

            srlRefreshTodos.setRefreshing(false);
        } else {
            // Each callback posts setRefreshing(false) to the main thread, so the spinner stops
            // whatever the outcome.
            manager.refreshTodos(getContext(), new SwaggerManager.GetTodosCallback() {
                @Override
                public void toDosGot(List<Todo> result) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            srlRefreshTodos.setRefreshing(false);
                        }
                    });
                    // Called straight from the callback thread, because updateAdapter does its own
                    // main-thread post.
                    updateAdapter(result);
                }

                @Override
                public void noInternet() {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog appears only if the device still reports no network,
                            // while the spinner stops either way.
                            if (!InternetConnectivityChecker.isNetworkAvailable(getContext())) {
                                NetworkChecker.showNoInternetDialog(getContext());
                            }
                            srlRefreshTodos.setRefreshing(false);
                        }
                    });
                }

                @Override
                public void serverError() {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            srlRefreshTodos.setRefreshing(false);
                        }
                    });
                    // The error dialogs post themselves to the main thread too. Their button
                    // recreates the hosting activity, which reloads the whole screen.
                    showServerError();
                }

                @Override
                public void clientError() {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            srlRefreshTodos.setRefreshing(false);
                        }
                    });
                    showClientError();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the scroll position saved in onPause before the refreshed data arrives.
        mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        // The spinner is switched on by hand here, and each refreshList outcome switches it off.
        srlRefreshTodos.setRefreshing(true);
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here so that returning to the list keeps the scroll position.
        recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();
    }

    /**
     * Update the layout manager with current (scroll)position.
     */
    private void setRecyclerViewLayoutManager() {
        // When an existing manager is replaced, the first fully visible item is kept in view.
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * The adapter swap and notifyDataSetChanged run together in one main-thread post, because
     * RecyclerView adapter changes must happen on the UI thread.
     */
    public void updateAdapter(final List<Todo> result) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                todosAdapter.setTodos(result);
                todosAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Uses the framework AlertDialog, while showClientError uses the support-library one.
     */
    private void showServerError() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder errorBuilder = new AlertDialog.Builder(getContext());
                errorBuilder.setMessage(R.string.error_server_try_again);
                errorBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        getActivity().recreate();
                    }
                });
                errorBuilder.show();
            }
        });
    }

    private void showClientError() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                builder.setTitle(R.string.error_title);
                builder.setMessage(R.string.general_error);
                builder.setPositiveButton(R.string.LoginFailedClientButtonRetry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        getActivity().recreate();
                    }
                });
                builder.show();
            }
        });
    }

}
