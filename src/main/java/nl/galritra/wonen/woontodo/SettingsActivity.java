/*
 * Runs the settings screen, where the user sees and edits two stored dates, toggles notifications,
 * logs in or out, and opens share, about, terms, privacy and feedback links. The two dates live in
 * the default SharedPreferences as epoch milliseconds under "startDate" and "endDate", and every
 * view reads them back through getStartDate and getEndDate. A picked date is first checked against
 * the other stored date, then sent to the server through SwaggerManager, and it is written to
 * preferences and shown only when the server call succeeds. After a login that returns RESULT_OK,
 * onActivityResult fetches both dates from the server and overwrites the stored ones. onResume
 * refreshes the missing-date indicators and the login label, and token refresh errors either offer
 * a retry or log out and reopen login.
 */
package nl.galritra.wonen.woontodo;

import account.GalritraToken;
import account.GalritraTokenManager;
import account.TokenRefreshError;
import account.ViewSettings;
import account.views.GalritraLoginActivity;
import account.views.GalritraTokenActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import io.swagger.client.model.GetUserSettingsResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import nl.galritra.wonen.woontodo.Helpers.WebCall.ErrorDialogDisplayer;
import nl.galritra.wonen.woontodo.Piwik.PiwikManager;
import nl.galritra.wonen.woontodo.Piwik.WoonToDoApplication;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;
import nl.galritra.wonen.woontodo.util.DateUtil;
import nl.galritra.wonen.woontodo.util.LogWrapper;

import nps.NPSViewer;

import org.piwik.sdk.extra.PiwikApplication;
import org.piwik.sdk.extra.TrackHelper;

/**
 * The token callbacks onGalritraTokenChanged and onRefreshTokenError come from the
 * GalritraTokenActivity base and are overridden below.
 */
public class SettingsActivity extends GalritraTokenActivity {

    /**
     * Selects which date a picker and setDates act on: START goes with the "startDate" key, the
     * purchase agreement call and the start row; END goes with "endDate", the key transfer call
     * and the end row.
     */
    enum DUE_DATE {
        START, END
    }

    /**
     * Both login launches use this request code, and onActivityResult reacts only to it.
     */
    private static final int REQUEST_CODE_LOGIN = 2;

    /**
     * Holds the last toast from the notification switch, so that a new toggle can cancel it before
     * showing its own.
     */
    private Toast currentNotificationToast;
    /**
     * Set at the end of onCreate. It is read only inside the terms and privacy click handlers,
     * which cannot run before a click.
     */
    private PiwikManager piwikManager;

