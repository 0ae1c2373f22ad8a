package nl.galritra.wonen.woontodo.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import java.util.HashMap;

import nl.galritra.wonen.woontodo.R;

/**
 * Activity for the third step of the taxation request process.
 * In this activity the user can add a comment about the home if he wants to.
 */
public class RequestTaxationStepThreeActivity extends RequestTaxationStepActivity {

    //GUI references
    private MultiAutoCompleteTextView commentEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_taxation_step_three);

        //Step view setup
        initStepViewLayout();
        activateStep(3);

        //ActionBar back button setup
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Get references to views in layout
        commentEditText = (MultiAutoCompleteTextView) findViewById(R.id.comment_text_view);

        //Next button listener for this step
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Step 4 - Summary
                Intent summaryIntent = new Intent(getBaseContext(), RequestTaxationSummaryActivity.class);
                // Must run before putExtra, so the comment is in the map that goes into the
                // intent.
                appendUserData();
                // Unlike the earlier steps, the summary gets the whole map plus the stakeholder
                // and task ids as extras.
                summaryIntent.putExtra("user_data", getUserData());
                summaryIntent.putExtra("stakeholder_id", stakeholderId);
                summaryIntent.putExtra("task_id", taskId);
                startActivity(summaryIntent);
                String category = "TaxationRequest";
                String action = "Step 3 Finished";
                String name = "Completed Step 3";
                trackEvent(category, action, name);
            }
        });

        // The comment is optional, so Next is enabled at once without any validator. An empty
        // comment is stored as "".
        enableNextButton();
    }

    /**
     * Add comment to user_data HashMap
     */
    private void appendUserData(){
        //Get user data from the previous steps and extend it with data from this step
        HashMap<String, String> userData = getUserData();
        userData.put("comment", commentEditText.getText().toString());
    }
}
