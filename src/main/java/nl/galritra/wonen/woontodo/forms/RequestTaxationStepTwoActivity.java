package nl.galritra.wonen.woontodo.forms;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.HashMap;

import nl.galritra.wonen.woontodo.Helpers.Validators.InputValidationHelper;
import nl.galritra.wonen.woontodo.Helpers.Validators.TextValidator;
import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

/**
 * Activity for the second step of the taxation request process.
 * In this activity the user fills in the address and price of the home to be taxed,
 * the money supplier and whether NHG applies.
 */
public class RequestTaxationStepTwoActivity extends RequestTaxationStepActivity {

    //GUI references
    private TextInputLayout postcodeTextInputLayout;
    private TextInputEditText postcodeEditText;
    private TextInputLayout housenumberTextInputLayout;
    private TextInputEditText housenumberEditText;
    private TextView addressTextView;
    private TextInputLayout priceTextInputLayout;
    private TextInputEditText priceEditText;
    private TextInputEditText moneySupplierEditText;
    private ToggleButton nhgToggle;


    /**
     * Holds the street from the latest lookup reply; null until a reply arrives.
     */
    private String street;
    /**
     * Holds the city from the latest lookup reply; null until a reply arrives.
     */
    private String city;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_taxation_step_two);

        //Step view setup
        initStepViewLayout();
        activateStep(2);

        //Set back button in toolbar to visible
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Get the references to the views in the layout
        postcodeTextInputLayout = (TextInputLayout) findViewById(R.id.postcode_input_layout);
        postcodeEditText = (TextInputEditText) findViewById(R.id.postcode_edit_text);
        housenumberTextInputLayout = (TextInputLayout) findViewById(R.id.housenumber_input_layout);
        housenumberEditText = (TextInputEditText) findViewById(R.id.housenumber_edit_text);
        addressTextView = (TextView) findViewById(R.id.streetname_city_textview);
        priceTextInputLayout = (TextInputLayout) findViewById(R.id.price_input_layout);
        priceEditText = (TextInputEditText) findViewById(R.id.price_edit_text);
        moneySupplierEditText = (TextInputEditText) findViewById(R.id.money_supplier_edit_text);
        nhgToggle = (ToggleButton) findViewById(R.id.nhg_toggle_button);

        //Set validator onto the fields
        setupFieldValidators();

        //Set listener for the NEXT button
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Continue to step 3
                Intent nextIntent = new Intent(getBaseContext(), RequestTaxationStepThreeActivity.class);
                appendUserData();
                startActivity(nextIntent);
                String category = "TaxationRequest";
                String action = "Step 2 Finished";
                String name = "Completed Step 2";
                trackEvent(category, action, name);
            }
        });
    }

    /**
     * Add the filled in information to the HashMap with user data.
     */
    private void appendUserData(){
        HashMap<String, String> userData = getUserData();
        userData.put("taxation_postalcode", postcodeEditText.getText().toString());
        userData.put("taxation_housenumber", housenumberEditText.getText().toString());
        userData.put("taxation_street", street);
        userData.put("taxation_city", city);
        userData.put("price", priceEditText.getText().toString());
        // The map holds only strings, so the toggle state is stored as "true" or "false".
        userData.put("nhg", nhgToggle.isChecked()?"true":"false");
        // The money supplier has no validator and is not required for Next; an empty field is
        // stored as "".
        userData.put("money_supplier", moneySupplierEditText.getText().toString());
    }

    /**
     * Setup of the validation functions on the fields
     */
    private void setupFieldValidators(){
        postcodeEditText.addTextChangedListener(new TextValidator(postcodeEditText) {

            @Override
            public void validate(TextView textView, String text) {
                if(InputValidationHelper.isNullOrEmpty(text) || !InputValidationHelper.isValidPostalcode(text)){
                    postcodeTextInputLayout.setError(getResources().getString(R.string.taxation_request_invalid_postalcode));
                    // Clearing the address makes validateCompleteForm fail, so an earlier address
                    // cannot keep Next enabled.
                    addressTextView.setText("");
                }else{
                    postcodeTextInputLayout.setError(null);
                }
                findAddress();
                validateCompleteForm();
            }
        });

        housenumberEditText.addTextChangedListener(new TextValidator(housenumberEditText) {

            @Override
            public void validate(TextView textView, String text) {
                if(InputValidationHelper.isNullOrEmpty(text) || !InputValidationHelper.containsNumber(text)){
                    housenumberTextInputLayout.setError(getResources().getString(R.string.taxation_request_invalid_housenumber));
                    // Same reason as for the postcode: a stale address must not count once the
                    // house number is invalid.
                    addressTextView.setText("");
                }else{
                    housenumberTextInputLayout.setError(null);
                }
                // Always called; findAddress only sends a request when both postcode and house
                // number are non-empty and error-free.
                findAddress();
                validateCompleteForm();
            }
        });

        priceEditText.addTextChangedListener(new TextValidator(priceEditText) {
            @Override
            public void validate(TextView textView, String text) {
                // parseInt below only runs on text that isNumeric has accepted.
                if(InputValidationHelper.isNullOrEmpty(text) || !InputValidationHelper.isNumeric(text)){
                    priceTextInputLayout.setError(getResources().getString(R.string.taxation_request_invalid_price));
                }else{
                    priceTextInputLayout.setError(null);
                    TextView nhgDisabledTextView = (TextView) findViewById(R.id.nhg_not_available_text);
                    // At or above the limit, NHG is forced off and locked, e.g. 245000 locks it.
                    // At 244999 the toggle is enabled again, but stays unchecked until the user
                    // turns it back on.
                    if(Integer.parseInt(text)>=245000){
                        nhgToggle.setChecked(false);
                        nhgToggle.setEnabled(false);
                        nhgDisabledTextView.setVisibility(View.VISIBLE);
                    }else{
                        nhgToggle.setEnabled(true);
                        nhgDisabledTextView.setVisibility(View.GONE);
                    }
                }
                validateCompleteForm();
            }
        });
    }

    /**
     * Check whether all fields are filled in and validated correctly.
     * If this is the case the NEXT button will be enabled, otherwise the button will be disabled.
     * This validation is performed on every (keypress), so it doesnt matter if the keyboard remains open.
     */
    private void validateCompleteForm(){
        // Next needs postcode, house number and price non-empty and error-free, and an address
        // that is non-empty and not shown in red. Money supplier and NHG are optional.
        if(!postcodeEditText.getText().toString().isEmpty() && postcodeTextInputLayout.getError()==null &&
                !housenumberEditText.getText().toString().isEmpty() && housenumberTextInputLayout.getError()==null &&
                !priceEditText.getText().toString().isEmpty() && priceTextInputLayout.getError()==null &&
                !addressTextView.getText().toString().isEmpty() && (addressTextView.getCurrentTextColor()!=Color.RED)){
            enableNextButton();
        }else{
            disableNextButton();
        }
    }

    /**
     * Try to find the street name and city belonging to the current input data
     */
    private void findAddress(){
        //Check whether both valid postalcode and valid number inserted
        if(!postcodeEditText.getText().toString().isEmpty() && postcodeTextInputLayout.getError()==null &&
                !housenumberEditText.getText().toString().isEmpty() && housenumberTextInputLayout.getError()==null){
            // Each validator pass with both fields valid starts a new lookup.
            makepostalcodeApiCall(postcodeEditText.getText().toString(), housenumberEditText.getText().toString(), new SwaggerManager.GetAddressByPostalcodeAndHousenumberCallback() {
                @Override
                public void foundAddress(final String foundCity, final String foundStreet) {

                    // City and street are set on the thread that delivers the callback. Only the
                    // view update is posted to the UI thread.
                    city = foundCity;
                    street = foundStreet;

                    // An empty city or street counts as not found and shows the no-address
                    // message in red, which keeps Next disabled. A found address gets the layout's
                    // colour back. Either way the form check runs again.
                    if (!city.isEmpty() && !street.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addressTextView.setText(street + ", " + city);
                                addressTextView.setTextColor(ContextCompat.getColor(RequestTaxationStepTwoActivity.this, R.color.title_color));
                                validateCompleteForm();
                            }
                        });
                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addressTextView.setText(R.string.no_address_found_error);
                                addressTextView.setTextColor(Color.RED);
                                validateCompleteForm();
                            }
                        });
                    }
                }

                @Override
                public void error() {
                    //If error, notify user
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed request shows the same red no-address message as an empty
                            // reply, and the form check then disables Next, so the street and city
                            // of an earlier reply are not passed on.
                            addressTextView.setText(R.string.no_address_found_error);
                            addressTextView.setTextColor(Color.RED);
                            validateCompleteForm();
                        }
                    });

                }
            });
        }
    }

    /**
     * Send a request to get the data belonging to the inserted postalcode and housenumber.
     * @param postalcode Postalcode received from user
     * @param housenumber Housenumber received from user
     * @param callback Callback definition to pass the response from the web service along
     */
    private void makepostalcodeApiCall(String postalcode, String housenumber, SwaggerManager.GetAddressByPostalcodeAndHousenumberCallback callback){
        SwaggerManager swaggerManager = SwaggerManager.getInstance();
        swaggerManager.getAddressByPostalcodeAndHousenumber(getApplicationContext(), postalcode, housenumber, callback);
    }


}
