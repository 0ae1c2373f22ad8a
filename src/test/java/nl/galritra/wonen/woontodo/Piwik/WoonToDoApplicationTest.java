/*
 * Checks that tracking events reach the server with site id 3. One comes from the account
 * library's anonymous login, the other from the checklist screen's view. The request count taken
 * before the actions marks where the search starts, so requests left by earlier work are ignored.
 */
package nl.galritra.wonen.woontodo.Piwik;

import static org.junit.Assert.assertTrue;

import java.util.List;

import nl.galritra.wonen.woontodo.MainActivity;
import nl.galritra.wonen.woontodo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WoonToDoApplicationTest {

    @Test
    public void appAndAccountLibraryEventsReachTheTrackerOfTheSite() {
        int before = TestSupport.server().getPiwikRequests().size();
        TestSupport.signInAnonymously(); // the account library tracks the login
        Robolectric.buildActivity(MainActivity.class).setup(); // the checklist tab tracks its screen
        TestSupport.idleUntil(() -> sentSince(before, "e_a=SocialLogin/LoginSkipped") && sentSince(before, "url=/ChecklistFragment"));
    }

    /**
     * Scans only the requests recorded from index before onward. A match needs the "idsite=3&"
     * prefix and the parameter framed by ampersands on both sides. The framing stops a longer
     * parameter from matching, but it also means a parameter at the very end of a request is not
     * found.
     */
    private static boolean sentSince(int before, String parameter) {
        List<String> requests = TestSupport.server().getPiwikRequests();
        for (String request : requests.subList(before, requests.size())) {
            if (request.startsWith("idsite=3&") && request.contains("&" + parameter + "&")) {
                return true;
            }
        }
        return false;
    }
}
