package nl.galritra.wonen.woontodo.forms;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.UUID;

import nl.galritra.wonen.woontodo.ChecklistFragment;
import nl.galritra.wonen.woontodo.ExternalPartiesDetailActivity;
import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.TodoDetailActivity;

import org.piwik.sdk.extra.PiwikApplication;
import org.piwik.sdk.extra.TrackHelper;

/**
 * Activity that contains basic form functionality for request taxation.
 */
public class RequestTaxationStepActivity extends AppCompatActivity {

  /**
   * Static fields are shared by all step activities and outlive a single form run. onCreate sets
   * both ids when the intent carries one and clears the other, so no id of an earlier run remains.
   */
  protected static UUID taskId;
  protected static UUID stakeholderId;
  protected Button nextButton;
  private static HashMap<String, String> userData;

  private TextView stepOneTextView;
  private TextView stepTwoTextView;
  private TextView stepThreeTextView;

  private View lineOne;
  private View lineTwo;

  /**
   * Reads the stakeholder or task id and the gathered user data from the intent.
   *
   * @param savedInstanceState Contains saved instance data
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A stakeholder id takes precedence; when present, taskId is cleared.
    if (getIntent().getSerializableExtra("stakeholder_id") != null) {
      stakeholderId = (UUID) getIntent().getSerializableExtra("stakeholder_id");
      taskId = null;
    } else if (getIntent().getSerializableExtra("task_id") != null) {
      taskId = (UUID) getIntent().getSerializableExtra("task_id");
      stakeholderId = null;
    }
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // Becomes null when extras exist without "user_data"; getUserData then starts a fresh map.
      userData = (HashMap<String, String>) extras.get("user_data");
    }
  }

  /**
   * Get the user input data gathered during the form.
   *
   * @return The user input data gathered during the form.
   */
  protected HashMap<String, String> getUserData() {
    // All steps share this one map, so values put by one step stay visible to the next.
    if (userData == null) {
      userData = new HashMap<>();
    }

    return userData;
  }

  /**
   * Sets the current views and interactions.
   */
  protected void initStepViewLayout() {
    // Set modal style
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    setFinishOnTouchOutside(false);

    Toolbar navigationBar = (Toolbar) findViewById(R.id.navigation_bar_modal);
    setSupportActionBar(navigationBar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    // If user clicks X the form is closed and the originating screen is shown.
    ImageButton closeModalButton = (ImageButton) navigationBar.findViewById(R.id.btn_close_modal);
    closeModalButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent closeModalIntent;

        // Returns to the stakeholder screen first, otherwise to the task screen. CLEAR_TOP removes
        // the form activities above an existing instance.
        if (stakeholderId != null) {
          closeModalIntent = new Intent(RequestTaxationStepActivity.this, ExternalPartiesDetailActivity.class);
          closeModalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

          closeModalIntent.putExtra("stakeholder_id", stakeholderId);
        } else if (taskId != null) {
          closeModalIntent = new Intent(RequestTaxationStepActivity.this, TodoDetailActivity.class);
          closeModalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

          closeModalIntent.putExtra("task_id", taskId);
        } else {
          // Used when neither id was set.
          closeModalIntent = new Intent(RequestTaxationStepActivity.this, ChecklistFragment.class);
        }

        // Finishes this step before starting the target.
        finish();
        startActivity(closeModalIntent);
      }
    });

    // Dismisses the keyboard when user clicks outside the 'Tekst invoer' field
    findViewById(R.id.request_taxation_scrollview).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.request_taxation_scrollview).getWindowToken(), 0);
        // Returning false lets the scroll view still handle the touch after the keyboard is
        // hidden.
        return false;
      }
    });

    stepOneTextView = (TextView) findViewById(R.id.step_one_text);
    stepTwoTextView = (TextView) findViewById(R.id.step_two_text);
    stepThreeTextView = (TextView) findViewById(R.id.step_three_text);

    lineOne = findViewById(R.id.first_line);
    lineTwo = findViewById(R.id.second_line);

    nextButton = (Button) findViewById(R.id.next_button);

    // Subclasses must call enableNextButton once their step is valid.
    disableNextButton();
  }

  /**
   * Enable the next button.
   */
  protected void enableNextButton() {
    nextButton.setEnabled(true);
  }

  /**
   * Disable the next button.
   */
  protected void disableNextButton() {
    nextButton.setEnabled(false);
  }

  /**
   * Activates a certain step and the previous steps by texts and drawn lines.
   *
   * @param step The step that should be activated.
   */
  protected void activateStep(int step) {
    // Step n enables every step up to n and the lines between them. Any other value disables all.
    // Disabling never resets the text colour set earlier.
    switch (step) {
      case 1:
        stepOneTextView.setEnabled(true);
        stepOneTextView.setTextColor(Color.WHITE);
        stepTwoTextView.setEnabled(false);
        stepThreeTextView.setEnabled(false);

        lineOne.setEnabled(false);
        lineTwo.setEnabled(false);

        break;
      case 2:
        stepOneTextView.setEnabled(true);
        stepOneTextView.setTextColor(Color.WHITE);
        stepTwoTextView.setEnabled(true);
        stepTwoTextView.setTextColor(Color.WHITE);
        stepThreeTextView.setEnabled(false);

        lineOne.setEnabled(true);
        lineTwo.setEnabled(false);

        break;
      case 3:
        stepOneTextView.setEnabled(true);
        stepOneTextView.setTextColor(Color.WHITE);
        stepTwoTextView.setEnabled(true);
        stepTwoTextView.setTextColor(Color.WHITE);
        stepThreeTextView.setEnabled(true);
        stepThreeTextView.setTextColor(Color.WHITE);

        lineOne.setEnabled(true);
        lineTwo.setEnabled(true);

        break;
      default:
        stepOneTextView.setEnabled(false);
        stepTwoTextView.setEnabled(false);
        stepThreeTextView.setEnabled(false);

        lineOne.setEnabled(false);
        lineTwo.setEnabled(false);

        break;
    }
  }

  /**
   * Track an event to Piwik.
   *
   * @param category The category of the interaction
   * @param action The type of action
   * @param name The name of the interaction
   */
  protected void trackEvent(String category, String action, String name) {
    // Requires the application to be a PiwikApplication; otherwise the cast throws
    // ClassCastException.
    TrackHelper.track().event(category, action).name(name).with(((PiwikApplication) getApplication()).getTracker());
  }
}
