package nl.galritra.wonen.woontodo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.swagger.client.model.Todo;

import java.util.Date;
import java.util.UUID;

import nl.galritra.wonen.woontodo.Helpers.WebCall.ErrorDialogDisplayer;
import nl.galritra.wonen.woontodo.Piwik.PiwikDetailActivity;
import nl.galritra.wonen.woontodo.forms.RequestTaxationStartActivity;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;
import nl.galritra.wonen.woontodo.util.DateUtil;

import org.piwik.sdk.extra.PiwikApplication;
import org.piwik.sdk.extra.TrackHelper;

public class TodoDetailActivity extends PiwikDetailActivity<String> {

    /**
     * Intent extra key holding the id of the todo to show.
     */
    public static final String ARG_ITEM_ID = "task_id";

    private TextView title;
    private TextView date;
    private TextView content;
    private TextView dateLabel;
    private String affiliateLink;
    private ImageView dateIcon;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_detail);

        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        date = findViewById(R.id.taskDetailEndDateTextView);
        dateLabel = findViewById(R.id.taskDetailEndDateLabel);
        title = findViewById(R.id.taskDetailTitleTextView);
        content = findViewById(R.id.taskDetailContentTextView);
        dateIcon = findViewById(R.id.taskDetailCalenderImageView);


        // The extra must be a UUID, because any other Serializable fails the cast. When there is
        // no id, nothing is fetched and the layout stays empty.
        UUID todoId = (UUID) getIntent().getSerializableExtra(TodoDetailActivity.ARG_ITEM_ID);
        if (todoId != null){
            SwaggerManager manager = SwaggerManager.getInstance();

            // An indeterminate dialog with an empty title and message, shown until a callback
            // dismisses it.
            final ProgressDialog dialog = ProgressDialog.show(this, "", "", true);

            manager.getTodoWithId(this, todoId, new SwaggerManager.GetSingleTodoCallback() {
                @Override
                public void toDoGot(final Todo todo) {
                    track(todo.getTitle());
                    dialog.dismiss();

                    // View updates are posted to the main looper so they run on the UI thread,
                    // whichever thread delivers the callback.
                    Handler mainThread = new Handler(Looper.getMainLooper());

                    mainThread.post(new Runnable() {
                        public void run() {
                            actionBar.setTitle(todo.getTitle());

                            // Without a deadline, the date shows the "unknown" string, and the
                            // date text, label and icon are dimmed with a fixed grey and a low
                            // alpha.
                            if (todo.getDeadLineOn() != null) {
                                date.setText(DateUtil.toDateString(new Date(todo.getDeadLineOn().getMillis())));
                            } else {
                                date.setText(R.string.date_unknown);
                                date.setTextColor(0xFFCDCDCD);
                                dateIcon.setAlpha(0.17f);
                                dateLabel.setTextColor(0xFFCDCDCD);
                            }

                            title.setText(todo.getTitle());
                            content.setText(todo.getDescription());

                            setupAffiliate(todo);


                        }
                    });
                }

                @Override
                public void error() {
                    dialog.dismiss();
                    ErrorDialogDisplayer.displayErrorDialog(TodoDetailActivity.this, getString(R.string.error_title), getString(R.string.general_error));
                }
            });
        }
    }

    /**
     * Only the first link is used. The button is shown when the list has at least one entry and
     * hidden when it is null or empty. A layout without the button skips all of this. The button
     * text is replaced only for "app" links; other links keep the layout's text.
     */
    private void setupAffiliate(final Todo todo) {
        Button affiliateButton = this.findViewById(R.id.taskDetailAffiliateButton);

        if (affiliateButton != null) {
            if (todo.getLinks() != null && todo.getLinks().size() > 0) {
                affiliateButton.setVisibility(View.VISIBLE);
                if (todo.getLinks().get(0).getUrl().startsWith("app")) {
                    affiliateButton.setText(todo.getLinks().get(0).getTitle());
                }
                affiliateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (todo.getLinks().get(0).getUrl().startsWith("app")){
                            intent = new Intent(TodoDetailActivity.this.getApplicationContext(), RequestTaxationStartActivity.class);
                            intent.putExtra("task_id", todo.getId());

                        } else {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(todo.getLinks().get(0).getUrl()));
                        }
                        String category = "Affiliate";
                        // The title is joined without a space; a link titled "Taxatie" gives
                        // "AffiliateTaxatie Clicked".
                        String action =  "Affiliate" + todo.getLinks().get(0).getTitle()  + " Clicked";
                        String name = todo.getLinks().get(0).getUrl();

                        // The cast requires the app's Application object to be a PiwikApplication,
                        // which supplies the tracker.
                        TrackHelper.track().event(category, action).name(name).with(((PiwikApplication) TodoDetailActivity.this.getApplication()).getTracker());

                        startActivity(intent);
                    }
                });
            } else {
                affiliateButton.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up simply finishes, returning to whichever screen started this one.
        if (id == android.R.id.home) {

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
