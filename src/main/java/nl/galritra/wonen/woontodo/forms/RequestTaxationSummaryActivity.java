/*
 * Shows a full-screen summary of a taxation request entered on an earlier screen and submits it
 * once the user ticks a confirmation box. onCreate reads the form values and an optional
 * stakeholder or task id from the launching intent, binds the views, wires the listeners and fills
 * the summary. The confirm button sends the request built by makeRequest through SwaggerManager,
 * and each result callback lands in notifyUserOnSubmit. On success, as with the close button, the
 * screen finishes and returns to the stakeholder detail, the task detail or the checklist, chosen
 * in that order by which id was passed.
 */
package nl.galritra.wonen.woontodo.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import io.swagger.client.model.RequestTaxationRequest;

import java.util.Map;
import java.util.UUID;

import nl.galritra.wonen.woontodo.ChecklistFragment;
import nl.galritra.wonen.woontodo.ExternalPartiesDetailActivity;
import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.TodoDetailActivity;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

import org.piwik.sdk.extra.PiwikApplication;
import org.piwik.sdk.extra.TrackHelper;

public class RequestTaxationSummaryActivity extends AppCompatActivity {
    /**
     * Form values keyed by field name, such as "current_housenumber", "price" and "nhg". Both
     * fillInSummaryReport and makeRequest read this map and assume every key they use is present.
     */
    private Map<String, String> userData;
    /**
     * Ids of the screen that opened this one. The first non-null of stakeholderId and taskId
     * decides where closing or a successful submit returns to.
     */
    private UUID stakeholderId;
    private UUID taskId;

