/*
 * Holds an access token together with its absolute expiry in epoch milliseconds and the lifetime
 * in seconds it was issued with; the handler builds it from a reply and the manager rebuilds it
 * from storage.
 */
package account;

public class GalritraToken
{
    private String accesstoken;
    private long expireDateInMillis;
    private int expiresInSeconds;

    public GalritraToken(String accesstoken, long expireDateInMillis, int expiresInSeconds)
    {
        this.accesstoken = accesstoken;
        this.expireDateInMillis = expireDateInMillis;
        this.expiresInSeconds = expiresInSeconds;
    }

    public String getAccesstoken()
    {
        return accesstoken;
    }

    public long getExpireDateInMillis()
    {
        return expireDateInMillis;
    }

    public int getExpiresInSeconds()
    {
        return expiresInSeconds;
    }
}
