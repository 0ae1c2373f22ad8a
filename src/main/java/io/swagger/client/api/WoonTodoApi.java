/*
 * Calls the app's web API. Each public method names one operation and its answer class and hands
 * them to postAsync. postAsync serializes the request with the ApiClient's Gson and POSTs it with
 * the given Authorization header to the base path plus the operation name, queued on the
 * ApiClient's OkHttpClient. The answer is read, checked and parsed on an OkHttp thread, and the
 * outcome is posted to the main looper, so ApiCallback methods run on the main thread. Base path,
 * client and converter are read from the shared ApiClient at each call.
 */
package io.swagger.client.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.model.CreateInitialTodosRequest;
import io.swagger.client.model.CreateInitialTodosResponse;
import io.swagger.client.model.GalritraProfileContractGetProfileRequest;
import io.swagger.client.model.GalritraProfileContractGetProfileResponse;
import io.swagger.client.model.GetAddressByPostalcodeAndHousenumberRequest;
import io.swagger.client.model.GetAddressByPostalcodeAndHousenumberResponse;
import io.swagger.client.model.GetPartyDescriptionsRequest;
import io.swagger.client.model.GetPartyDescriptionsResponse;
import io.swagger.client.model.GetTodosRequest;
import io.swagger.client.model.GetTodosResponse;
import io.swagger.client.model.GetUserSettingsRequest;
import io.swagger.client.model.GetUserSettingsResponse;
import io.swagger.client.model.RequestTaxationRequest;
import io.swagger.client.model.RequestTaxationResponse;
import io.swagger.client.model.SubmitKeyTransferDateRequest;
import io.swagger.client.model.SubmitKeyTransferDateResponse;
import io.swagger.client.model.SubmitPurchaseAgreementDateRequest;
import io.swagger.client.model.SubmitPurchaseAgreementDateResponse;
import io.swagger.client.model.SubmitTodoCompleteRequest;
import io.swagger.client.model.SubmitTodoCompleteResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's API operations. Each one POSTs its request as JSON to the base path plus the
 * operation's name, on OkHttp's threads, and reports to its callback on the main looper.
 */
public class WoonTodoApi {
    /**
     * Sent as the Content-Type of every request body; OkHttp encodes the JSON string with the
     * charset named here.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Read at each call and not copied, so a later setBasePath on it applies to the next request.
     */
    private ApiClient apiClient;

    public WoonTodoApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * The public methods differ only in the operation name, which must match the server's path
     * segment exactly, and in the class the answer is parsed into. Failures of the exchange reach
     * callback.onFailure instead of being thrown.
     */
    public void createInitialTodosPostAsync(CreateInitialTodosRequest request, String authorization, ApiCallback<CreateInitialTodosResponse> callback) throws ApiException {
        postAsync("CreateInitialTodos", request, authorization, CreateInitialTodosResponse.class, callback);
    }

    public void getAddressByPostalcodeAndHousenumberPostAsync(GetAddressByPostalcodeAndHousenumberRequest request, String authorization, ApiCallback<GetAddressByPostalcodeAndHousenumberResponse> callback) throws ApiException {
        postAsync("GetAddressByPostalcodeAndHousenumber", request, authorization, GetAddressByPostalcodeAndHousenumberResponse.class, callback);
    }

    public void getPartyDescriptionsPostAsync(GetPartyDescriptionsRequest request, String authorization, ApiCallback<GetPartyDescriptionsResponse> callback) throws ApiException {
        postAsync("GetPartyDescriptions", request, authorization, GetPartyDescriptionsResponse.class, callback);
    }

    public void getProfilePostAsync(GalritraProfileContractGetProfileRequest request, String authorization, ApiCallback<GalritraProfileContractGetProfileResponse> callback) throws ApiException {
        postAsync("GetProfile", request, authorization, GalritraProfileContractGetProfileResponse.class, callback);
    }

    public void getTodosPostAsync(GetTodosRequest request, String authorization, ApiCallback<GetTodosResponse> callback) throws ApiException {
        postAsync("GetTodos", request, authorization, GetTodosResponse.class, callback);
    }

