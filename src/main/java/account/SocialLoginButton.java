/*
 * Button that styles itself for one of two social providers and labels itself for logging in or
 * for registering. setButtonModi builds the label from a mode string plus a provider string, and
 * sets the provider's background, leading icon and bold type. The constructors only pass through
 * to AppCompatButton, so nothing is styled until setButtonModi is called.
 */
package account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import nl.galritra.wonen.woontodo.monliaccount.R;

public class SocialLoginButton extends AppCompatButton
{
    public enum ButtonMode
    {
        LOGIN,
        REGISTER,
    }

    public enum SocialMode
    {
        MODE_FACEBOOK,
        MODE_GOOGLE
    }

    public SocialLoginButton(Context context)
    {
        super(context);
    }

    public SocialLoginButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SocialLoginButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calling this again replaces the text, background and icon, but the white text colour set in
     * Facebook mode remains after a switch to Google mode.
     */
    public void setButtonModi(ButtonMode buttonMode, SocialMode socialMode)
    {
        // The label is the mode string, a space, then the provider string; LOGIN with MODE_GOOGLE
        // gives the LoginWith text, a space and the Google text.
        String buttonText = "";
        switch (buttonMode)
        {
            case LOGIN:
                buttonText += this.getContext().getString(R.string.LoginWith);
                break;
            case REGISTER:
                buttonText += this.getContext().getString(R.string.RegisterWith);
                break;
        }

        switch (socialMode)
        {
            case MODE_FACEBOOK:
                this.setBackgroundResource(R.drawable.button_facebook_register);
                // The Google mode leaves the text colour unchanged.
                this.setTextColor(Color.WHITE);
                buttonText += " " + this.getContext().getString(R.string.Facebook);
                // The icon goes at the start, with no drawable on the other three sides.
                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook, 0, 0, 0);
                this.setTypeface(null, Typeface.BOLD);
                break;
            case MODE_GOOGLE:
                this.setBackgroundResource(R.drawable.button_google_register);
                buttonText += " " + this.getContext().getString(R.string.Google);
                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.google_icon, 0, 0, 0);
                this.setTypeface(null, Typeface.BOLD);
                break;
        }
        this.setText(buttonText);
    }
}
