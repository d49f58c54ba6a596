package app.net.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs each request and response by handing the call on to okhttp's HttpLoggingInterceptor, which
 * writes every line to the LogSink.
 */
public class HttpLogInterceptor implements Interceptor {

    public interface LogSink {
        void log(String message);
    }

    public enum Level {
        BODY
    }

    private final HttpLoggingInterceptor interceptor;

    public HttpLogInterceptor(LogSink sink) {
        interceptor = new HttpLoggingInterceptor(sink::log);
    }

    public void setLevel(Level level) {
        interceptor.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return interceptor.intercept(chain);
    }
}
