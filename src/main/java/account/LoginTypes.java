/*
 * Defines the integer login type codes: NONE is -1 and the four real types are 0 to 3. It adds a
 * source-only IntDef annotation for checking these codes, a list of all of them and a display-name
 * lookup.
 */
package account;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class LoginTypes {

    public static final int LOGIN_TYPE_NONE = -1;
    public static final int LOGIN_TYPE_FACEBOOK = 0;
    public static final int LOGIN_TYPE_GOOGLE = 1;
    public static final int LOGIN_TYPE_EMAIL = 2;
    public static final int LOGIN_TYPE_ANONYMOUS = 3;

    @IntDef({LOGIN_TYPE_NONE, LOGIN_TYPE_FACEBOOK, LOGIN_TYPE_GOOGLE, LOGIN_TYPE_EMAIL, LOGIN_TYPE_ANONYMOUS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {
    }

    /**
     * Builds a new list on each call, in the order NONE, Facebook, Google, Email, Anonymous, that
     * is -1, 0, 1, 2, 3.
     */
    public static ArrayList<Integer> getLoginTypes() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(LOGIN_TYPE_NONE);
        list.add(LOGIN_TYPE_FACEBOOK);
        list.add(LOGIN_TYPE_GOOGLE);
        list.add(LOGIN_TYPE_EMAIL);
        list.add(LOGIN_TYPE_ANONYMOUS);
        return list;
    }

    public static String getLoginTypeName(int loginType) {
        String s;
        // Only Email, Facebook and Google map to a name. NONE, ANONYMOUS and unknown codes such as
        // 7 all fall to the same empty result.
        switch (loginType) {
            case LOGIN_TYPE_EMAIL:
                s = "Email";
                break;
            case LOGIN_TYPE_FACEBOOK:
                s = "Facebook";
                break;
            case LOGIN_TYPE_GOOGLE:
                s = "Google";
                break;
            case LOGIN_TYPE_NONE:
                s = "";
                break;
            case LOGIN_TYPE_ANONYMOUS:
                s = "";
                break;
            default:
                s = "";
                break;
        }

        return s;
    }

}
