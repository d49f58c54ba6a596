/*
 * Builds and caches ApiService proxies, one per base URL, and all of them share one logging setup
 * and a five-second connect timeout. Each public getter checks its own static field, and if the
 * field is empty it runs the constructor, which builds and assigns all four services at once.
 * Responses are read as plain strings first, Gson serves as the fallback converter, and calls
 * return RxJava Observables.
 */
package app.net.api;

import app.util.LogUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {

    public static final int TIMEOUT_SECONDS = 5;

    private static ApiService mainService;

    private static ApiService bossService;

    private static ApiService newsService;

    private static ApiService  weatherService;

    /**
     * Every construction replaces all four static services with new proxies, while references
     * obtained earlier keep the old ones.
     */
    public RetrofitClient() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Every log line goes to LogUtils.debug under one tag, and at BODY level that
                // includes full request and response bodies.
                LogUtils.debug("RetrofitLog", message);
            }
        });
        // 日志显示级别
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // http client
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(loggingInterceptor);
        // build() is called once per service below, so each service gets its own OkHttpClient with
        // this same interceptor and connect timeout, while read and write timeouts stay at
        // OkHttp's defaults.
        httpClient.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        // A set system property overrides the default base URL. Retrofit requires a base URL that
        // ends in '/', so an override without it fails here.
        mainService = new Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl(System.getProperty("daily.main.url", "https://test.apphost.example/api/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build()
                .create(ApiService.class);

        // Scalars is registered before Gson, and Retrofit uses the first factory that accepts a
        // type, so String return types receive the raw body.
        weatherService = new Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl("https://v0.yiketianqi.com/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build()
                .create(ApiService.class);

        newsService = new Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl("https://feed.partner.example:8080/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build()
                .create(ApiService.class);

        bossService = new Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl(System.getProperty("daily.boss.url", "https://boss.apphost.example/boss.php/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build()
                .create(ApiService.class);
    }

    /**
     * All four getters run the same constructor, so the first call fills every field and the other
     * getters then return the cached proxies.
     */
    public static ApiService getMainService() {
        if (null == mainService) {
            synchronized (RetrofitClient.class) {
                new RetrofitClient();
            }
        }
        return mainService;
    }

    public static ApiService getBossService() {
        if (null == bossService) {
            synchronized (RetrofitClient.class) {
                new RetrofitClient();
            }
        }
        return bossService;
    }
    public static ApiService getNewsService() {
        if (null == newsService) {
            synchronized (RetrofitClient.class) {
                new RetrofitClient();
            }
        }
        return newsService;
    }
    public static ApiService getWeatherService() {
        if (null == weatherService) {
            synchronized (RetrofitClient.class) {
                new RetrofitClient();
            }
        }
        return weatherService;
    }
}
