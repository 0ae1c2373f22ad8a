package io.swagger.client;

import java.util.List;
import java.util.Map;

/**
 * Receives the outcome of an asynchronous API call. WoonTodoApi calls onFailure and onSuccess on
 * the main looper.
 *
 * @param <T> The type of the parsed answer
 */
public interface ApiCallback<T> {
    /**
     * The call failed. statusCode is the HTTP status, or 0 when no answer came (no connection);
     * responseHeaders is then null.
     */
    void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders);

    /**
     * The call answered with a 2xx status; result is the parsed body.
     */
    void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders);

    void onUploadProgress(long bytesWritten, long contentLength, boolean done);

    void onDownloadProgress(long bytesRead, long contentLength, boolean done);
}
