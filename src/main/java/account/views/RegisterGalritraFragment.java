/*
 * Registration screen. It mirrors the login screen, but its social buttons are in REGISTER mode.
 * Clicks still call the inherited login method with the same arguments: false for Facebook and
 * Google, true for anonymous. It also underlines two text views for the terms and privacy links. A
 * tap on either logs a tracking event and then opens the URL from a string resource in a browser
 * through ACTION_VIEW.
 */
package account.views;

import account.GalritraAccountLoginFragment;
import account.LoginTypes;
import account.GalritraAccountPiwikManager;
import account.SocialLoginButton;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nl.galritra.wonen.woontodo.monliaccount.R;

public class RegisterGalritraFragment extends GalritraAccountLoginFragment {
    private TextView tvPrivacyTerms;
    private TextView tvTermsOfUse;
    private ProgressDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, container, false);

        tvTermsOfUse = (TextView) v.findViewById(R.id.tvTermsOfUse);
        tvPrivacyTerms = (TextView) v.findViewById(R.id.tvPrivacyTerms);
        // Must run after both text views are found, because it dereferences both fields.
        setUserAndPrivacyText();

        SocialLoginButton btnFacebookRegister = (SocialLoginButton) v.findViewById(R.id.btnRegisterWithFacebook);
        // REGISTER mode only changes the button setup. Its click makes the same login call as the
        // Facebook button on the login screen.
        btnFacebookRegister.setButtonModi(SocialLoginButton.ButtonMode.REGISTER, SocialLoginButton.SocialMode.MODE_FACEBOOK);
        btnFacebookRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(false, LoginTypes.LOGIN_TYPE_FACEBOOK);
            }
        });

        SocialLoginButton btnGoogleRegister = (SocialLoginButton) v.findViewById(R.id.btnRegisterWithGoogle);
        btnGoogleRegister.setButtonModi(SocialLoginButton.ButtonMode.REGISTER, SocialLoginButton.SocialMode.MODE_GOOGLE);
        btnGoogleRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(false, LoginTypes.LOGIN_TYPE_GOOGLE);
            }
        });

        Button skipLogin = (Button) v.findViewById(R.id.btnAnonymousRegister);

        skipLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous path passes true, unlike the social buttons.
                login(true, LoginTypes.LOGIN_TYPE_ANONYMOUS);
            }
        });

        return v;
    }

    private void setUserAndPrivacyText() {
        // OR-ing in UNDERLINE_TEXT_FLAG adds the underline while keeping the paint flags already
        // set.
        tvTermsOfUse.setPaintFlags(tvTermsOfUse.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyTerms.setPaintFlags(tvPrivacyTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tvPrivacyTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before startActivity, so the event is recorded even if launching
                // the browser intent then throws.
                GalritraAccountPiwikManager.trackWithUpReference(GalritraAccountPiwikManager.CATEGORY_TERMS, "TermsClicked", "Privacy");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.PrivacyURL)));
                startActivity(browserIntent);
            }
        });

        tvTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same category and action as the privacy link. Only the label, "TermsOfUse"
                // versus "Privacy", tells the two taps apart.
                GalritraAccountPiwikManager.trackWithUpReference(GalritraAccountPiwikManager.CATEGORY_TERMS, "TermsClicked", "TermsOfUse");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.TermsOfUseURL)));
                startActivity(browserIntent);
            }
        });
    }
}
