package nl.galritra.wonen.woontodo.swagger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import account.Encryption.SecureStorage;
import android.content.Context;
import android.preference.PreferenceManager;

import io.swagger.client.model.GalritraProfileContractGetProfileResponse;
import io.swagger.client.model.GetUserSettingsResponse;
import io.swagger.client.model.Party;
import io.swagger.client.model.RequestTaxationRequest;
import io.swagger.client.model.Todo;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import nl.galritra.wonen.woontodo.TestSupport;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager.*;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwaggerManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SwaggerManager manager = SwaggerManager.getInstance();
    /**
     * JUnit builds a new test object for each test method, so every test starts with an empty
     * record of calls.
     */
    private final Calls calls = new Calls();

    /** Callbacks that record each call as {method name, arguments...}; next() waits for the first. */
    public static class Calls {
        /**
         * A copy-on-write list lets entries be added by callbacks while next() checks and removes
         * them.
         */
        private final List<Object[]> made = new CopyOnWriteArrayList<>();

        public <T> T of(Class<T> type) {
            // The proxy sends every interface method to this one handler, and so do equals,
            // hashCode and toString, which get recorded too. Returning null means a callback
            // method with a primitive return type would fail when invoked.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
                // A no-argument method arrives with args null, which gives an entry holding only
                // the name; a call to success() records {"success"}.
                made.add(Stream.concat(Stream.of(method.getName()), args == null ? Stream.empty() : Arrays.stream(args)).toArray());
                return null;
            }));
        }

        public Object[] next() {
            // Waits through TestSupport.idleUntil until something is recorded, then takes the
            // oldest entry, so repeated next() calls follow the order of the callbacks.
            TestSupport.idleUntil(() -> !made.isEmpty());
            return made.remove(0);
        }
    }

    @Before
    public void signIn() {
        // Each test runs as an anonymous user, which the profile check relies on for its null last
        // name.
        TestSupport.signInAnonymously();
    }

    /** Noon, local time: SwaggerManager sends the wall-clock time as UTC. */
    public static GregorianCalendar noon(int year, int month, int day) {
        // Calendar months count from 0, hence month - 1; the fields are local wall-clock time,
        // which the tests expect back as the same time in UTC.
        return new GregorianCalendar(year, month - 1, day, 12, 0);
    }

    private static long utcNoon(int year, int month, int day) {
        // Joda months count from 1, so the same arguments give noon of that day in UTC, the value
        // the server is expected to return.
        return new DateTime(year, month, day, 12, 0, DateTimeZone.UTC).getMillis();
    }

    @Test
    public void datesAndTodosComeBackAsTheServerComputedThem() {
        manager.setPurchaseAgreementDate(context, noon(2024, 3, 1), calls.of(SubmitPurchaseAgreementCallback.class));
        assertEquals("success", calls.next()[0]);
        manager.setKeyTransferDate(context, noon(2024, 5, 1), calls.of(SubmitKeyTransferDateCallback.class));
        assertEquals("success", calls.next()[0]);
        manager.getUserSettings(context, calls.of(GetUserSettingCallback.class));
        // Index 0 of an entry is the method name, so index 1 is the first callback argument, here
        // the settings response.
        GetUserSettingsResponse settings = (GetUserSettingsResponse) calls.next()[1];
        assertEquals(utcNoon(2024, 3, 1), settings.getPurchaseAgreementDate().getMillis());
        assertEquals(utcNoon(2024, 5, 1), settings.getKeyTransferDate().getMillis());

        manager.initTodos(context, calls.of(CreateInitialTodosCallback.class));
        assertEquals("done", calls.next()[0]);
        List<Todo> todos = todos();
        assertEquals(6, todos.size());
        assertEquals(utcNoon(2024, 3, 8), todos.get(0).getDeadLineOn().getMillis()); // 7 days after the agreement
        assertEquals(utcNoon(2024, 4, 17), todos.get(2).getDeadLineOn().getMillis()); // 14 days before the keys
        assertNull(todos.get(5).getDeadLineOn());

        manager.checkTodo(context, true, todos.get(1), calls.of(CheckTodoCallback.class));
        assertArrayEquals(new Object[] {"success", todos.get(1), true}, calls.next());
        assertTrue(todos().get(1).getCompleted());
    }

    @Test
    public void lookupsAnswerWithTheServersData() {
        manager.getAddressByPostalcodeAndHousenumber(context, "3511 AB", "7", calls.of(GetAddressByPostalcodeAndHousenumberCallback.class));
        // Entries are {method, city, street}. An unknown postal code still calls foundAddress,
        // with two empty strings instead of a separate not-found callback.
        assertArrayEquals(new Object[] {"foundAddress", "Utrecht", "Oudegracht"}, calls.next());
        manager.getAddressByPostalcodeAndHousenumber(context, "1234 ZZ", "7", calls.of(GetAddressByPostalcodeAndHousenumberCallback.class));
        assertArrayEquals(new Object[] {"foundAddress", "", ""}, calls.next());

        manager.getParties(context, calls.of(GetPartysCallback.class));
        // Unchecked cast: the proxy stores arguments as Object, so the list's element type cannot
        // be verified at run time.
        Party taxateur = ((List<Party>) calls.next()[1]).get(1);
        assertEquals("Taxateur", taxateur.getRole());
        // assertSame shows that getPartyWithID returns the very object delivered to the callback,
        // so the manager holds on to the fetched parties.
        assertSame(taxateur, manager.getPartyWithID(taxateur.getId()));

        manager.getProfile(context, calls.of(GetProfileCallback.class));
        assertNull(((GalritraProfileContractGetProfileResponse) calls.next()[1]).getLastName()); // anonymous: empty

        RequestTaxationRequest request = new RequestTaxationRequest().initials("J.").lastname("Jansen")
                .email("j@example.org").gender("m").phonenumber("0612345678").postalcode("3511 AB").housenumber("7")
                .street("Oudegracht").city("Utrecht").taxationPostalcode("3511 AB").taxationHousenumber("9")
                .taxationStreet("Oudegracht").taxationCity("Utrecht").taxationPrice(250000).taxationNHG(false);
        manager.submitTaxationRequest(context, request, calls.of(SubmitTaxationRequestCallback.class));
        assertEquals("submitted", calls.next()[0]);
        manager.submitTaxationRequest(context, request.email(null), calls.of(SubmitTaxationRequestCallback.class));
        assertEquals("clientError", calls.next()[0]); // the server's 400
        TestSupport.server().failNext("RequestTaxation", 500);
        // This 500 comes from failNext, so the serverError branch is reached whatever the request
        // holds.
        manager.submitTaxationRequest(context, request, calls.of(SubmitTaxationRequestCallback.class));
        assertEquals("serverError", calls.next()[0]);
    }

    @Test
    public void failuresReachTheirBranches() {
        // Status 0 must lead to the noInternet branch, while 4xx and 5xx statuses lead to
        // clientError and serverError.
        TestSupport.server().failNext("GetTodos", 0);
        manager.getTodos(context, calls.of(GetTodosCallback.class));
        assertEquals("noInternet", calls.next()[0]);
        // Both failures are queued before either call, so they are used up in order: the first
        // getTodos meets 404 and the second meets 500.
        TestSupport.server().failNext("GetTodos", 404);
        TestSupport.server().failNext("GetTodos", 500);
        for (String expected : new String[] {"clientError", "serverError"}) {
            manager.getTodos(context, calls.of(GetTodosCallback.class));
            assertEquals(expected, calls.next()[0]);
        }

        TestSupport.server().failNext("SubmitPurchaseAgreementDate", 0);
        TestSupport.server().failNext("SubmitPurchaseAgreementDate", 400);
        TestSupport.server().failNext("SubmitPurchaseAgreementDate", 503);
        for (String expected : new String[] {"noInternet", "clientError", "serverError"}) {
            manager.setPurchaseAgreementDate(context, noon(2024, 3, 1), calls.of(SubmitPurchaseAgreementCallback.class));
            assertEquals(expected, calls.next()[0]);
        }

        // A failed description fetch still yields a five-entry list whose first role comes from
        // the offline data, for a client status as well as a server status.
        for (int status : new int[] {404, 502}) {
            TestSupport.server().failNext("GetPartyDescriptions", status);
            manager.getParties(context, calls.of(GetPartysCallback.class));
            List<Party> offline = (List<Party>) calls.next()[1];
            assertEquals(5, offline.size());
            assertEquals("LangereTekstAanElkaar", offline.get(0).getRole());
        }
    }

    @Test
    public void callWithADueTokenRunsAfterTheRefresh() {
        manager.initTodos(context, calls.of(CreateInitialTodosCallback.class));
        // Discards the "done" entry, so the following next() reads the getTodos result.
        calls.next();
        // a token the server does not know, and due: sent as it is, GetTodos would answer 401 (a client error)
        new SecureStorage(context).write("Key_GalritraToken", "verlopen");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("Key_TokenExpiring", System.currentTimeMillis()).commit();

        manager.getTodos(context, calls.of(GetTodosCallback.class));
        assertEquals(6, ((List<?>) calls.next()[1]).size());
    }

    /**
     * Fetches from the server on every call, so the list reflects changes such as the check above.
     */
    private List<Todo> todos() {
        manager.getTodos(context, calls.of(GetTodosCallback.class));
        return (List<Todo>) calls.next()[1];
    }
}
