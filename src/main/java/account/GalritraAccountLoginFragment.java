/*
 * Starts logins through GalritraTokenManager and turns the handlers' app-local broadcasts into UI.
 * onCreate reads the token URL, initializes the manager and registers the receiver, and onDestroy
 * unregisters it. Actions are acted on only while the fragment is marked visible. A progress
 * dialog appears while a token is fetched and is dismissed on any other action. Success finishes
 * the host activity with RESULT_OK, and errors show an alert. Whether the dialog was showing
 * survives recreation through the saved state.
 */
package account;

import account.Http.InternetConnectivityChecker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import nl.galritra.wonen.woontodo.monliaccount.R;

/**
 * Base login screen. Subclasses call login(); the fragment needs a "GALRITRA_TOKEN_URL" argument and
 * reacts to Broadcaster actions.
 */
public abstract class GalritraAccountLoginFragment extends Fragment {

    private ProgressDialog dialog;
    /**
     * This starts false and only setUserVisibleHint changes it, so if the host never calls that
     * method, the receiver ignores every broadcast.
     */
    private boolean isVisibleToUser = false;
    /**
     * Read from the arguments in onCreate; every GalritraTokenManager lookup in this class uses
     * it.
     */
    private String GALRITRA_TOKEN_URL;
    private boolean signInAnonymous = false;

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (isVisibleToUser) {

                // Any action other than ACTION_GETTING_GALRITRA_TOKEN ends the wait, so the
                // progress dialog is dismissed before the action is handled.
                if (!action.equals(Broadcaster.ACTION_GETTING_GALRITRA_TOKEN)
                        && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // For example, ERROR_TIMEOUT, ERROR_BAD_RESPONSE_FB, ERROR_BAD_RESPONSE_GOOGLE and
                // ERROR_CLIENT_SIDE_ERROR all show the same client-side alert, while only
                // ERROR_BAD_RESPONSE_STS shows the login-failed alert.
                switch (action) {
                    case Broadcaster.ACTION_GOT_GALRITRA_TOKEN:
                        onLoggedIn();
                        break;
                    case Broadcaster.ACTION_GETTING_GALRITRA_TOKEN:
                        onGettingGalritraToken();
                        break;
                    case Broadcaster.ERROR_TIMEOUT:
                    case Broadcaster.ERROR_BAD_RESPONSE_FB:
                    case Broadcaster.ERROR_BAD_RESPONSE_GOOGLE:
                    case Broadcaster.ERROR_CLIENT_SIDE_ERROR:
                        errorClientSide();
                        break;
                    case Broadcaster.ERROR_BAD_RESPONSE_STS:
                        errorLogin();
                        break;
                    case Broadcaster.ERROR_NO_PERMISSION:
                        errorNoPermission();
                        break;
                    case Broadcaster.ERROR_NO_INTERNET:
                        errorNoInternet();
                        break;
                }
            }
        }
    };

    /**
     * This list must contain every action that onReceive handles; an action left out here is never
     * delivered to the receiver.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Broadcaster.ACTION_GOT_GALRITRA_TOKEN);
        filter.addAction(Broadcaster.ACTION_GETTING_GALRITRA_TOKEN);
        filter.addAction(Broadcaster.ERROR_TIMEOUT);
        filter.addAction(Broadcaster.ERROR_BAD_RESPONSE_FB);
        filter.addAction(Broadcaster.ERROR_BAD_RESPONSE_GOOGLE);
        filter.addAction(Broadcaster.ERROR_BAD_RESPONSE_STS);
        filter.addAction(Broadcaster.ERROR_CLIENT_SIDE_ERROR);
        filter.addAction(Broadcaster.ERROR_NO_PERMISSION);
        filter.addAction(Broadcaster.ERROR_NO_INTERNET);
        return filter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives as long as the fragment
        // instance rather than its view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        // onSaveInstanceState has already noted whether it showed, so it is shown again on restore.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null; if the key is absent, the URL is null and passed on as
        // null.
        GALRITRA_TOKEN_URL = getArguments().getString("GALRITRA_TOKEN_URL");

        // The manager is initialized before the receiver is registered and before any login can
        // start from this fragment.
        GalritraTokenManager.getInstance(GALRITRA_TOKEN_URL).init(getContext());
        // Register broadcast receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, getIntentFilter());

        // A recreated fragment has no dialog, so a new one is shown when the saved flag says the
        // old one was visible.
        if (savedInstanceState != null) {
            // Check if dialog was still showing
            boolean dialogWasShowing = savedInstanceState.getBoolean("DialogShowing", false);
            if (dialogWasShowing) {
                // Indeterminate dialog with an empty title, so only the loading message shows.
                dialog = ProgressDialog.show(getContext(), "", getString(R.string.LoadingMessage), true);
            }
        }

    }

    protected void onLoggedIn() {
        GalritraTokenManager.getInstance(GALRITRA_TOKEN_URL).getGalritraTokenString(getContext());
        // Finishes the host with RESULT_OK and no data, so the caller learns of success only from
        // the result code.
        getActivity().setResult(Activity.RESULT_OK, null);
        getActivity().finish();
    }

    protected void onGettingGalritraToken() {
        if (signInAnonymous) {
            signInAnonymous = false;
        }
        // Each ACTION_GETTING_GALRITRA_TOKEN shows a new dialog and overwrites the field, so only
        // the latest dialog is tracked for dismissal.
        dialog = ProgressDialog.show(getContext(), "", getString(R.string.LoadingMessage), true);
    }

    /**
     * Each error method builds and shows a new alert with no buttons; Builder.show creates a new
     * dialog every time.
     */
    protected void errorLogin() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(getString(R.string.LoginFailedMessage));
        dialog.setTitle(getString(R.string.LoginFailedTitle));
        dialog.show();
    }

    protected void errorNoInternet() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(getString(R.string.NoInternetMessage));
        dialog.setTitle(getString(R.string.NoInternetTitle));
        dialog.show();
    }

    protected void errorClientSide() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(getString(R.string.LoginFailedClientMessage));
        dialog.setTitle(getString(R.string.LoginFailedClientMessage));
        dialog.show();
    }

    protected void errorNoPermission() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(getString(R.string.PermissionNotGrantedMessage));
        dialog.setTitle(getString(R.string.LoginFailedTitle));
        dialog.show();
    }

    public void login(boolean signInAnonymous, int loginType) {
        // Without a network the manager is never called; the no-internet alert shows directly,
        // with no broadcast.
        if (InternetConnectivityChecker.isNetworkAvailable(getContext())) {

            // Tracks upgrades from anonymous login. An event is recorded only when the stored type
            // is anonymous and the new type is Facebook or Google, for example "Skip -> Google". A
            // switch to email is not tracked.
            if(GalritraTokenManager.getInstance(GALRITRA_TOKEN_URL).getLoginType(getContext()) == LoginTypes.LOGIN_TYPE_ANONYMOUS){
                String category = GalritraAccountPiwikManager.CATEGORY_SOCIAL_LOGIN;
                String event = "LoginWithSocialAfterSkip";
                String newLoginTypeName = LoginTypes.getLoginTypeName(loginType);
                if(loginType == LoginTypes.LOGIN_TYPE_FACEBOOK || loginType == LoginTypes.LOGIN_TYPE_GOOGLE){
                    GalritraAccountPiwikManager.trackWithUpReference(category, event, "Skip -> " + newLoginTypeName);
                }
            }

            this.signInAnonymous = signInAnonymous;
            GalritraTokenManager.getInstance(GALRITRA_TOKEN_URL).logIn(getActivity(), loginType);
        } else {
            errorNoInternet();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context context = getContext();
        // Passes every result on to GalritraTokenManager; the Facebook and Google handlers
        // complete sign-in only when their onActivityResult receives it.
        GalritraTokenManager.getInstance(GALRITRA_TOKEN_URL).onActivityResult(requestCode, resultCode, data, context);
        Log.d("Accepted","onActivityResult: ");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // If no dialog was ever created nothing is saved, and onCreate then reads the default
        // false.
        if (dialog != null) {
            // Store whether the dialog was still showing so it can be restored.
            outState.putBoolean("DialogShowing", dialog.isShowing());
        }
        super.onSaveInstanceState(outState);
    }
}
