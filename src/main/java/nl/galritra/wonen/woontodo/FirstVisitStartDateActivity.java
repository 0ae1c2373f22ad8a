/*
 * Lets the user pick a purchase-agreement (start) date and submit it, storing it as "startDate"
 * before continuing to the end-date screen. Any pick enables the select button. Unlike the
 * end-date screen there is no local check, so the server's clientError is the only rejection.
 * Clicking select submits the date behind a progress dialog. Success tracks an analytics event,
 * saves the date and calls nextStep. Skip calls nextStep directly and stores nothing, so the
 * end-date check sees no start date unless one was stored earlier.
 */
package nl.galritra.wonen.woontodo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.GregorianCalendar;

import nl.galritra.wonen.woontodo.Helpers.WebCall.ErrorDialogDisplayer;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

import org.piwik.sdk.extra.PiwikApplication;
import org.piwik.sdk.extra.TrackHelper;

public class FirstVisitStartDateActivity extends AppCompatActivity {
    /**
     * Filled by the picker callback and read by the API call and its success handler; the select
     * button is disabled until a pick, so it is set when submitted.
     */
    private Calendar selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_visit_start_date);
        AppCompatButton nextStep = (AppCompatButton) findViewById(R.id.firstVisitStartDateSelectButton);
        nextStep.setEnabled(false);
        AppCompatButton skipButton = (AppCompatButton)findViewById(R.id.firstVisitStartDateSkipButton);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeSetPurchaseAgreementDateCall();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });
    }

    public void openDatePickerDialog(View v) {
        final Calendar c = Calendar.getInstance();
        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int month, int day) {
                EditText editText = (EditText)findViewById(R.id.firstVisitStartDateEditText);
                editText.setText(view.getDayOfMonth() + " - " + (view.getMonth()+1) + " - " + view.getYear());
                // Local midnight of the picked day; getMonth is zero-based, which is what
                // GregorianCalendar expects.
                selectedDate = new GregorianCalendar(view.getYear(), view.getMonth(), view.getDayOfMonth());
                AppCompatButton nextStep = (AppCompatButton) findViewById(R.id.firstVisitStartDateSelectButton);
                nextStep.setEnabled(true);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    private void makeSetPurchaseAgreementDateCall() {
        // Indeterminate wait dialog shown on this activity; every callback dismisses it.
        final ProgressDialog dialog=ProgressDialog.show(FirstVisitStartDateActivity.this, "", "", true);
        SwaggerManager.getInstance().setPurchaseAgreementDate(FirstVisitStartDateActivity.this, selectedDate, new SwaggerManager.SubmitPurchaseAgreementCallback() {
            @Override
            public void success() {
                AppCompatButton nextStep = (AppCompatButton) findViewById(R.id.firstVisitStartDateSelectButton);
                nextStep.setEnabled(true);
                TrackHelper.track().event("StartDate chosen", "Date: " + selectedDate.get(Calendar.DAY_OF_MONTH) + " - " + (selectedDate.get(Calendar.MONTH) + 1) + " - " + selectedDate.get(Calendar.YEAR)).with(((PiwikApplication)getApplication()).getTracker());

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = pref.edit();
                // Saved only after the server accepted the date, so the end-date screen validates
                // against a date the server holds.
                editor.putLong("startDate", selectedDate.getTimeInMillis());
                editor.apply();
                dialog.dismiss();
                // This activity is not finished, so back from the end-date screen returns here
                // with the last pick still shown.
                nextStep();
            }

            @Override
            public void noInternet() {
                Log.d("ERROR", "INTERNET: ");
                dialog.dismiss();
                showInternetError();
            }

            @Override
            public void serverError() {
                Log.d("ERROR", "SERVER: ");
                dialog.dismiss();
                showServerError();
            }

            @Override
            public void clientError() {
                // A rejected date shows the same message as an invalid start date in the settings.
                dialog.dismiss();
                ErrorDialogDisplayer.displayErrorDialog(FirstVisitStartDateActivity.this, "Ongeldige startdatum", getResources().getString(R.string.invalid_start_date));
            }
        });
    }

    /**
     * Same dialog as on the end-date screen; only its context differs.
     */
    private void showServerError() {
        // show the dialog on the main thread
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder serverErrorDialog = new AlertDialog.Builder(FirstVisitStartDateActivity.this);
                serverErrorDialog.setMessage(R.string.error_server_try_again_or_skip);
                serverErrorDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                serverErrorDialog.show();
            }
        });
    }

    /**
     * Unlike the end-date screen, the internet error is also posted to the main looper before the
     * dialog is built.
     */
    private void showInternetError() {
        // show the dialog on the main thread
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder noInternetDialog = new AlertDialog.Builder(FirstVisitStartDateActivity.this);
                noInternetDialog.setMessage(R.string.error_internet_try_again);
                noInternetDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                noInternetDialog.show();
            }
        });
    }

    /**
     * Shared by skip and success; the onboarding flag is not set here but on the end-date screen.
     */
    private void nextStep(){
        Intent intent = new Intent(this, FirstVisitEndDateActivity.class);
        startActivity(intent);
    }
}