    /**
     * Set in onCreate and rewritten on every onResume by updateLoginButton.
     */
    private TextView tvLoginState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line above, so it is non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.versionNumber)).setText(BuildConfig.VERSION_NAME);

        tvLoginState = (TextView) findViewById(R.id.tvGalritraLoginState);

        // The dates are shown before the listeners are wired. setOnClickListeners reads the same
        // stored values when it builds the date rows.
        setChosenDatesInTextViews();
        setOnClickListeners();
        setNotificationSwitchHandler();

        // The cast requires the application class to be WoonToDoApplication, otherwise a
        // ClassCastException is thrown.
        piwikManager = ((WoonToDoApplication)getApplicationContext()).getPiwikManager();
    }

    /**
     * Does nothing on a token change. The login label is refreshed from the token manager in
     * onResume instead.
     */
    @Override
    protected void onGalritraTokenChanged(GalritraToken galritraToken) {
    }

    @Override
    protected void onRefreshTokenError(TokenRefreshError error) {
        // The four listed errors show a retry dialog and keep the session. Any other error logs
        // the user out and opens the login screen.
        switch (error) {
            case ERROR_CLIENT:
            case ERROR_GOOGLE:
            case ERROR_STS:
            case ERROR_TIMEOUT:
                LogWrapper.logD(LogWrapper.WoonTodo_Refresh, "Settings activity Error refreshtoken: " + error);
                // setCancelable(false) means the dialog can only be closed through the retry
                // button.
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.LoginFailedMessage))
                        .setPositiveButton(getString(R.string.LoginFailedClientButtonRetry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rebuilds the activity, so onCreate and onResume run again with a
                                // fresh view tree.
                                recreate();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;
            default:
                // Logs out first, then opens login. Its result comes back through onActivityResult
                // under REQUEST_CODE_LOGIN.
                GalritraTokenManager
                        .getInstance(BuildConfig.GALRITRA_TOKEN_URL)
                        .logOut(this);
                openLoginActivity();
                break;
        }
    }

    /**
     * Sets the switch from "notificationsEnabled", which counts as false when the key is absent,
     * and writes every toggle back under the same key.
     */
    private void setNotificationSwitchHandler() {
        boolean active = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (preferences != null) {
            active = preferences.getBoolean("notificationsEnabled", false);
        }

        Switch notificationSwitch = (Switch)findViewById(R.id.switch_notifications);
        // If the layout has no switch, nothing is wired and the stored flag stays unchanged.
        if (notificationSwitch != null) {
            notificationSwitch.setChecked(active);
            notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Cancels the previous toast so that fast toggling shows only the latest
                    // state, not a queue of long toasts.
                    if (currentNotificationToast != null) {
                        currentNotificationToast.cancel();
                    }
                    // The message suffix follows the new checked state.
                    currentNotificationToast = Toast.makeText(SettingsActivity.this.getBaseContext(), "Notificaties  " + ((isChecked) ? "ingeschakeld" : "uitgeschakeld"), Toast.LENGTH_LONG);
                    currentNotificationToast.show();

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    if (preferences != null) {
                        // apply() writes asynchronously. getBoolean at the top of this method
                        // reads the same key.
                        preferences.edit().putBoolean("notificationsEnabled", isChecked).apply();
                    }
                }
            });
        }
    }

    /**
     * Runs after onCreate and again whenever the user returns from login, a browser or the share
     * chooser. The indicators and label therefore reflect the current preferences and token state.
     */
    public void onResume() {
        super.onResume();

        updateNotificationIndicators();
        updateLoginButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the login request code is handled, and only when it returns RESULT_OK. A cancelled
        // login leaves the stored dates untouched.
        switch(requestCode) {
            case REQUEST_CODE_LOGIN:
                if (resultCode == RESULT_OK) {
                    // Shows an indeterminate progress dialog with empty texts. Each of the three
                    // callbacks below dismisses it.
                    final ProgressDialog dialog = ProgressDialog.show(this, "", "", true);
                    SwaggerManager.getInstance().getUserSettings(this, new SwaggerManager.GetUserSettingCallback() {
                        @Override
                        public void onSettingsGot(GetUserSettingsResponse response) {
                            dialog.dismiss();
                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                            // The server values replace the local ones. A null date removes its
                            // key, so the matching getter returns null and the row shows
                            // date_unknown. For example, a response with a purchase date but no
                            // key transfer date stores startDate, removes endDate and makes the
                            // end indicator visible.
                            if (response.getPurchaseAgreementDate() != null) {
                                edit.putLong("startDate", response.getPurchaseAgreementDate().getMillis());
                            } else {
                                edit.remove("startDate");
                            }
                            if (response.getKeyTransferDate() != null) {
                                edit.putLong("endDate", response.getKeyTransferDate().getMillis());
                            } else {
                                edit.remove("endDate");
                            }
                            edit.apply();
                            // Posted to the main looper so that the view updates run on the UI
                            // thread, whichever thread delivers the callback.
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateNotificationIndicators();
                                            setChosenDatesInTextViews();
                                        }
                                    });
                        }

                        @Override
                        public void noInternet() {
                            dialog.dismiss();
                            showInternetError();
                        }

                        // A server error only closes the progress dialog. No message is shown and
                        // the stored dates stay as they were.
                        @Override
                        public void serverError() {
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shows each stored date formatted by DateUtil. When the key is absent or zero, the getter
     * returns null and date_unknown is shown instead.
     */
    private void setChosenDatesInTextViews() {

        // Start date
        Calendar startDate = getStartDate();
        TextView startDateTextView = (TextView) findViewById(R.id.settingsStartDate);
        if (startDateTextView != null) {
            if (startDate == null) {
                startDateTextView.setText(R.string.date_unknown);
            } else {
                startDateTextView.setText(DateUtil.toDateString(startDate.getTime()));
            }
        }

        // End date
        Calendar endDate = getEndDate();
        TextView endDateTextView = (TextView) findViewById(R.id.settingsEndDate);
        if (endDateTextView != null) {
            if (endDate == null) {
                endDateTextView.setText(R.string.date_unknown);
            } else {
                endDateTextView.setText(DateUtil.toDateString(endDate.getTime()));
            }
        }
    }

    private void setOnClickListeners() {
        // The dates are read once, when the listeners are built, and each click reuses these
        // captured Calendar values rather than reading preferences again.
        final Calendar startDate = getStartDate();
        final Calendar endDate = getEndDate();

        TableRow startDateRow = (TableRow) findViewById(R.id.settingsStartDateRow);
        if (startDateRow != null) {
            startDateRow.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // A missing date passes null, and openDatePickerDialog then starts the
                            // picker on today.
                            if (startDate != null) {
                                openDatePickerDialog(DUE_DATE.START, startDate.getTime());
                            } else {
                                openDatePickerDialog(DUE_DATE.START, null);
                            }
                        }
                    });
        }

        TableRow endDateRow = (TableRow) findViewById(R.id.settingsEndDateRow);
        if (endDateRow != null) {
            endDateRow.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            if (endDate != null) {
                                openDatePickerDialog(DUE_DATE.END, endDate.getTime());
                            } else {
                                openDatePickerDialog(DUE_DATE.END, null);
                            }
                        }
                    });
        }
        // Each remaining row or link wires its own listener and skips that step when its view is
        // absent, except terms and privacy, which expect their views to exist.
        setOnClickListenerShareApplication();
        setOnClickListenerAbout();
        setOnClickListenerTermsOfUse();
        setOnClickListnerPrivacyTerms();
        setOnClickListenerFeedback();
        setOnClickListenerLogin();
    }

    /**
     * One row serves both actions. A non-anonymous login leads to a logout confirmation, and
     * anything else opens the login screen for a result.
     */
    private void setOnClickListenerLogin(){
        TableRow loginRow = (TableRow) findViewById(R.id.galritraAccountLoginRow);
        if (loginRow != null) {
            loginRow.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {

                            final GalritraTokenManager galritraTokenManager = GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL);
                            // An anonymous session counts as logged out here, the same test that
                            // updateLoginButton uses for the label.
                            if (galritraTokenManager.isLoggedIn(v.getContext()) && !galritraTokenManager.isLoggedInAnonymous(v.getContext())) {
                                AlertDialog.Builder logOutAlert = new AlertDialog.Builder(SettingsActivity.this);
                                logOutAlert.setTitle(getString(R.string.LogOutTitle));
                                logOutAlert.setMessage(getString(R.string.LogoutMessage));
                                logOutAlert.setPositiveButton(R.string.LogoutPositive, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Besides logging out, this removes the
                                        // "finishedOnBoarding2.0" flag from the default
                                        // preferences.
                                        galritraTokenManager.logOut(SettingsActivity.this);
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                                .edit()
                                                .remove("finishedOnBoarding2.0")
                                                .apply();

                                        // NEW_TASK together with CLEAR_TASK clears the current
                                        // task, so SplashActivity starts fresh and the back button
                                        // cannot return here.
                                        Intent intent = new Intent(SettingsActivity.this, SplashActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                        // Runs after finish() has been called on this activity,
                                        // and still rewrites the label.
                                        updateLoginButton();
                                    }});
                                logOutAlert.setNegativeButton(R.string.LogoutNegative, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                                logOutAlert.show();
                            } else {
                                // Passes the header image, the token URL and view setting 1.
                                // openLoginActivity passes the privacy and terms URLs instead of
                                // the token URL.
                                Intent intent = new Intent(SettingsActivity.this, GalritraLoginActivity.class);
                                ViewSettings viewSettings = new ViewSettings();
                                viewSettings.setHeaderImage(R.drawable.wonen_galritra);
                                intent.putExtra("Settings", viewSettings);

                                intent.putExtra("GALRITRA_TOKEN_URL", BuildConfig.GALRITRA_TOKEN_URL);

                                intent.putExtra("GalritraLoginActivity.set_view", 1);

                                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                            }
                        }
                    });
        }
    }

    /**
     * Opens a plain-text share chooser and records a tracking event naming the days since the
     * first startup.
     */
    private void setOnClickListenerShareApplication(){
        TextView shareTextView = (TextView) findViewById(R.id.Share);
        if (shareTextView != null) {
            shareTextView.setOnClickListener(
                    new TextView.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any exception in building the intent, starting the chooser or
                            // tracking is reported to the tracker as an exception event instead of
                            // escaping the click handler.
                            try {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                Calendar now = Calendar.getInstance();
                                Calendar firstStartupDate = Calendar.getInstance();
                                // When "firstStartupDate" is absent, it defaults to now, so the
                                // difference is 0 days. A value stored 10.9 days ago gives 10,
                                // because toDays truncates.
                                firstStartupDate.setTimeInMillis(preferences.getLong("firstStartupDate", now.getTimeInMillis()));
                                long diffInMillis = now.getTimeInMillis() - firstStartupDate.getTimeInMillis();
                                long daysbetween = TimeUnit.MILLISECONDS.toDays(diffInMillis);
                                Log.d("DaysBetween", "Days: " + daysbetween);
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                                String sAux = "\n" + getResources().getString(R.string.share_text) + "\n\n";
                                sAux = sAux + getResources().getString(R.string.share_link) + "\n\n";
                                i.putExtra(Intent.EXTRA_TEXT, sAux);
                                // startActivity runs before tracking, so the event is recorded
                                // only if starting the chooser did not throw.
                                startActivity(Intent.createChooser(i, "Deel via"));
                                TrackHelper.track()
                                        .event("App shared", "App shared/checklist")
                                        .name("after " + daysbetween + " days")
                                        .with(((PiwikApplication) getApplication()).getTracker());
                            } catch (Exception e) {
                                TrackHelper.track().exception(e).with(((PiwikApplication) getApplication()).getTracker());
                            }
                        }
                    });
        }
    }

    /**
     * Unlike the rows, this view is used without a null check, so the layout must contain
     * PrivacyTermsTitle.
     */
    private void setOnClickListnerPrivacyTerms(){
       TextView tvPrivacyTerms= (TextView) findViewById(R.id.PrivacyTermsTitle);
        tvPrivacyTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.PrivacyURL)));
                startActivity(browserIntent);
                // Recorded after the browser intent is started.
                piwikManager.trackWithUpReference("Terms","TermsClicked","Privacy");
            }
        });
    }

    /**
     * Same precondition as the privacy link: the layout must contain TermsOfUseTitle.
     */
    private void setOnClickListenerTermsOfUse(){
        TextView tvTermsOfUse= (TextView) findViewById(R.id.TermsOfUseTitle);
        tvTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.TermsOfUseURL)));
                startActivity(browserIntent);
                piwikManager.trackWithUpReference("Terms","TermsClicked","TermsOfUse");
            }
        });
    }

    /**
     * Opens a fixed web address in whichever app handles ACTION_VIEW, without any tracking.
     */
    private void setOnClickListenerAbout(){
        TableRow aboutRow = (TableRow) findViewById(R.id.AboutRow);
        if (aboutRow != null) {
            aboutRow.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent aboutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://contoso.example/"));
                            startActivity(aboutIntent);
                        }
                    });
        }
    }

    /**
     * Each tap builds a new NPSViewer from the application's tracker and this activity, then
     * presents it.
     */
    private void setOnClickListenerFeedback(){
        TableRow feedbackRow = (TableRow) findViewById(R.id.settingsFeedbackRow);
        if (feedbackRow != null) {
            feedbackRow.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            PiwikApplication piwikApplication = (PiwikApplication)getApplication();
                            NPSViewer npsViewer = new NPSViewer(piwikApplication.getTracker(),SettingsActivity.this);
                            npsViewer.present();
                        }
                    });
        }
    }

    /**
     * Opens a picker for one of the two dates. An absent date, or one equal to epoch 0, starts the
     * picker on the current day.
     */
    private void openDatePickerDialog(final DUE_DATE dueDate, Date date) {
        if (date == null || date.equals(new Date(0))) {
            date = new Date(Calendar.getInstance().getTimeInMillis());
        }

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Builds the chosen day at local midnight from the picker's own fields. This value
                // is used both for validation and for storing.
                Calendar selected = new GregorianCalendar(view.getYear(), view.getMonth(), view.getDayOfMonth());
                long chosenDate = selected.getTimeInMillis();
                boolean validDateSelection = true;

                final Calendar endDate = getEndDate();
                final Calendar startDate = getStartDate();

                // A start date is rejected only when it lies after the stored end date. An equal
                // date or a missing end date passes.
                if (dueDate == DUE_DATE.START) {
                    if (endDate != null && chosenDate > endDate.getTimeInMillis()) {
                        showErrorPurchaseAgreement();
                        validDateSelection = false;
                    }

                } else {
                    // An end date is rejected when a start date is stored and the end date is
                    // before it, or before the current moment. For example, picking today gives
                    // midnight, which is earlier than currentTimeMillis, so it is rejected. With
                    // no start date stored, every end date passes.
                    if (startDate != null && (startDate.getTimeInMillis() > chosenDate || chosenDate < System.currentTimeMillis())) {
                        showErrorKeyTransfer();
                        validDateSelection = false;
                    }
                }

                // A rejected choice changes neither the preferences nor the server. Only its error
                // dialog is shown.
                if (validDateSelection) {
                    setDates(dueDate, selected);
                }
            }
        }, date.getYear() + 1900, date.getMonth(), date.getDate());
        dialog.show();
    }

    /**
     * Wrapped in runOnUiThread because it is also called from the clientError callback in
     * setDates.
     */
    private void showErrorKeyTransfer(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorDialogDisplayer.displayErrorDialog(SettingsActivity.this,"Ongeldige einddatum", getResources().getString(R.string.invalid_end_date));
            }
        });
    }

    private void showErrorPurchaseAgreement(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorDialogDisplayer.displayErrorDialog(SettingsActivity.this,"Ongeldige startdatum", getResources().getString(R.string.invalid_start_date));
            }
        });
    }

    /**
     * Sends the date to the server first. The preference and its row change only inside success,
     * so a failed call leaves the old stored date in place.
     */
    private void setDates(final DUE_DATE dueDate, final Calendar selected) {
        final long dateLong = selected.getTimeInMillis();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = preferences.edit();

        // Every callback path dismisses this progress dialog: success, noInternet, serverError and
        // clientError.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "", true);

        if (dueDate.equals(DUE_DATE.START)) {
            SwaggerManager.getInstance().setPurchaseAgreementDate(getApplicationContext(), selected, new SwaggerManager.SubmitPurchaseAgreementCallback() {
                @Override
                public void success() {
                    // In this branch dueDate is START, so the key written is "startDate".
                    editor.putLong(dueDate.equals(DUE_DATE.START) ? "startDate" : "endDate", dateLong);
                    editor.apply();

                    // Only the indicators and the start row are refreshed, and the work is posted
                    // to the main looper.
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    updateNotificationIndicators();

                                    TextView startDateTextView = (TextView) findViewById(R.id.settingsStartDate);
                                    if (startDateTextView != null) {
                                        startDateTextView.setText(DateUtil.toDateString(new Date(dateLong)));
                                    }
                                }
                            });
                    // Calendar.MONTH is zero-based, hence the +1. A day of 5 with MONTH 2 is
                    // logged as "date: 5-3-" followed by the year.
                    TrackHelper.track().event("Changed " + (dueDate.equals(DUE_DATE.START) ? "start date" : "end date"), "date: " + selected.get(Calendar.DAY_OF_MONTH) + "-" + (selected.get(Calendar.MONTH) + 1) + "-" + selected.get(Calendar.YEAR)).with(((PiwikApplication) SettingsActivity.this.getApplication()).getTracker());
                    dialog.dismiss();
                }

                @Override
                public void noInternet() {
                    dialog.dismiss();
                    showInternetError();
                }

                @Override
                public void serverError() {
                    Log.d("API-ERROR", "failure: ");
                    dialog.dismiss();
                    showServerError();
                }

                @Override
                public void clientError() {
                    dialog.dismiss();
                    // A server-side rejection reuses the same invalid start date dialog as the
                    // local check.
                    showErrorPurchaseAgreement();
                }
            });
        } else {
            // Mirrors the START branch, using the key transfer call, the "endDate" key and the end
            // row.
            SwaggerManager.getInstance().setKeyTransferDate(getApplicationContext(), selected, new SwaggerManager.SubmitKeyTransferDateCallback() {
                @Override
                public void success() {
                    editor.putLong(dueDate.equals(DUE_DATE.START) ? "startDate" : "endDate", dateLong);
                    editor.apply();

                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    updateNotificationIndicators();

                                    TextView endDateTextView = (TextView) findViewById(R.id.settingsEndDate);
                                    if (endDateTextView != null) {
                                        endDateTextView.setText(DateUtil.toDateString(new Date(dateLong)));
                                    }
                                }
                            });
                    TrackHelper.track().event("Changed " + (dueDate.equals(DUE_DATE.START) ? "start date" : "end date"), "date: " + selected.get(Calendar.DAY_OF_MONTH) + "-" + (selected.get(Calendar.MONTH) + 1) + "-" + selected.get(Calendar.YEAR)).with(((PiwikApplication) SettingsActivity.this.getApplication()).getTracker());
                    dialog.dismiss();
                }

                @Override
                public void noInternet() {
                    dialog.dismiss();
                    showInternetError();
                }

                @Override
                public void serverError() {
                    Log.d("API-ERROR", "failure: ");
                    dialog.dismiss();
                    showServerError();
                }

                @Override
                public void clientError() {
                    dialog.dismiss();
                    // A server-side rejection reuses the same invalid end date dialog as the local
                    // check.
                    showErrorKeyTransfer();
                }
            });

        }
    }

    /**
     * Posted to the main looper because it is called from server callbacks. This builds the
     * platform AlertDialog, while the other dialogs use the support one.
     */
    private void showServerError() {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        android.app.AlertDialog.Builder serverErrorDialog = new android.app.AlertDialog.Builder(SettingsActivity.this);
                        serverErrorDialog.setMessage(R.string.error_server_try_again);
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
     * Posted to the main looper, like showServerError, because it is called from network
     * callbacks.
     */
    private void showInternetError() {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder internetErrorDialog = new AlertDialog.Builder(SettingsActivity.this);
                        internetErrorDialog.setMessage(R.string.error_internet_try_again);
                        internetErrorDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        internetErrorDialog.show();
                    }
                });
    }

    /**
     * Each indicator is VISIBLE while its date is missing and INVISIBLE once set. INVISIBLE keeps
     * its layout space, so the row does not shift.
     */
    private void updateNotificationIndicators() {
        View startNotificationView = findViewById(R.id.start_date_notification);
        if(startNotificationView != null) {
            if(getStartDate() == null) {
                startNotificationView.setVisibility(View.VISIBLE);
            } else {
                startNotificationView.setVisibility(View.INVISIBLE);
            }
        }

        View endNotificationView = findViewById(R.id.end_date_notification);
        if(endNotificationView != null) {
            if(getEndDate() == null) {
                endNotificationView.setVisibility(View.VISIBLE);
            } else {
                endNotificationView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Needs tvLoginState, which onCreate sets before any onResume.
     */
    private void updateLoginButton() {
        GalritraTokenManager galritraTokenManager = GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL);
        if (galritraTokenManager.isLoggedIn(getApplicationContext()) && !galritraTokenManager.isLoggedInAnonymous(getApplicationContext())) {
            tvLoginState.setText(getResources().getString(R.string.galritra_account_settings_login_state_logged_in));
        } else {
            tvLoginState.setText(getResources().getString(R.string.galritra_account_settings_login_state_logged_out));
        }
    }


    /**
     * Builds an HTML mail body from a greeting, blank lines, and a small grey block with app
     * version, device, Android version, date and ID, then converts it to a Spanned.
     */
    private Spanned ComposeEmailBody (String version, String device, String AndroidVersion, String date, String userID){
        String body = "<html><head></head><body>Hoi Contoso,<br /><br />Mijn feedback voor jullie is:<br /><br /><br /><br /><br /><br />";
        String AdditionalInfo ="<small><font color=\"grey\" face=\"helveticaNeue\">App: Woon Todo <br />Versie: "+version +"" +
                "<br />Apparaat: "+ device+"" +
                "<br />Android versie: "+AndroidVersion+"" +
                "<br />Datum: "+date+"" +
                "<br />ID: "+ userID+""+
                "<br /></font></small>" +
                "<br /><br /></body></html>";
        body = body + AdditionalInfo;
        // On Android N and later, the two-argument fromHtml with legacy mode is used, and older
        // versions fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(body);
        }
    }

    /**
     * Returns null when "endDate" is absent or 0, so epoch 0 can never stand for a real date.
     * Every caller treats null as unknown.
     */
    private Calendar getEndDate() {
        long endDateLong = PreferenceManager.getDefaultSharedPreferences(this).getLong("endDate", 0);
        Calendar endDate = null;
        if (endDateLong != 0) {
            endDate = Calendar.getInstance();
            endDate.setTimeInMillis(endDateLong);
        }
        return endDate;
    }

    /**
     * Same rule as getEndDate, applied to the "startDate" key.
     */
    private Calendar getStartDate() {
        long startDateLong = PreferenceManager.getDefaultSharedPreferences(this).getLong("startDate", 0);
        Calendar startDate = null;
        if (startDateLong != 0 ) {
            startDate = Calendar.getInstance();
            startDate.setTimeInMillis(startDateLong);
        }
        return startDate;
    }

    /**
     * Used by onRefreshTokenError. It passes the privacy and terms URLs and view setting 1, and
     * shares REQUEST_CODE_LOGIN so that the date fetch in onActivityResult follows a successful
     * login.
     */
    private void openLoginActivity(){
        Intent intent = new Intent(this, GalritraLoginActivity.class);
        ViewSettings viewSettings = new ViewSettings();
        viewSettings.setHeaderImage(R.drawable.wonen_galritra);
        intent.putExtra("Settings", viewSettings);

        intent.putExtra("GalritraLoginActivity.UrlPrivacyTerms", getString(R.string.PrivacyURL));
        intent.putExtra("GalritraLoginActivity.UrlTermsOfUse", getString(R.string.TermsOfUseURL));
        intent.putExtra("GalritraLoginActivity.set_view", 1);

        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }


}
