package nl.galritra.wonen.woontodo.Helpers.WebCall;

import android.app.AlertDialog;
import android.content.Context;

public class ErrorDialogDisplayer {

    /**
     * Shows the title and message with an OK button that closes the dialog.
     */
    public static void displayErrorDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
