/*
 * A base TextWatcher for field validation: subclasses supply validate, and each edit of the
 * watched view ends in one call to it, while the two earlier watcher callbacks do nothing.
 */
package nl.galritra.wonen.woontodo.Helpers.Validators;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Calls validate with the field's whole text after each change.
 */
public abstract class TextValidator implements TextWatcher {

    private final TextView textView;

    public TextValidator(TextView textView) {
        this.textView = textView;
    }

    public abstract void validate(TextView textView, String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is read back from the view given to the constructor, not from s, so the watcher
        // should be added to that same view.
        validate(textView, textView.getText().toString());
    }
}
