/*
 * Carries credentials: an external access token, or a username and password.
 */
package account;

public class AccessCredentials {

    String externalAccessToken;
    String username, password;
}