    private TextView nameTextView;
    private TextView addressTextView;
    private TextView postcodeCityTextView;
    private TextView phonenumberTextView;
    private TextView emailTextView;
    private TextView taxationStreetTextView;
    private TextView taxationPostcodeCityTextView;
    private TextView priceTextView;
    private TextView moneySupplierTextView;
    private TextView commentTextView;
    private Button confirmButton;
    private CheckBox confirmCheckBox;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either id may be absent from the intent and then stays null, which moves the return
        // navigation on to the next branch.
        stakeholderId = (UUID)getIntent().getSerializableExtra("stakeholder_id");
        taskId = (UUID)getIntent().getSerializableExtra("task_id");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras, userData stays null, and fillInSummaryReport at the end of onCreate
            // then fails on its first lookup.
            userData = (Map<String, String>) bundle.get("user_data");
        }
        setContentView(R.layout.activity_request_taxation_summary);

        // Stretches the window to full screen and keeps it open on outside touches, so the user
        // leaves only through the close button, Up, or a successful submit.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFinishOnTouchOutside(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.navigation_bar_modal);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageButton closeButton = (ImageButton) toolbar.findViewById(R.id.btn_close_modal);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return target: the stakeholder detail if a stakeholder id was passed, else the
                // task detail if a task id was passed, else the checklist. If an instance of the
                // target is already in the back stack, CLEAR_TOP removes the screens above it
                // rather than stacking another copy on top.
                Intent intent;
                if (stakeholderId != null) {
                    intent = new Intent(RequestTaxationSummaryActivity.this, ExternalPartiesDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("stakeholder_id", stakeholderId);
                } else if (taskId != null) {
                    intent = new Intent(RequestTaxationSummaryActivity.this, TodoDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("task_id", taskId);
                } else {
                    intent = new Intent(RequestTaxationSummaryActivity.this, ChecklistFragment.class);
                }
                finish();
                startActivity(intent);
            }
        });

        // Both views must be looked up before activateConfirmButton runs, because it attaches
        // listeners to these fields.
        confirmCheckBox = (CheckBox) findViewById(R.id.summary_correct_checkbox);
        confirmButton = (Button) findViewById(R.id.summary_confirm_button);
        activateConfirmButton();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameTextView = (TextView)findViewById(R.id.summary_name_textview);
        addressTextView = (TextView)findViewById(R.id.summary_street_textview);
        postcodeCityTextView = (TextView)findViewById(R.id.summary_postcode_city_textview);
        phonenumberTextView = (TextView)findViewById(R.id.summary_phonenumber_textview);
        emailTextView = (TextView)findViewById(R.id.summary_email_textview);
        taxationStreetTextView = (TextView)findViewById(R.id.summary_taxation_street_textview);
        taxationPostcodeCityTextView = (TextView)findViewById(R.id.summary_taxation_postcode_city_textview);
        priceTextView = (TextView)findViewById(R.id.summary_taxation_price_textview);
        moneySupplierTextView = (TextView)findViewById(R.id.summary_money_supplier_textview);
        commentTextView = (TextView)findViewById(R.id.summary_comment_textview);
        confirmCheckBox = (CheckBox) findViewById(R.id.summary_correct_checkbox);

        fillInSummaryReport();
    }

    /**
     * Each click on the checkbox sets the button's enabled state to match the box; before the
     * first click, the state comes from the layout. A click on the button builds a fresh request
     * from userData and hands it to SwaggerManager. The four callback outcomes reduce to success
     * or failure for notifyUserOnSubmit.
     */
    private void activateConfirmButton() {
        confirmCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCheckBox.isChecked()) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwaggerManager sw = SwaggerManager.getInstance();
                // makeRequest runs on this click, so a missing key or a non-numeric price throws
                // here, before anything is sent.
                sw.submitTaxationRequest(getApplicationContext(), makeRequest(), new SwaggerManager.SubmitTaxationRequestCallback() {
                    @Override
                    public void submitted() {
                        notifyUserOnSubmit(true);
                    }

                    @Override
                    public void noInternet() {
                        notifyUserOnSubmit(false);
                    }

                    @Override
                    public void serverError() {
                        notifyUserOnSubmit(false);
                    }

                    @Override
                    public void clientError() {
                        notifyUserOnSubmit(false);
                    }
                });
            }
        });
    }

    /**
     * succes is true only when the submit callback reports success. No internet, a server error
     * and a client error all show the same failure message and leave the screen open, so the user
     * can press confirm again.
     */
    private void notifyUserOnSubmit(final Boolean succes) {
        // The callbacks may be invoked off the main thread, and toasts and activity starts must
        // happen on it, so all handling is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (succes) {
                    String category = "TaxationRequest";
                    String action = "TaxationRequest Finished";
                    String name = "Completed taxation";
                    // Records a completed-request analytics event; the cast requires the
                    // application object to be a PiwikApplication.
                    TrackHelper.track().event(category, action).name(name).with(((PiwikApplication) getApplication()).getTracker());

                    Toast toast = Toast.makeText(getBaseContext(), R.string.taxation_request_succes, Toast.LENGTH_LONG);
                    toast.show();

                    // Same return target and flags as the close button.
                    Intent intent;
                    if (stakeholderId != null) {
                        intent = new Intent(RequestTaxationSummaryActivity.this, ExternalPartiesDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("stakeholder_id", stakeholderId);
                    } else if (taskId != null) {
                        intent = new Intent(RequestTaxationSummaryActivity.this, TodoDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("task_id", taskId);
                    } else {
                        intent = new Intent(RequestTaxationSummaryActivity.this, ChecklistFragment.class);
                    }
                    finish();
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.taxation_request_failed, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
    }

    /**
     * Builds the request from userData. Each house number is split into number and suffix at any
     * run of non-[A-Za-z0-9] characters and at every digit/letter boundary. For example, "12A" and
     * "12-A" give "12" and "A". "12A-3" gives "12", "A" and "3", and only the first two are used.
     * Letters of either case are kept as typed: "12a" gives "12" and "a". A leading separator
     * yields an empty first element: " 12" gives number "" and suffix "12".
     */
    private RequestTaxationRequest makeRequest() {
        // Both house number keys must be present, because split is called on the value directly.
        // An empty value splits into one empty element, so the number and the suffix both become
        // "".
        String housenumberNumber = userData.get("current_housenumber");
        String[] splitHousenumberByNumberAndLetter = housenumberNumber.split("[^A-Za-z0-9]+|(?<=[A-Za-z])(?=[0-9])|(?<=[0-9])(?=[A-Za-z])");
        String housenumber = splitHousenumberByNumberAndLetter[0];
        housenumber = housenumber.replace(" ", "");
        String housenumberSuffix;
        // If the housenumber consists of a number and letter and/or suffix
        if (splitHousenumberByNumberAndLetter.length > 1) {
            housenumberSuffix = splitHousenumberByNumberAndLetter[1];
            housenumberSuffix = housenumberSuffix.replace(" ", "");
        } else {
            housenumberSuffix = "";
        }

        String  taxationHousenumberNumber = userData.get("taxation_housenumber");
        // The taxation address is split the same way: "7b" gives number "7" and suffix "b".
        String[] splitTaxationHousenumberByNumberAndLetter = taxationHousenumberNumber.split("[^A-Za-z0-9]+|(?<=[A-Za-z])(?=[0-9])|(?<=[0-9])(?=[A-Za-z])");
        String taxationHousenumber = splitTaxationHousenumberByNumberAndLetter[0];
        taxationHousenumber = taxationHousenumber.replace(" ", "");
        String taxationHousenumberSuffix;
        if (splitTaxationHousenumberByNumberAndLetter.length > 1) {
            taxationHousenumberSuffix = splitTaxationHousenumberByNumberAndLetter[1];
            taxationHousenumberSuffix = taxationHousenumberSuffix.replace(" ", "");
        } else {
            taxationHousenumberSuffix = "";
        }

        RequestTaxationRequest request = new RequestTaxationRequest();
        request.setInitials(userData.get("firstletters"));
        request.setGender(userData.get("gender"));
        request.setLastname(userData.get("lastname"));
        request.setHousenumber(housenumber);
        request.setHousenumberSuffix(housenumberSuffix);
        request.setPostalcode(userData.get("current_postalcode"));
        request.setStreet(userData.get("current_street"));
        request.setCity(userData.get("current_city"));
        request.setPhonenumber(userData.get("phonenumber"));
        request.setEmail(userData.get("email"));
        request.setTaxationCity(userData.get("taxation_city"));
        request.setTaxationHousenumber(taxationHousenumber);
        request.setTaxationHousenumberSuffix(taxationHousenumberSuffix);
        request.setTaxationPostalcode(userData.get("taxation_postalcode"));
        // price must hold a plain integer string. "250000" parses, while "250.000" or an empty
        // value throws NumberFormatException, and the request is never sent.
        request.setTaxationPrice(Integer.parseInt(userData.get("price")));
        request.setTaxationStreet(userData.get("taxation_street"));
        // Only the exact string "true" counts as NHG; "True", "1" or "yes" all give false.
        request.setTaxationNHG(userData.get("nhg").equals("true"));
        request.setTaxationMoneySupplier(userData.get("money_supplier"));
        request.setTaxationComment(userData.get("comment"));
        return request;
    }

    /**
     * Shows the raw form values; unlike makeRequest, house numbers appear unsplit, for example
     * "12A". String concatenation renders a missing value as "null" in the address lines. gender,
     * nhg, money_supplier and comment must be present, because methods are called on them.
     */
    private void fillInSummaryReport() {
        // Only the exact value "M" gets "Dhr."; every other non-null gender value gets "Mevr.".
        nameTextView.setText(userData.get("gender").equals("M") ?
                "Dhr. " + userData.get("firstletters") + " " + userData.get("lastname") :
                "Mevr. " + userData.get("firstletters") + " " + userData.get("lastname"));
        addressTextView.setText(userData.get("current_street") + " " + userData.get("current_housenumber"));
        postcodeCityTextView.setText(userData.get("current_postalcode") + ", " + userData.get("current_city"));
        phonenumberTextView.setText(userData.get("phonenumber"));
        emailTextView.setText(userData.get("email"));
        taxationStreetTextView.setText(userData.get("taxation_street") + " " + userData.get("taxation_housenumber"));
        taxationPostcodeCityTextView.setText(userData.get("taxation_postalcode") + ", " + userData.get("taxation_city"));
        // For example, price "250000" with nhg "true" shows "€ 250000 met nhg", and with any other
        // nhg value "€ 250000 zonder nhg".
        priceTextView.setText("\u20ac " + userData.get("price") + (userData.get("nhg").equals("true") ? " met nhg" :" zonder nhg"));
        // An empty supplier or comment leaves whatever text the layout gives those views.
        if (!userData.get("money_supplier").isEmpty()) {
            moneySupplierTextView.setText(userData.get("money_supplier"));
        }
        if (!userData.get("comment").isEmpty()) {
            commentTextView.setText(userData.get("comment"));
        }
    }
}
