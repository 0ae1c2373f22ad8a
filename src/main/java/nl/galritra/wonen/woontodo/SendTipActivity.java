/*
 * A button click reads the text field. Blank input is rejected with a field error; otherwise a
 * single name-value pair is posted through an AsyncPostRequest subclass to the address from the
 * build config. When the post ends, onPostExecute runs: success shows a short toast and closes the
 * screen. Any other outcome shows an error dialog and keeps the screen with the tip still typed
 * in, so the user can send again.
 */
package nl.galritra.wonen.woontodo;

import account.Http.AsyncPostRequest;
import account.Http.WebResponse;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nl.galritra.wonen.woontodo.Helpers.WebCall.ErrorDialogDisplayer;

/**
 * Sends the tip typed in to the send-tip address as the form field "tip".
 */
public class SendTipActivity extends AppCompatActivity {

    /**
     * This is a field because sendTip reads it at click time, not during onCreate.
     */
    private EditText tipEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_tip);

        tipEditText = (EditText) findViewById(R.id.tip_edit_text);
        Button sendButton = (Button) findViewById(R.id.send_tip_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTip();
            }
        });
    }

    /**
     * An empty (or blank) tip is not sent; the field shows why.
     */
    private void sendTip() {
        String tip = tipEditText.getText().toString();
        // trim means whitespace-only text such as "   " is refused, but the untrimmed text is what
        // gets sent.
        if (tip.trim().isEmpty()) {
            tipEditText.setError(getString(R.string.send_tip_empty));
            return;
        }

        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("tip", tip));
        // The address is the execute argument; the form fields go to the constructor.
        new SendTipRequest(this, params).execute(BuildConfig.GALRITRA_SENDTIP_URL);
    }

    /**
     * A null response means no connection or a timeout, and is shown as a failure like any other.
     */
    private class SendTipRequest extends AsyncPostRequest {

        SendTipRequest(Context context, List<Pair<String, String>> params) {
            super(context, params);
        }

        @Override
        protected void onPostExecute(WebResponse webResponse) {
            super.onPostExecute(webResponse);
            // finish runs only on success, so after a failure the typed tip stays in the field.
            if (webResponse != null && webResponse.success) {
                Toast.makeText(SendTipActivity.this, R.string.send_tip_sent, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                ErrorDialogDisplayer.displayErrorDialog(SendTipActivity.this, getString(R.string.error_title), getString(R.string.send_tip_failed));
            }
        }
    }
}
