/*
 * Lets the user pick a key-transfer (end) date, checks it against now and any stored start date,
 * sends it to the server, and stores it locally before moving on. The select button starts
 * disabled and is enabled by the first valid pick, which also fills selectedEndDate. Clicking it
 * runs setEnddate, which validates again, calls the API behind a progress dialog and on success
 * saves "endDate". Skip and success both go through nextStep, which sets the onboarding flag and
 * opens the high-five screen. Failures show alert dialogs and leave the user here to retry or
 * skip.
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
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.GregorianCalendar;

import nl.galritra.wonen.woontodo.Helpers.WebCall.ErrorDialogDisplayer;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

import org.piwik.sdk.extra.PiwikApplication;
import org.piwik.sdk.extra.TrackHelper;

public class FirstVisitEndDateActivity extends AppCompatActivity {
    /**
     * Null until the first pick; the select button is disabled until a valid pick, so setEnddate
     * is not reached with null from that click.
     */
    private Calendar selectedEndDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_visit_end_date);
        AppCompatButton selectButton = (AppCompatButton) findViewById(R.id.firstVisitEndDateSelectButton);
        AppCompatButton skipButton = (AppCompatButton)findViewById(R.id.firstVisitEndDateSkipButton);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnddate(selectedEndDate);
            }
        });
        selectButton.setEnabled(false);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });
    }

    /**
     * The picker opens preset to today's date from Calendar.getInstance().
     */
    public void openDatePickerDialog(View v) {
        final Calendar c = Calendar.getInstance();
        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePickerView, int year,
                                  int month, int day) {
                datePickerView.setMinDate(System.currentTimeMillis());
                EditText editText = (EditText)findViewById(R.id.firstVisitEndDateEditText);
                // Picker months are zero-based, so +1 gives the shown month; for example 5 March
                // 2025 displays as "5 - 3 - 2025".
                editText.setText(datePickerView.getDayOfMonth() + " - " + (datePickerView.getMonth()+1) + " - " + datePickerView.getYear());

                AppCompatButton nextButton = (AppCompatButton)findViewById(R.id.firstVisitEndDateSelectButton);
                // The calendar is set to local midnight of the picked day, so picking today gives
                // a time already past and fails the check below; tomorrow is the earliest date
                // that passes.
                selectedEndDate = new GregorianCalendar(datePickerView.getYear(), datePickerView.getMonth(), datePickerView.getDayOfMonth());
                // check if end date is valid
                if(isValidEndDate(selectedEndDate.getTimeInMillis())){
                    // if so, make enddate button enabled.
                    nextButton.setEnabled(true);
                } else
                {
                    // else, display error message.
                    showKeyTransferError();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    // returns false if endDate is not after the start date (when set) and the current time
    private boolean isValidEndDate(long endDate){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        long startDate = pref.getLong("startDate", 0);
        // A stored startDate of 0 or less, including the default for a missing key, counts as
        // unset. Both comparisons are strict, so an end date equal to the start date fails, as
        // does a future end date on or before the start date.
        if (startDate > 0){
            if(endDate > startDate && endDate > System.currentTimeMillis()){
                return true;
            }
        } else {
            // only check if enddate is before current date.
            if(endDate > System.currentTimeMillis()){
                return true;
            }
        }
        return false;
    }


    /**
     * Sets the onboarding flag whether the user skipped or saved a date; this activity is not
     * finished, so it stays on the back stack.
     */
    private void nextStep(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("finishedOnBoarding2.0", true);
        editor.apply();

        Intent intent = new Intent(this, HighFiveActivity.class);
        startActivity(intent);
    }


    private void setEnddate(final Calendar endDate){
        // Checked again because the button stays enabled after a later invalid pick. An invalid
        // date then does nothing here, as the picker has already shown the error.
        // check if valid enddate then make api call
        if(isValidEndDate(endDate.getTimeInMillis())) {
            // Indeterminate, non-cancelable wait dialog with empty title and message; each
            // callback dismisses it before anything else.
            final ProgressDialog dialog = ProgressDialog.show(this, "", "", true);
            // apiCall to set enddate
            SwaggerManager.getInstance().setKeyTransferDate(getApplicationContext(), endDate, new SwaggerManager.SubmitKeyTransferDateCallback() {
                @Override
                public void success() {
                    // let go of the wait dialog
                    dialog.dismiss();
                    // save new enddate
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = pref.edit();
                    // Stores the same value that was sent to the server: local midnight of the
                    // picked day in epoch milliseconds.
                    editor.putLong("endDate", endDate.getTimeInMillis());
                    editor.apply();
                    // send analytics call

                    TrackHelper.track().event("StartDate chosen", "Date: " + endDate.get(Calendar.DAY_OF_MONTH) + " - " + (endDate.get(Calendar.MONTH) + 1) + " - " + endDate.get(Calendar.YEAR)).with(((PiwikApplication) getApplication()).getTracker());
                    // start nextstep
                    nextStep();
                }

                @Override
                public void noInternet() {
                    // no internet connection

                    // let go of the wait dialog
                    dialog.dismiss();
                    showInternetError();
                }

                @Override
                public void serverError() {
                    // show alertdialog
                    // let go of the wait dialog
                    dialog.dismiss();
                    showServerError();
                }

                @Override
                public void clientError() {
                    // show alertdialog
                    // let go of the wait dialog
                    dialog.dismiss();
                    // A rejection by the server shows the same invalid-end-date message as a
                    // rejected pick in the picker.
                    showKeyTransferError();
                }
            });
        }
    }

    private void showServerError() {
        // show the dialog on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder serverErrorDialog = new AlertDialog.Builder(FirstVisitEndDateActivity.this);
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
     * Unlike showServerError, this builds and shows the dialog directly on whatever thread calls
     * it.
     */
    private void showInternetError() {
        AlertDialog.Builder noInternetDialog = new AlertDialog.Builder(this);
        noInternetDialog.setMessage(R.string.error_internet_try_again);
        noInternetDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        noInternetDialog.show();
    }

    private void showKeyTransferError() {
        // Used both when the picker rejects a date and when the server returns a client error; the
        // title is a fixed string, the message comes from resources.
        ErrorDialogDisplayer.displayErrorDialog(this, "Ongeldige einddatum", getResources().getString(R.string.invalid_end_date));
    }
}
