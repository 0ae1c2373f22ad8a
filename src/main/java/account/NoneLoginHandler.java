/*
 * Handles the state in which no login type is stored. Every provider operation does nothing; it
 * reports LOGIN_TYPE_NONE, refuses refresh and calls its type invalid, so the manager's refresh
 * and validity checks answer false through it. One instance is created lazily and reused.
 */
package account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

class NoneLoginHandler extends GalritraLoginHandler
{
    private static NoneLoginHandler instance;

    private NoneLoginHandler(String galritra_token_url)
    {
        super(galritra_token_url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Context context)
    {

    }

    @Override
    public int getLoginType()
    {
        // Matches the default that GalritraTokenManager uses when no login type is stored.
        return LoginTypes.LOGIN_TYPE_NONE;
    }

    @Override
    public boolean isAbleToRefreshGalritraToken()
    {
        // Because of this, GalritraTokenManager.isAbleToRefreshGalritraToken reports false
        // whenever no login is stored.
        return false;
    }

    @Override
    public void login(FragmentActivity activity)
    {
    }

    @Override
    public String getGrantType()
    {
        return null;
    }

    @Override
    public void refreshToken(Context context)
    {

    }


    @Override
    public boolean isValidLoginType()
    {
        return false;
    }


    /**
     * The first call's URL is kept; later URLs are ignored.
     */
    static NoneLoginHandler getInstance(String token_url)
    {
        if (instance == null)
        {
            instance = new NoneLoginHandler(token_url);
        }
        return instance;
    }
}
