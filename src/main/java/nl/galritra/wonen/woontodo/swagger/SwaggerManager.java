package nl.galritra.wonen.woontodo.swagger;

import account.Broadcaster;
import account.GalritraTokenManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.api.WoonTodoApi;
import io.swagger.client.model.CreateInitialTodosRequest;
import io.swagger.client.model.CreateInitialTodosResponse;
import io.swagger.client.model.GetAddressByPostalcodeAndHousenumberRequest;
import io.swagger.client.model.GetAddressByPostalcodeAndHousenumberResponse;
import io.swagger.client.model.GetPartyDescriptionsRequest;
import io.swagger.client.model.GetPartyDescriptionsResponse;
import io.swagger.client.model.GetTodosRequest;
import io.swagger.client.model.GetTodosResponse;
import io.swagger.client.model.GetUserSettingsRequest;
import io.swagger.client.model.GetUserSettingsResponse;
import io.swagger.client.model.GalritraProfileContractGetProfileRequest;
import io.swagger.client.model.GalritraProfileContractGetProfileResponse;
import io.swagger.client.model.Party;
import io.swagger.client.model.RequestTaxationRequest;
import io.swagger.client.model.RequestTaxationResponse;
import io.swagger.client.model.SubmitKeyTransferDateRequest;
import io.swagger.client.model.SubmitKeyTransferDateResponse;
import io.swagger.client.model.SubmitPurchaseAgreementDateRequest;
import io.swagger.client.model.SubmitPurchaseAgreementDateResponse;
import io.swagger.client.model.SubmitTodoCompleteRequest;
import io.swagger.client.model.SubmitTodoCompleteResponse;
import io.swagger.client.model.Todo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nl.galritra.wonen.woontodo.BuildConfig;

import org.joda.time.DateTime;

/**
 * One instance serves the whole app, so cachedTodos and cachedParties are shared by every screen
 * that calls it, and whichever response arrives last decides their content.
 */
public class SwaggerManager {
    /**
     * Created lazily by getInstance; stays null until the first call.
     */
    private static SwaggerManager instance = null;

    /**
     * Built once in the constructor with the base path from BuildConfig, so every request in this
     * class goes to the same server.
     */
    private WoonTodoApi woonTodoApi;
    private List<Todo> cachedTodos;
    /**
     * Not set in the constructor, so it is null until getPartiesFromApi assigns it on success or
     * on a 4xx/5xx failure.
     */
    private List<Party> cachedParties;

    private SwaggerManager() {
        ApiClient client = new ApiClient();
        // The base path must be set before WoonTodoApi is built on this client, since every later
        // request uses it.
        client.setBasePath(BuildConfig.GALRITRA_WOONTODO_API_URL);

        this.woonTodoApi = new WoonTodoApi(client);
        this.cachedTodos = new ArrayList<>();
    }

    /**
     * Singleton implementation
     */
    public static SwaggerManager getInstance() {
        // The instance is created on the first call and reused afterwards, so the constructor and
        // its ApiClient setup run once per process.
        if (instance == null) {
            instance = new SwaggerManager();
        }
        return instance;
    }

