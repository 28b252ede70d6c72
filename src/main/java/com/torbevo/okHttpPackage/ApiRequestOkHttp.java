/*
 * Builds one HTTP request from chained settings (base URL, method type, form parameters and a
 * cookie string), runs it synchronously with OkHttp, and hands the outcome to an ExecuteApi
 * callback wrapped in an ApiResponse. Each setter stores its value and returns the same object, so
 * calls chain. makeCall reads the stored settings only when it runs, so the URL and other values
 * must be set before it. Only POST requests send paramList, as form fields; any other type is sent
 * as a plain GET to the base URL. The callback runs on the thread that called makeCall, after the
 * network call finishes or fails.
 */
package com.torbevo.okHttpPackage;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.FailureBody;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Per-request state. Each instance owns its own OkHttpClient, so settings on one instance never
 * reach another.
 */
public class ApiRequestOkHttp<ResponseType> {
    private static final String POST = "POST";
    private static final String GET = "GET";
    private static final String FORMURLENCODED = "formurlencoded";
    private static final String COOKIE = "Cookie";
    private static final String BODY = "body";
    /**
     * Starts as GET. Any value other than exactly "POST" also ends up as a GET request in
     * makeCall.
     */
    private String apiType = GET;
    private String endPoint;
    private String cookies;
    private OkHttpClient client;
    private Map<String, String> paramList;
    private String baseUrl;
    public ApiRequestOkHttp(){
        // LinkedHashMap keeps insertion order, so POST form fields are sent in the order they were
        // put.
        paramList = new LinkedHashMap<>();
        client = new OkHttpClient();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        client.newBuilder().addNetworkInterceptor(new StethoInterceptor());
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    public ApiRequestOkHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Returns a new object on every call, not a shared one.
     */
    public static ApiRequestOkHttp getInstance(){
        return new ApiRequestOkHttp();
    }
    private Map<String, String> getParamList() {
        return paramList;
    }

    /**
     * Stores the caller's map reference, so later changes to that map show up in the next call. A
     * null map makes a POST request throw when its entries are iterated.
     */
    public ApiRequestOkHttp setParamList(Map<String, String> paramList) {
        this.paramList = paramList;
        return this;
    }
    public ApiRequestOkHttp setApiType(String apiType) {
        this.apiType = apiType;
        return this;
    }

    public ApiRequestOkHttp setCookies(String cookies) {
        this.cookies = cookies;
        return this;
    }

    private String getCookies() {
        return cookies;
    }

    private String getType() {
        return apiType;
    }

    /**
     * Picks a request builder by type, executes it, and fills apiResponse from either the body,
     * the error body, or the thrown IOException before invoking the callback.
     */
    public void makeCall(final ExecuteApi<ResponseType> execute){
        final ApiResponse<ResponseType> apiResponse = new ApiResponse<>();
        Request request = null;
            // A String switch compares with equals. A null apiType throws NullPointerException
            // here before any request is built.
            switch (getType()){
                case POST:
                    request = postRequest(getBaseUrl(), paramList);
                    break;
                default:
                    case GET:
                        request = getRequest(getBaseUrl());
            }
        try {
            // execute() blocks the calling thread until the response arrives or an IOException is
            // thrown.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()){
                // string() reads the whole body into memory and closes it, so the body can be read
                // only once.
                apiResponse.responseBody = response.body().string();
                apiResponse.isSuccess = true;
            }else {
                apiResponse.failureResponse = response.body().string();
                apiResponse.isSuccess = false;
                // The raw error text stays in failureResponse, and its parsed form goes into
                // failure.
                apiResponse.failure = (FailureBody)Utility.getObj(apiResponse.failureResponse, FailureBody.class);
            }
            execute.makeRequest((ResponseType) apiResponse);

        } catch (IOException e) {
            // On a network-level failure, only error is set. isSuccess and the body fields keep
            // their defaults.
            e.printStackTrace();
            apiResponse.error = e;
            execute.makeRequest((ResponseType) apiResponse);
        }
    }

    private Request getRequest(String url) {
            return new Request.Builder()
                    .url(url)
                    .headers(getCookies() == null ? Headers.of() : Headers.of(COOKIE, getCookies()))
                    .build();
    }

    private Request postRequest(String url, Map<String, String> params) {
        // Each map entry becomes one field of a form-urlencoded body.
        RequestBody requestBody = getPostDataString(params, new FormBody.Builder()).build();
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(getCookies() == null ? Headers.of() : Headers.of(COOKIE, getCookies()))
                .build();
    }

    private FormBody.Builder getPostDataString(Map<String, String> params, FormBody.Builder builder) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    private String addQueryParams(String url, Map<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

}
