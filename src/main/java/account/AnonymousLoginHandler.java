/*
 * Logs the user in without an account: on first use it generates a random username and password,
 * keeps them in SecureStorage, and sends them with grant type "password" through the inherited
 * getGalritraToken. getInstance returns one shared instance. Later calls ignore their URL
 * argument. Refreshing reuses the stored pair. Logging out deletes the pair, so the next login
 * generates a new one.
 */
package account;

import account.Encryption.SecureStorage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.util.UUID;

class AnonymousLoginHandler extends GalritraLoginHandler {
    private static AnonymousLoginHandler instance;
    private static final String KEY_ANONYMOUS_USERNAME = "AnonymousLoginHandler.username";
    private static final String KEY_ANONYMOUS_PASSWORD = "AnonymousLoginHandler.password";

    private AnonymousLoginHandler(String galritra_token_url) {
        super(galritra_token_url);
    }

    @Override
    public int getLoginType() {
        return LoginTypes.LOGIN_TYPE_ANONYMOUS;
    }

    @Override
    public String getGrantType() {
        return "password";
    }

    @Override
    public void refreshToken(Context context) {
        // Unlike login, this does not generate missing values, so whatever SecureStorage returns
        // is passed on unchanged.
        getGalritraToken(context, getUsername(context), getPassword(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Context context) {

    }

    /**
     * Only the first call's URL is used; later calls return the same instance whatever URL they
     * pass.
     */
    public static AnonymousLoginHandler getInstance(String galritra_token_url) {
        if (instance == null) {
            instance = new AnonymousLoginHandler(galritra_token_url);
        }
        return instance;
    }

    @Override
    public void login(FragmentActivity activity) {

        // Get username and password if they are saved
        String username = getUsername(activity);
        String password = getPassword(activity);

        // Generate username and password if missing
        if (username == null) {
            username = generateUsername();
            // Saving at once makes refreshToken and later logins reuse the same identity.
            saveUsername(activity, username);
        }
        if (password == null) {
            password = generatePassword();
            savePassword(activity, password);
        }

        // Marks the inherited login-in-progress flag before the token request starts.
        isLoggingIn = true;
        getGalritraToken(activity, username, password);
    }

    @Override
    public void logOut(FragmentActivity activity) {
        // The base logout runs first, then both stored values are removed, so the next login
        // creates a fresh identity.
        super.logOut(activity);
        SecureStorage secureStorage = new SecureStorage(activity);
        secureStorage.remove(KEY_ANONYMOUS_USERNAME);
        secureStorage.remove(KEY_ANONYMOUS_PASSWORD);
    }

    private String generateUsername() {
        // Username made of two random UUIDs
        String usernamePartOne = UUID.randomUUID().toString();
        String usernamePartTwo = UUID.randomUUID().toString();
        // Each UUID string is 36 characters, so the username is 72 characters long.
        return usernamePartOne + usernamePartTwo;
    }

    private String generatePassword() {
        return UUID.randomUUID().toString();
    }

    /**
     * Each helper builds a new SecureStorage over the given context; both keys are prefixed with
     * the class name.
     */
    private void saveUsername(Context context, String username) {
        SecureStorage secureStorage = new SecureStorage(context);
        secureStorage.write(KEY_ANONYMOUS_USERNAME, username);
    }

    private void savePassword(Context context, String password) {
        SecureStorage secureStorage = new SecureStorage(context);
        secureStorage.write(KEY_ANONYMOUS_PASSWORD, password);
    }

    private String getUsername(Context context) {
        SecureStorage secureStorage = new SecureStorage(context);
        return secureStorage.read(KEY_ANONYMOUS_USERNAME);
    }

    private String getPassword(Context context) {
        SecureStorage secureStorage = new SecureStorage(context);
        return secureStorage.read(KEY_ANONYMOUS_PASSWORD);
    }

    /**
     * Wraps the pair in AccessCredentials, leaving externalAccessToken null, and hands it to the
     * base-class overload.
     */
    private void getGalritraToken(Context context, String username, String password) {
        AccessCredentials token = new AccessCredentials();
        token.username = username;
        token.password = password;
        getGalritraToken(context, token);
    }
}
