/*
 * Receives an HTTP request's outcome: success with status, headers and body, or failure, which may
 * also carry the thrown error.
 */
package app.speech.tts.http;

import java.util.List;
import java.util.Map;

public interface HttpCallback {

    void onSuccess(int httpStatus, Map<String, List<String>> headers, String requestMode, byte[] responseBody);

    void onFailure(int httpStatus, Map<String, List<String>> headers, String requestMode, byte[] responseBody, Throwable error);
}