    public void getUserSettingsPostAsync(GetUserSettingsRequest request, String authorization, ApiCallback<GetUserSettingsResponse> callback) throws ApiException {
        postAsync("GetUserSettings", request, authorization, GetUserSettingsResponse.class, callback);
    }

    public void requestTaxationPostAsync(RequestTaxationRequest request, String authorization, ApiCallback<RequestTaxationResponse> callback) throws ApiException {
        postAsync("RequestTaxation", request, authorization, RequestTaxationResponse.class, callback);
    }

    public void submitKeyTransferDatePostAsync(SubmitKeyTransferDateRequest request, String authorization, ApiCallback<SubmitKeyTransferDateResponse> callback) throws ApiException {
        postAsync("SubmitKeyTransferDate", request, authorization, SubmitKeyTransferDateResponse.class, callback);
    }

    public void submitPurchaseAgreementDatePostAsync(SubmitPurchaseAgreementDateRequest request, String authorization, ApiCallback<SubmitPurchaseAgreementDateResponse> callback) throws ApiException {
        postAsync("SubmitPurchaseAgreementDate", request, authorization, SubmitPurchaseAgreementDateResponse.class, callback);
    }

    public void submitTodoCompletePostAsync(SubmitTodoCompleteRequest request, String authorization, ApiCallback<SubmitTodoCompleteResponse> callback) throws ApiException {
        postAsync("SubmitTodoComplete", request, authorization, SubmitTodoCompleteResponse.class, callback);
    }

    /**
     * A 2xx answer goes to onSuccess with the parsed body, any other status to onFailure with that
     * status, and a call that gets no answer to onFailure with status 0.
     */
    private <T> void postAsync(String operation, Object request, String authorization, final Class<T> returnType, final ApiCallback<T> callback) {
        // The URL is plain concatenation, e.g. base path "api/v1/" and "GetTodos" give
        // "api/v1/GetTodos"; without the trailing slash it would be "api/v1GetTodos". The
        // authorization text is sent unchanged, so any scheme prefix must already be part of it.
        Request httpRequest = new Request.Builder()
                .url(apiClient.getBasePath() + operation)
                .header("Authorization", authorization)
                .post(RequestBody.create(apiClient.getJSON().toJson(request), JSON))
                .build();

        // enqueue returns at once; the methods below run later on an OkHttp worker thread, where
        // blocking on the body is allowed.
        apiClient.getHttpClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancelled calls end here with status 0 and no
                // headers, as ApiCallback documents.
                failure(new ApiException(e), 0, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Final so that the Runnables posted to the main looper can capture them.
                final int code = response.code();
                final Map<String, List<String>> headers = response.headers().toMultimap();
                String body;
                try {
                    // string() reads the whole body and closes it, which releases the response on
                    // every path below. A failure while reading is reported with status 0 and no
                    // headers, even though a status had already arrived.
                    body = response.body().string();
                } catch (IOException e) {
                    failure(new ApiException(e), 0, null);
                    return;
                }

                // isSuccessful means 200 to 299; the exception carries the status, the reason
                // phrase and the raw body for the caller to inspect.
                if (!response.isSuccessful()) {
                    failure(new ApiException(code, response.message(), headers, body), code, headers);
                    return;
                }

                final T result;
                try {
                    // Gson returns null for an empty body, so onSuccess can get a null result.
                    // JSON of the wrong shape throws a JsonParseException subclass and is reported
                    // as a failure that keeps the 2xx code.
                    result = apiClient.getJSON().fromJson(body, returnType);
                } catch (JsonParseException e) {
                    failure(new ApiException(code, e.getMessage(), headers, body), code, headers);
                    return;
                }
                // Each delivery posts a new Runnable to the main looper, so callback code never
                // runs on the network thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result, code, headers);
                    }
                });
            }

            // Every failure path goes through here, so onFailure also runs on the main looper.
            private void failure(final ApiException e, final int code, final Map<String, List<String>> headers) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e, code, headers);
                    }
                });
            }
        });
    }
}
