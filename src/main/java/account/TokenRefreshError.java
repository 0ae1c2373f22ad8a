/*
 * Enumerates five error categories that a token refresh can be tagged with.
 */
package account;

public enum TokenRefreshError
{
    ERROR_STS, ERROR_FACEBOOK , ERROR_GOOGLE, ERROR_CLIENT, ERROR_TIMEOUT
}
