/*
 * Wraps a failed API call as an unchecked exception tagged with a Kind. It keeps the URL and raw
 * Response for HTTP failures and the cause for network or other failures. The constructor is
 * package-private, so code elsewhere gets instances only through the three static factories.
 */
package co.valmera.app.data.network.retrofit;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * An API call that failed: an HTTP error with its code and the server's message, a network failure, or an
 * unexpected error. Rx streams from ApiHelper fail with this type.
 */
public class RetrofitException extends RuntimeException {

    public enum Kind { NETWORK, HTTP, UNEXPECTED }

    private final String url;
    private final Response<?> response;
    private final Kind kind;
    private final String errorMessage;

    RetrofitException(String message, String url, Response<?> response, Kind kind, Throwable exception) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.errorMessage = message;
    }

    /**
     * For an error body like {"message":"Seat taken"}, the message becomes Seat taken; a non-JSON
     * or non-object body, or a non-string message, leaves the status line, such as 404 Not Found.
     */
    public static RetrofitException httpError(String url, Response<?> response, Retrofit retrofit) {
        String message = response.code() + " " + response.message();
        try {
            if (response.errorBody() != null) {
                // string() consumes the error body, so it cannot be read again through
                // getResponse().
                String body = response.errorBody().string();
                com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(body).getAsJsonObject();
                if (json.has("message")) message = json.get("message").getAsString();
            }
        } catch (Exception ignored) {
            // keeps the status line as the message
        }
        return new RetrofitException(message, url, response, Kind.HTTP, null);
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception);
    }

    public String getUrl() {
        return url;
    }

    public Response<?> getResponse() {
        return response;
    }

    public Kind getKind() {
        return kind;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Only HTTP failures hold a response, so NETWORK and UNEXPECTED kinds give a null code and are
     * never auth errors.
     */
    public Integer getErrorCode() {
        return response != null ? response.code() : null;
    }

    public boolean isAuthError() {
        return response != null && response.code() == 401;
    }
}
