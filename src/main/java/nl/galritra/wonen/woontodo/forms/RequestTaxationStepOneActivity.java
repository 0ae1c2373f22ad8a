package nl.galritra.wonen.woontodo.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import io.swagger.client.model.GalritraProfileContractGetProfileResponse;

import java.util.HashMap;

import nl.galritra.wonen.woontodo.Helpers.Validators.InputValidationHelper;
import nl.galritra.wonen.woontodo.Helpers.Validators.TextValidator;
import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

/**
 * Activity for the first step of the taxation request process.
 * In this activity the user can change and complete his personal data.
 */
public class RequestTaxationStepOneActivity extends RequestTaxationStepActivity {

    //GUI references
    private TextInputLayout firstletterInputLayout;
    private TextInputLayout postalcodeInputLayout;
    private TextInputLayout housenumberInputLayout;
    private TextInputLayout phonenumberInputLayout;
    private TextView addressTextView;
    private TextInputEditText firstletterEditText;
    private TextInputEditText postalcodeEditText;
    private TextInputEditText housenumberEditText;
    private TextInputEditText phonenumberEditText;

    /**
     * Holds the street from the latest address lookup reply. It stays null until a reply arrives,
     * and appendUserData stores it as is.
     */
    private String street;
    /**
     * Holds the city from the latest address lookup reply. It stays null until a reply arrives,
     * and appendUserData stores it as is.
     */
    private String city;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_taxation_step_one);

        //Step view setup
        initStepViewLayout();
        activateStep(1);

        //ActionBar back button setup
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Get references to views in layout
        TextView welcomeTextVield = (TextView) findViewById(R.id.welcome_textview);
        firstletterInputLayout = (TextInputLayout) findViewById(R.id.firstletters_input_layout);
        firstletterEditText = (TextInputEditText) findViewById(R.id.firstletters_edit_text);
        postalcodeInputLayout = (TextInputLayout) findViewById(R.id.postalcode_input_layout);
        postalcodeEditText = (TextInputEditText) findViewById(R.id.postalcode_edit_text);
        housenumberInputLayout = (TextInputLayout) findViewById(R.id.housenumber_input_layout);
        housenumberEditText = (TextInputEditText) findViewById(R.id.housenumber_edit_text);
        addressTextView = (TextView) findViewById(R.id.streetname_city_textview);
        phonenumberInputLayout = (TextInputLayout) findViewById(R.id.phonenumber_input_layout);
        phonenumberEditText = (TextInputEditText) findViewById(R.id.phonenumber_edit_text);

        // The validators must be attached before loadUserData runs. Its setText calls then fire
        // them, so profile values get checked, flagged and looked up like typed input.
        setupFieldValidators();

        //Set welcome text depending on gender
        welcomeTextVield.setText(getUserData().get("gender").equals("M") ? "Beste meneer " + getUserData().get("lastname") : "Beste mevrouw " + getUserData().get("lastname"));


        //Next button click listener
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Continue to step 2
                Intent nextIntent = new Intent(RequestTaxationStepOneActivity.this, RequestTaxationStepTwoActivity.class);
                // This intent carries no extras. This step's values reach later steps only through
                // the shared user data map filled here.
                appendUserData();
                startActivity(nextIntent);
                String category = "TaxationRequest";
                String action = "Step 1 Finished";
                String name = "Completed Step 1";
                trackEvent(category, action, name);
            }
        });


        //Load the current user data from the web service
        loadUserData();

    }

    /**
     * Add the filled in data to HashMap with user data
     */
    private void appendUserData(){
        HashMap<String, String> userData = getUserData();
        userData.put("firstletters", firstletterEditText.getText().toString());
        userData.put("current_postalcode", postalcodeEditText.getText().toString());
        userData.put("current_housenumber", housenumberEditText.getText().toString());
        userData.put("current_street", street);
        userData.put("current_city", city);
        userData.put("phonenumber", phonenumberEditText.getText().toString());
    }

    /**
     * Setup of the validation functions on the fields
     */
    private void setupFieldValidators(){
        //Add validator to firstletter input field
        firstletterEditText.addTextChangedListener(new TextValidator(firstletterEditText) {
            @Override
            public void validate(TextView textView, String text) {
                // Initials are only required to be non-empty; no format is checked.
                if(InputValidationHelper.isNullOrEmpty(text)){
                    firstletterInputLayout.setError(getString(R.string.taxation_request_required_initials));
                }else{
                    firstletterInputLayout.setError(null);
                }
                validateCompleteForm();
            }
        });

        //Add validator to postalcode input field
        postalcodeEditText.addTextChangedListener(new TextValidator(postalcodeEditText) {

            @Override
            public void validate(TextView textView, String text) {
                if(InputValidationHelper.isNullOrEmpty(text) || !InputValidationHelper.isValidPostalcode(text)){
                    postalcodeInputLayout.setError(getString(R.string.taxation_request_invalid_postalcode));
                    // Clearing the address makes validateCompleteForm fail, so an address from
                    // earlier valid input cannot keep Next enabled.
                    addressTextView.setText("");
                }else{
                    postalcodeInputLayout.setError(null);
                }
                // Always called, because findAddress itself skips the request unless both postal
                // code and house number are non-empty and error-free.
                findAddress();
                validateCompleteForm();
            }
        });

        //Add validator to housenumber input field
        housenumberEditText.addTextChangedListener(new TextValidator(housenumberEditText) {
            @Override
            public void validate(TextView textView, String text) {
                if(InputValidationHelper.isNullOrEmpty(text) || !InputValidationHelper.containsNumber(text)){
                    housenumberInputLayout.setError(getString(R.string.taxation_request_invalid_housenumber));
                    // Same reason as for the postal code: a stale address must not count once the
                    // house number is invalid.
                    addressTextView.setText("");
                }else{
                    housenumberInputLayout.setError(null);
                }
                findAddress();
                validateCompleteForm();
            }
        });

        //Add validator to phonenumber input field
        phonenumberEditText.addTextChangedListener(new TextValidator(phonenumberEditText) {
            @Override
            public void validate(TextView textView, String text) {
                if(InputValidationHelper.isNullOrEmpty(text) || !InputValidationHelper.isValidPhonenumber(text)){
                    phonenumberInputLayout.setError(getString(R.string.taxation_request_invalid_phonenumber));
                }else{
                    phonenumberInputLayout.setError(null);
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
        // The error checks alone are not enough, since a field never edited has no error but is
        // still empty. Next also needs a looked-up address that is neither blank nor the
        // no-address message.
        if(!firstletterEditText.getText().toString().isEmpty()&&
                !postalcodeEditText.getText().toString().isEmpty() &&
                !housenumberEditText.getText().toString().isEmpty() &&
                !addressTextView.getText().toString().isEmpty() && !addressTextView.getText().toString().equals(getResources().getString(R.string.no_address_found_error))&&
                !phonenumberEditText.getText().toString().isEmpty() &&
                firstletterInputLayout.getError()==null &&
                postalcodeInputLayout.getError()==null && housenumberInputLayout.getError()==null && phonenumberInputLayout.getError()== null){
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
        if(!postalcodeEditText.getText().toString().isEmpty() && postalcodeInputLayout.getError()==null &&
                !housenumberEditText.getText().toString().isEmpty() && housenumberInputLayout.getError()==null){
            // Every validator pass with both fields valid starts a new lookup, so typing fires one
            // request per accepted keystroke. Replies may arrive out of order, so a reply for input
            // that has changed since is dropped.
            final String postalcode = postalcodeEditText.getText().toString();
            final String housenumber = housenumberEditText.getText().toString();
            makepostalcodeApiCall(postalcode, housenumber, new SwaggerManager.GetAddressByPostalcodeAndHousenumberCallback() {
                @Override
                public void foundAddress(final String foundCity, final String foundStreet) {
                    // The callback is not assumed to run on the main thread. Both the fields and
                    // the views are updated inside runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!postalcode.equals(postalcodeEditText.getText().toString()) || !housenumber.equals(housenumberEditText.getText().toString())) {
                                return;
                            }
                            // City and street are stored even when empty, so appendUserData always
                            // passes on the latest reply.
                            city = foundCity;
                            street = foundStreet;
                            // An empty city or street counts as not found. Either way the form
                            // check runs again for the new address text.
                            if (!city.isEmpty() && !street.isEmpty()) {
                                addressTextView.setText(street + ", " + city);
                                validateCompleteForm();
                            } else {
                                // validateCompleteForm compares against this exact string to keep
                                // Next disabled.
                                addressTextView.setText(R.string.no_address_found_error);
                                validateCompleteForm();
                            }
                        }
                    });
                }

                @Override
                public void error() {
                    //If error notify user
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!postalcode.equals(postalcodeEditText.getText().toString()) || !housenumber.equals(housenumberEditText.getText().toString())) {
                                return;
                            }
                            // Shows the same no-address message as an empty reply, so a failed
                            // request also blocks Next.
                            addressTextView.setText(R.string.no_address_found_error);
                            validateCompleteForm();
                        }
                    });
                }
            });
        }
    }

    /**
     * Send a request to get the data belonging to the inserted postalcode and housenumber
     * @param postalcode Postalcode inserted by the user
     * @param housenumber Housenumber inserted by the user
     * @param callback Callback to pass the response from the web service along
     */
    private void makepostalcodeApiCall(String postalcode, String housenumber, SwaggerManager.GetAddressByPostalcodeAndHousenumberCallback callback){
        SwaggerManager swaggerManager = SwaggerManager.getInstance();
        swaggerManager.getAddressByPostalcodeAndHousenumber(getApplicationContext(), postalcode, housenumber, callback);
    }

    /**
     * Get the profile of the user from the web service and fill in the available data into the fields.
     */
    private void loadUserData() {
        //Make api call
        SwaggerManager.getInstance().getProfile(getApplicationContext(), new SwaggerManager.GetProfileCallback() {
            @Override
            public void receivedProfile(final GalritraProfileContractGetProfileResponse profile) {
                //Parse result
                if(profile != null) {

                    //Do on main thread, so views can be accessed
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each setText fires the validators attached in onCreate, so error
                            // hints appear for invalid profile values.
                            firstletterEditText.setText(profile.getInitials());
                            phonenumberEditText.setText(profile.getMobilePhone());
                            // The address is optional in the profile. Without it the postal code
                            // and house number stay empty.
                            if(profile.getAddress()!=null) {
                                postalcodeEditText.setText(profile.getAddress().getPostalCode());
                                housenumberEditText.setText(profile.getAddress().getHousenumber());
                                findAddress();
                            }
                        }
                    });
                }
            }
        });
    }
}
