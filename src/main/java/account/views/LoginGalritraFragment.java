/*
 * Login screen. It inflates fragment_login and wires three buttons to the inherited login(boolean,
 * type) method. The Facebook and Google buttons pass false with their own login type. The
 * anonymous button passes true with LOGIN_TYPE_ANONYMOUS.
 */
package account.views;

import account.GalritraAccountLoginFragment;
import account.LoginTypes;
import account.SocialLoginButton;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nl.galritra.wonen.woontodo.monliaccount.R;

public  class LoginGalritraFragment extends GalritraAccountLoginFragment {

    private SocialLoginButton loginFacebook;
    private SocialLoginButton loginGoogle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v  = inflater.inflate(R.layout.fragment_login, container, false);
        loginFacebook = (SocialLoginButton)v.findViewById(R.id.btnLoginWithFacebook);
        // LOGIN mode, where the register screen uses REGISTER. The click handler below is the same
        // in both screens.
        loginFacebook.setButtonModi(SocialLoginButton.ButtonMode.LOGIN, SocialLoginButton.SocialMode.MODE_FACEBOOK);

        loginFacebook.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                login(false, LoginTypes.LOGIN_TYPE_FACEBOOK);
            }
        });

        loginGoogle = (SocialLoginButton)v.findViewById(R.id.btnLoginWithGoogle);
        loginGoogle.setButtonModi(SocialLoginButton.ButtonMode.LOGIN, SocialLoginButton.SocialMode.MODE_GOOGLE);

        loginGoogle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                login(false, LoginTypes.LOGIN_TYPE_GOOGLE);
            }
        });

        // A plain Button rather than a SocialLoginButton, so no button mode is set on it.
        Button skipLogin = (Button)v.findViewById(R.id.btnAnonymousLogin);

        skipLogin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The only call that passes true, always paired with the anonymous type.
                login(true, LoginTypes.LOGIN_TYPE_ANONYMOUS);
            }
        });

        return v;
    }
}