    /**
     * Reads the token string at the moment each request is built, so a call delayed by a refresh
     * picks up the new token rather than the stale one. The result has the form "Bearer " followed
     * by the token.
     */
    private String getAuthToken(Context context) {
        return "Bearer " + GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).getGalritraTokenString(context);
    }

    public void getTodos(final Context context, final GetTodosCallback callback) {
        if (isAuthTokenValid(context)) {
            getTodosFromApi(context, callback);
        } else {
            // Each waiting request gets its own receiver, so several calls made while a refresh is
            // pending each run once when the same broadcast arrives.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregistering first keeps this receiver one-shot; without it, every later
                    // token broadcast would repeat the request and the callback would fire again.
                    removeBroadCastRecevier(context, this);
                    // Uses the Context handed to onReceive, which shadows the caller's context,
                    // for both the token lookup and the request.
                    getTodosFromApi(context, callback);
                }
            };

            // The receiver is registered before refreshToken is called, so a token broadcast sent
            // by the refresh already finds it listening.
            setBroadCastReceiver(context, receiver);
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).refreshToken(context);
        }
    }

    /**
     * Follows the same path as getTodos: a direct fetch when the token is usable, otherwise a
     * fetch after the token broadcast. A successful result overwrites cachedTodos in the same way.
     */
    public void refreshTodos(final Context context, final GetTodosCallback getTodosCallback) {
        if(isAuthTokenValid(context)){
            getTodosFromApi(context, getTodosCallback);
        }else{
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    removeBroadCastRecevier(context, this);
                    getTodosFromApi(context, getTodosCallback);
                }
            };

            setBroadCastReceiver(context, receiver);
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).refreshToken(context);
        }
    }

    public void checkTodo(final Context context, final boolean check, final Todo todo, final CheckTodoCallback callback) {
        if (isAuthTokenValid(context)) {
            checkTodoOnApi(context, check, todo, callback);
        } else {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    removeBroadCastRecevier(context, this);
                    checkTodoOnApi(context, check, todo, callback);
                }
            };

            setBroadCastReceiver(context, receiver);
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).refreshToken(context);
        }
    }

    /**
     * Loads party descriptions into cachedParties, which getPartyWithID needs before it can look
     * anything up.
     */
    public void getParties(final Context context, final GetPartysCallback callback) {
        if (isAuthTokenValid(context)) {
            getPartiesFromApi(context, callback);
        } else {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    removeBroadCastRecevier(context, this);
                    getPartiesFromApi(context, callback);
                }
            };

            setBroadCastReceiver(context, receiver);
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).refreshToken(context);
        }
    }

    /**
     * Looks up city and street for a postal code and house number; both strings are sent to the
     * server as given, without checks here.
     */
    public void getAddressByPostalcodeAndHousenumber(final Context context, final String postalcode, final String housenumber, final GetAddressByPostalcodeAndHousenumberCallback callback) {
        if (isAuthTokenValid(context)) {
            getAddressFromApi(postalcode, housenumber, context, callback);
        } else {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    removeBroadCastRecevier(context, this);
                    getAddressFromApi(postalcode, housenumber, context, callback);
                }
            };

            setBroadCastReceiver(context, receiver);
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).refreshToken(context);
        }
    }

    /**
     * Forwards a request object built by the caller; this class adds only the auth header.
     */
    public void submitTaxationRequest(final Context context, final RequestTaxationRequest request, final SubmitTaxationRequestCallback callback) {
        if (isAuthTokenValid(context)) {
            submitTaxationRequestToApi(request, context, callback);
        } else {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    removeBroadCastRecevier(context, this);
                    submitTaxationRequestToApi(request, context, callback);
                }
            };

            setBroadCastReceiver(context, receiver);
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).refreshToken(context);
        }
    }

    public void initTodos(final Context context, final CreateInitialTodosCallback callback) {
        if (isAuthTokenValid(context)) {
            initTodosOnApi(context, callback);
        } else {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    removeBroadCastRecevier(context, this);
                    initTodosOnApi(context, callback);
                }
            };

            setBroadCastReceiver(context, receiver);
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).refreshToken(context);
        }
    }


    /**
     * The caller's Calendar is shifted in place by setPurchaseAgreementDateOnApi, so it should not
     * be reused afterwards expecting the original time.
     */
    public void setPurchaseAgreementDate(final Context context, final Calendar date, final SubmitPurchaseAgreementCallback callback) {
        if (isAuthTokenValid(context)) {
            setPurchaseAgreementDateOnApi(context, date, callback);
        } else {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    removeBroadCastRecevier(context, this);
                    setPurchaseAgreementDateOnApi(context, date, callback);
                }
            };
            setBroadCastReceiver(context, receiver);
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).refreshToken(context);

        }
    }


    /**
     * As with setPurchaseAgreementDate, the passed Calendar is modified before sending, and the
     * shift happens only once per call, even on the refresh path.
     */
    public void setKeyTransferDate(final Context context, final Calendar date, final SubmitKeyTransferDateCallback callback) {
        if (isAuthTokenValid(context)) {
            setKeyTransferDateOnApi(context, date, callback);
        } else {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    removeBroadCastRecevier(context, this);
                    setKeyTransferDateOnApi(context, date, callback);
                }
            };
            setBroadCastReceiver(context, receiver);
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).refreshToken(context);

        }
    }

    public void getUserSettings(final Context context, final GetUserSettingCallback callback) {
        if (isAuthTokenValid(context)) {
            getUserSettingsFromApi(context, callback);
        } else {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    removeBroadCastRecevier(context, this);
                    getUserSettingsFromApi(context, callback);
                }
            };
            setBroadCastReceiver(context, receiver);
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).refreshToken(context);
        }
    }


    /**
     * Profile failures only reach the log, because GetProfileCallback has no error method; on
     * failure the callback is never called.
     */
    public void getProfile(final Context context, final GetProfileCallback callback) {
        if (isAuthTokenValid(context)) {
            getProfileFromApi(context, callback);
        } else {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    removeBroadCastRecevier(context, this);
                    getProfileFromApi(context, callback);
                }
            };
            setBroadCastReceiver(context, receiver);
            GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL).refreshToken(context);
        }
    }

    /**
     * Answers from cachedTodos when it holds anything, without checking whether the list is still
     * current. Only an empty cache triggers a fetch through getTodos.
     */
    public void getTodoWithId(final Context c, final UUID todoId, final GetSingleTodoCallback callback) {
        Log.d("TODO-DETAIL", "cached: " + this.cachedTodos);
        if (this.cachedTodos != null && !this.cachedTodos.isEmpty()) {
            Log.d("TODO-DETAIL", "cached != empty");
            Log.d("TODO-DETAIL", "->" + this.cachedTodos);
            for (final Todo todo : this.cachedTodos) {
                if (todo.getId().compareTo(todoId) == 0) {
                    callback.toDoGot(todo);
                }
            }
        } else {
            Log.d("TODO-DETAIL", "cached == empty");

            // Going through getTodos reuses the token check and refresh wait, so this lookup also
            // works right after a token expires.
            getTodos(c, new GetTodosCallback() {
                @Override
                public void toDosGot(List<Todo> todoList) {
                    Log.d("TODO-DETAIL", "GotTODOs");
                    // getTodosFromApi already stored the same list before calling back; this
                    // assignment repeats it, and the loop below reads from it.
                    SwaggerManager.this.cachedTodos = todoList;

                    for (final Todo todo : SwaggerManager.this.cachedTodos) {
                        Log.d("TODO-DETAIL", "CheckTODO: " + String.valueOf(todoId));
                        if (todo.getId().compareTo(todoId) == 0) {
                            callback.toDoGot(todo);
                        }
                    }
                }

                // Client, server and no-connection failures all collapse into the single error()
                // of GetSingleTodoCallback.
                @Override
                public void clientError() {
                    callback.error();
                }

                @Override
                public void serverError() {
                    callback.error();
                }

                @Override
                public void noInternet() {
                    callback.error();
                }
            });
        }
    }

    /**
     * Linear search over cachedParties, returning the first party whose id equals partyId, or null
     * when none matches. It never fetches, so getParties must have delivered first; while
     * cachedParties is still null the loop cannot run.
     */
    public Party getPartyWithID(final UUID partyId) {

        for (final Party party : this.cachedParties) {
            if (party.getId().compareTo(partyId) == 0)
                return party;
        }

        return null;
    }

    private boolean isAuthTokenValid(Context context) {
        GalritraTokenManager mgr = GalritraTokenManager.getInstance(BuildConfig.GALRITRA_TOKEN_URL);

        // A token is usable only when it exists and GalritraTokenManager does not flag it for
        // refresh. Otherwise callers refresh first and wait for the broadcast.
        return (
                mgr.getGalritraToken(context) != null &&
                        !mgr.shouldRefreshGalritraToken(context)
        );
    }

    private void setBroadCastReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action that GalritraTokenManager broadcasts after it gets a token, or calls
        // waiting on a refresh never run.
        intentFilter.addAction(Broadcaster.ACTION_GOT_GALRITRA_TOKEN);

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * Pairs with setBroadCastReceiver. The same receiver object must be passed, as
     * LocalBroadcastManager matches the registration by instance.
     */
    private void removeBroadCastRecevier(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }


    private void getTodosFromApi(Context context, final GetTodosCallback callback) {
        GetTodosRequest request = new GetTodosRequest();

        try {
            woonTodoApi.getTodosPostAsync(request, getAuthToken(context), new ApiCallback<GetTodosResponse>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                    if (statusCode == 0) {
                        //No internet

                        callback.noInternet();
                    } else if (statusCode >= 400 && statusCode < 500) {
                        //Error client

                        callback.clientError();
                    } else if (statusCode >= 500) {
                        //Server error

                        callback.serverError();
                    }

                    // Logged for every failure, including those that also reached a callback.
                    Log.e("SwaggerManager", "Todos | API-ERROR: " + statusCode);
                }

                @Override
                public void onSuccess(GetTodosResponse getTodosResponse, int statusCode, Map<String, List<String>> headers) {
                    SwaggerManager.this.cachedTodos = getTodosResponse.getTodos();
                    callback.toDosGot(getTodosResponse.getTodos());
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            // If the generated client throws while building the call, nothing reaches the
            // callback, so the caller keeps waiting.
            e.printStackTrace();
        }
    }

    /**
     * Same shape as getTodosFromApi, but the response object is passed to the callback whole
     * rather than unpacked.
     */
    private void getProfileFromApi(Context context, final GetProfileCallback callback) {
        GalritraProfileContractGetProfileRequest request = new GalritraProfileContractGetProfileRequest();

        try {
            woonTodoApi.getProfilePostAsync(request, getAuthToken(context), new ApiCallback<GalritraProfileContractGetProfileResponse>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                    Log.e("SwaggerManager", "GetProfile | API-ERROR: " + statusCode);
                }

                @Override
                public void onSuccess(GalritraProfileContractGetProfileResponse galritraProfileContractGetProfileResponse, int statusCode, Map<String, List<String>> headers) {
                    callback.receivedProfile(galritraProfileContractGetProfileResponse);
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private void checkTodoOnApi(final Context context, final boolean check, final Todo todo, final CheckTodoCallback callback) {
        final SubmitTodoCompleteRequest request = new SubmitTodoCompleteRequest();
        request.setCompleted(check);
        request.setTodoId(todo.getId());

        try {
            woonTodoApi.submitTodoCompletePostAsync(request, getAuthToken(context), new ApiCallback<SubmitTodoCompleteResponse>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                    callback.failure(todo, !check);
                }

                @Override
                public void onSuccess(SubmitTodoCompleteResponse submitTodoCompleteResponse, int statusCode, Map<String, List<String>> headers) {
                    callback.success(todo, check);
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller fills the RequestTaxationRequest; it is sent unchanged with the auth header.
     */
    private void submitTaxationRequestToApi(final RequestTaxationRequest request, Context context, final SubmitTaxationRequestCallback callback) {

        try {
            woonTodoApi.requestTaxationPostAsync(request, getAuthToken(context), new ApiCallback<RequestTaxationResponse>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                    //No internet:
                    if (statusCode == 0) {
                        callback.noInternet();
                    }
                    //Client error:
                    else if (statusCode >= 400 && statusCode < 500) {
                        callback.clientError();
                    }
                    //Server error:
                    else {
                        // Every other non-zero code reaches serverError(), including 1–399.
                        callback.serverError();
                    }

                    // Unlike most failure logs here, this one adds the exception message to the
                    // status code.
                    Log.e("SwaggerManager", "submitTaxationRequest | API-ERROR: " + statusCode + " message: " + e.getMessage());
                }

                @Override
                public void onSuccess(RequestTaxationResponse requestTaxationResponse, int statusCode, Map<String, List<String>> headers) {
                    callback.submitted();
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Here failure does not surface as an error. For 4xx and 5xx statuses the callback still gets
     * a party list, taken from SwaggerOfflineGenerator.getRandomParties(), and that list is also
     * cached.
     */
    private void getPartiesFromApi(final Context context, final GetPartysCallback callback) {
        GetPartyDescriptionsRequest request = new GetPartyDescriptionsRequest();

        try {
            woonTodoApi.getPartyDescriptionsPostAsync(request, getAuthToken(context), new ApiCallback<GetPartyDescriptionsResponse>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                    // The first range includes 500, so status 500 is handled here, and the next
                    // branch runs only for 501 and above. Both branches act alike, so the result
                    // is the same. Status 0 and 1 to 399 reach neither branch, leaving
                    // cachedParties and the callback untouched.
                    if (statusCode >= 400 && statusCode <= 500) {
                        //Error client

                        SwaggerManager.this.cachedParties = SwaggerOfflineGenerator.getRandomParties();
                        // The generated list goes into cachedParties too, so later getPartyWithID
                        // lookups search the generated parties rather than server data.
                        callback.gotPartys(SwaggerManager.this.cachedParties);
                    } else if (statusCode >= 500) {
                        //Server error

                        SwaggerManager.this.cachedParties = SwaggerOfflineGenerator.getRandomParties();
                        callback.gotPartys(SwaggerManager.this.cachedParties);
                    }

                    Log.e("SwaggerManager", "Parties | API-ERROR: " + statusCode);
                }

                @Override
                public void onSuccess(GetPartyDescriptionsResponse getPartyDescriptionsResponse, int statusCode, Map<String, List<String>> headers) {
                    // Replaces any earlier list, including one generated after a failure.
                    SwaggerManager.this.cachedParties = getPartyDescriptionsResponse.getParties();
                    callback.gotPartys(getPartyDescriptionsResponse.getParties());
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every failure path ends in callback.error(), including an exception thrown while the call is
     * set up, so the caller always hears back.
     */
    private void getAddressFromApi(String postalcode, String housenumber, Context context, final GetAddressByPostalcodeAndHousenumberCallback callback) {
        GetAddressByPostalcodeAndHousenumberRequest request = new GetAddressByPostalcodeAndHousenumberRequest();
        request.setPostalcode(postalcode);
        request.setHousenumber(housenumber);

        try {
            woonTodoApi.getAddressByPostalcodeAndHousenumberPostAsync(request, getAuthToken(context), new ApiCallback<GetAddressByPostalcodeAndHousenumberResponse>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                    // error() runs before the log line, so the callback fires even if building the
                    // log message fails.
                    callback.error();
                    Log.e("SwaggerManager", "GetAddress | API-ERROR: " + statusCode + e.getMessage());
                }

                @Override
                public void onSuccess(GetAddressByPostalcodeAndHousenumberResponse getAddressByPostalcodeAndHousenumberResponse, int statusCode, Map<String, List<String>> headers) {
                    callback.foundAddress(getAddressByPostalcodeAndHousenumberResponse.getCity(), getAddressByPostalcodeAndHousenumberResponse.getStreet());
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            // This is the only method here whose setup exception also reaches the callback.
            callback.error();
        }
    }


    private void initTodosOnApi(Context context, final CreateInitialTodosCallback callback) {
        CreateInitialTodosRequest request = new CreateInitialTodosRequest();
        try {
            woonTodoApi.createInitialTodosPostAsync(request, getAuthToken(context), new ApiCallback<CreateInitialTodosResponse>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                    if (statusCode == 0) {
                        callback.noInternet();
                    } else if ((statusCode >= 400)) {
                        callback.done();
                    }
                }

                @Override
                public void onSuccess(CreateInitialTodosResponse result, int statusCode, Map<String, List<String>> headers) {
                    callback.done();
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });

        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private void setPurchaseAgreementDateOnApi(Context context, Calendar date, final SubmitPurchaseAgreementCallback callback) {
        SubmitPurchaseAgreementDateRequest request = new SubmitPurchaseAgreementDateRequest();
        // Shift the local time by the zone offset before sending
        int timezoneOffset = date.getTimeZone().getOffset(date.getTimeInMillis());
        // The offset is taken at the date's own instant, so daylight saving applies. For example,
        // local 00:00 in a zone at UTC+2 is 22:00 UTC the previous day; adding 7,200,000 ms moves
        // the instant to 00:00 UTC on the chosen day, so the sent date carries the same calendar
        // day.
        date.add(Calendar.MILLISECOND, timezoneOffset);
        // The DateTime is built from the shifted milliseconds, so it holds the adjusted instant,
        // not the original one.
        final DateTime purchaseAgreementDate = new DateTime(date.getTimeInMillis());
        request.setPurchaseAgreementDate(purchaseAgreementDate);

        try {
            woonTodoApi.submitPurchaseAgreementDatePostAsync(request, getAuthToken(context), new ApiCallback<SubmitPurchaseAgreementDateResponse>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                    // Status 0, 4xx and 5xx each reach one callback; codes 1 to 399 reach none.
                    if (statusCode == 0) {
                        callback.noInternet();
                    } else if (statusCode >= 500) {
                        callback.serverError();
                    } else if (statusCode >= 400 && statusCode < 500) {
                        callback.clientError();
                    }
                }

                @Override
                public void onSuccess(SubmitPurchaseAgreementDateResponse result, int statusCode, Map<String, List<String>> headers) {
                    callback.success();
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * The date handling is the same as in setPurchaseAgreementDateOnApi; only the request type and
     * field differ.
     */
    private void setKeyTransferDateOnApi(Context context, Calendar date, final SubmitKeyTransferDateCallback callback) {
        SubmitKeyTransferDateRequest request = new SubmitKeyTransferDateRequest();
        // Shift the local time by the zone offset before sending
        int timezoneOffset = date.getTimeZone().getOffset(date.getTimeInMillis());
        // Mutates the caller's Calendar. The shift is added again if the same Calendar object is
        // passed to another call.
        date.add(Calendar.MILLISECOND, timezoneOffset);
        final DateTime keytransferDate = new DateTime(date.getTimeInMillis());
        request.setKeyTransferDate(keytransferDate);

        try {
            woonTodoApi.submitKeyTransferDatePostAsync(request, getAuthToken(context), new ApiCallback<SubmitKeyTransferDateResponse>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                    if (statusCode == 0) {
                        callback.noInternet();
                    } else if (statusCode >= 500) {
                        callback.serverError();
                    } else if (statusCode >= 400 && statusCode < 500) {
                        callback.clientError();
                    }
                }

                @Override
                public void onSuccess(SubmitKeyTransferDateResponse result, int statusCode, Map<String, List<String>> headers) {
                    callback.success();
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Settings failures reach the callback only for status 0 and 500 or above. A 4xx or other code
     * is dropped, because GetUserSettingCallback has no client-error method.
     */
    private void getUserSettingsFromApi(final Context context, final GetUserSettingCallback callback) {
        GetUserSettingsRequest request = new GetUserSettingsRequest();

        try {
            woonTodoApi.getUserSettingsPostAsync(request, getAuthToken(context), new ApiCallback<GetUserSettingsResponse>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> headers) {
                    // With no else branch, a 403 here, for example, produces no callback and no
                    // log line.
                    if (statusCode == 0) {
                        callback.noInternet();
                    } else if (statusCode >= 500) {
                        callback.serverError();
                    }
                }

                @Override
                public void onSuccess(GetUserSettingsResponse result, int statusCode, Map<String, List<String>> headers) {
                    callback.onSettingsGot(result);

                    initTodosOnApi(context, new CreateInitialTodosCallback() {
                        @Override
                        public void done() {

                        }

                        @Override
                        public void noInternet() {

                        }
                    });
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only by getTodoWithId. error() stands for any fetch failure, but a cache miss on the id
     * calls neither method.
     */
    public interface GetSingleTodoCallback {
        void toDoGot(Todo todo);

        void error();
    }

    /**
     * After a failure, at most one of the three error methods is called, and for status codes 1 to
     * 399 none is.
     */
    public interface GetTodosCallback {
        void toDosGot(List<Todo> todoList);

        void clientError();

        void serverError();

        void noInternet();
    }

    public interface CheckTodoCallback {
        void success(Todo todo, boolean checked);

        /**
         * previouslyChecked is the opposite of the state that was requested, not a value read from
         * the server.
         */
        void failure(Todo todo, boolean previouslyChecked);
    }

    /**
     * gotPartys is also called after 4xx/5xx failures, with generated parties, so receiving a list
     * does not mean the server answered.
     */
    public interface GetPartysCallback {
        void gotPartys(List<Party> partys);
    }

    public interface GetProfileCallback {
        void receivedProfile(GalritraProfileContractGetProfileResponse profile);
    }

    /**
     * foundAddress gets city first and street second, in that order from the response.
     */
    public interface GetAddressByPostalcodeAndHousenumberCallback {
        void foundAddress(String city, String street);

        void error();
    }

    public interface SubmitTaxationRequestCallback {
        void submitted();

        void clientError();

        void serverError();

        void noInternet();
    }

    /**
     * done() is called both on success and on any failure status of 400 or above.
     */
    public interface CreateInitialTodosCallback {
        void done();

        void noInternet();
    }

    public interface SubmitPurchaseAgreementCallback {
        void success();

        void clientError();

        void serverError();

        void noInternet();
    }

    public interface SubmitKeyTransferDateCallback {
        void success();

        void clientError();

        void serverError();

        void noInternet();
    }

    /**
     * No client-error method exists, so 4xx failures of the settings call never reach an
     * implementer.
     */
    public interface GetUserSettingCallback {
        void onSettingsGot(GetUserSettingsResponse settings);

        void serverError();

        void noInternet();
    }
}
