package nl.galritra.wonen.woontodo.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import io.swagger.client.model.GalritraProfileContractGetProfileResponse;

import java.util.HashMap;
import java.util.UUID;

import nl.galritra.wonen.woontodo.Helpers.Validators.InputValidationHelper;
import nl.galritra.wonen.woontodo.Helpers.Validators.TextValidator;
import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

/**
 * Start page (Modal) of 'Aangifte doen' (Make tax return).
 */
public class RequestTaxationStartActivity extends AppCompatActivity {

  private TextInputEditText lastnameEditText;
  private TextInputEditText emailEditText;
  private TextInputLayout lastnameInputLayout;
  private TextInputLayout emailInputLayout;
  private ToggleButton genderButton;
  private Button nextButton;

  /**
   * When creating the current activity, a view is shown and required data is loaded when available
   *
   * @param savedInstanceState Contains saved instance data
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_request_taxation_start);
    // Either id may be null; both are forwarded to the next step unchanged.
    final UUID taskId = (UUID) getIntent().getSerializableExtra("task_id");
    final UUID stakeholderId = (UUID) getIntent().getSerializableExtra("stakeholder_id");

    // Set modal style
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    // Fills the screen and ignores touches outside, so the form closes only through X or
    // navigation.
    setFinishOnTouchOutside(false);

    Toolbar navigationBar = (Toolbar) findViewById(R.id.navigation_bar_modal);
    setSupportActionBar(navigationBar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    // Closes the modal when the user clicks X
    ImageButton closeModalButton = (ImageButton) navigationBar.findViewById(R.id.btn_close_modal);
    closeModalButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    // Dismisses the keyboard when user clicks outside the 'Tekst invoer' field
    findViewById(R.id.request_taxation_scrollview).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.request_start_main_dialog).getWindowToken(), 0);
        // Returning false lets the scroll view still handle the touch after the keyboard is
        // hidden.
        return false;
      }
    });

    genderButton = (ToggleButton) findViewById(R.id.gender_toggle_button);

    nextButton = (Button) findViewById(R.id.next_button);
    // Stays disabled until validateCompleteForm finds both fields filled and without error.
    nextButton.setEnabled(false);

    // When user clicks 'Volgende' (Next) the next step view is shown
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The form data, stakeholder id and task id travel to step one as extras.
        Intent nextIntent = new Intent(getBaseContext(), RequestTaxationStepOneActivity.class);
        final HashMap<String, String> data = getFormsData();
        nextIntent.putExtra("user_data", data);
        nextIntent.putExtra("stakeholder_id", stakeholderId);
        nextIntent.putExtra("task_id", taskId);
        startActivity(nextIntent);
      }
    });

    // Set field validation on user input
    setFieldValidators();

    // Fill text inputs with data (if available)
    loadUserData();
  }

  /**
   * Returns a map with data based on user input from the current view
   *
   * @return A map with data based on user inputs from the current view
   */
  private HashMap<String, String> getFormsData() {
    HashMap<String, String> data = new HashMap<>();
    data.put("lastname", lastnameEditText.getText().toString());
    // An unchecked toggle is always sent as "M". loadUserData checks the toggle only for "F", so
    // the two stay consistent.
    data.put("gender", genderButton.isChecked() ? "F" : "M");
    data.put("email", emailEditText.getText().toString());

    return data;
  }

  /**
   * Sets field validation regarding the current view
   */
  private void setFieldValidators() {
    // Listen to changes in 'Achternaam' field
    lastnameInputLayout = (TextInputLayout) findViewById(R.id.lastname_input_layout);
    lastnameEditText = (TextInputEditText) findViewById(R.id.lastname_edit_text);
    lastnameEditText.addTextChangedListener(new TextValidator(lastnameEditText) {
      @Override
      public void validate(TextView textView, String text) {
        // Runs on every text change. The error text doubles as the validity flag that
        // validateCompleteForm reads.
        if (InputValidationHelper.isNullOrEmpty(text)) {
          lastnameInputLayout.setError(getString(R.string.taxation_request_required_lastname));
        } else {
          lastnameInputLayout.setError(null);
        }

        validateCompleteForm();
      }
    });

    // Listen to changes in 'e-mailadres' field
    emailInputLayout = (TextInputLayout) findViewById(R.id.email_input_layout);
    emailEditText = (TextInputEditText) findViewById(R.id.email_edit_text);
    emailEditText.addTextChangedListener(new TextValidator(emailEditText) {
      @Override
      public void validate(TextView textView, String text) {
        // An empty address fails as well, with the same invalid-email message.
        if (InputValidationHelper.isNullOrEmpty(text) || !InputValidationHelper.isValidEmail(text)) {
          emailInputLayout.setError(getString(R.string.taxation_request_invalid_email));
        } else {
          emailInputLayout.setError(null);
        }

        validateCompleteForm();
      }
    });
  }

  /**
   * Enable the next button if all required fields are valid
   */
  private void validateCompleteForm() {
    // A field never edited has no error but is still empty, so both must hold text as well.
    if (lastnameInputLayout.getError() == null && emailInputLayout.getError() == null
        && !lastnameEditText.getText().toString().isEmpty() && !emailEditText.getText().toString().isEmpty()) {
      nextButton.setEnabled(true);
    } else {
      nextButton.setEnabled(false);
    }
  }

  /**
   * Fills form inputs with user data (if available)
   */
  private void loadUserData() {
    // The callback may arrive on another thread, so view updates go through runOnUiThread. A null
    // profile leaves the form empty and the button unchanged.
    SwaggerManager.getInstance().getProfile(getApplicationContext(), new SwaggerManager.GetProfileCallback() {
      @Override
      public void receivedProfile(final GalritraProfileContractGetProfileResponse profile) {
        if (profile != null) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // setText fires the text validators, so error states are updated before
              // validateCompleteForm runs.
              lastnameEditText.setText(profile.getLastName());
              emailEditText.setText(profile.getEmail());
              // Any gender other than "F" leaves the toggle as it was.
              if ("F".equals(profile.getGender())) {
                genderButton.setChecked(true);
              }

              validateCompleteForm();
            }
          });
        }
      }
    });
  }
}
