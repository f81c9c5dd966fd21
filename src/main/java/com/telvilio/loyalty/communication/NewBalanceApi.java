package com.telvilio.loyalty.communication;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvilio.loyalty.communication.exceptions.ApiException;
import com.telvilio.loyalty.communication.parsers.ErrorParser;
import com.telvilio.loyalty.manager.Gender;
import com.telvilio.loyalty.model.BirthdayCalendar;
import com.telvilio.loyalty.newtork.DwBirthdayCalendarTypeAdapter;
import com.telvilio.loyalty.newtork.GenderTypeAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit.Endpoint;
import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedOutput;

/**
 * Holds the one Retrofit client of the app's backend. The base URL is the system property
 * loyalty.api.url, read on every request, and defaults to the backend on this machine. Failed
 * calls reach the subscribers as ApiException: HTTP errors through ErrorParser, anything else
 * wrapped as it is.
 */
public class NewBalanceApi {

    public static final String BASE_URL_PROPERTY = "loyalty.api.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:18080/api";

    /**
     * Dates in the backend's JSON (created_at, enrolled_at, ...), e.g. 2017-03-01T09:30:00+0000.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Shared by the Retrofit converter and by the preferences that store users and tiers, so both
     * read and write the same form: Gender as its server int, BirthdayCalendar as yyyy-MM-dd.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Gender.class, new GenderTypeAdapter())
            .registerTypeAdapter(BirthdayCalendar.class, new DwBirthdayCalendarTypeAdapter())
            .setDateFormat(DATE_FORMAT)
            .create();

    private static NewBalanceApi instance;

    private final ApiService service;

    public static synchronized NewBalanceApi getInstance() {
        if (instance == null) {
            instance = new NewBalanceApi();
        }
        return instance;
    }

    private NewBalanceApi() {
        service = new RestAdapter.Builder()
                .setEndpoint(new Endpoint() {
                    @Override
                    public String getUrl() {
                        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
                    }

                    @Override
                    public String getName() {
                        return "loyalty";
                    }
                })
                .setClient(new OkHttp3Client())
                .setConverter(new GsonConverter(GSON))
                .setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        return toApiException(cause);
                    }
                })
                .build()
                .create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }

    /**
     * An answer with a body goes through ErrorParser. Network failures, and bodies that are not in
     * one of the three error forms, keep the original error as the cause.
     */
    private static ApiException toApiException(RetrofitError cause) {
        Response response = cause.getResponse();
        if (cause.getKind() == RetrofitError.Kind.HTTP && response != null && response.getBody() != null) {
            try {
                return ErrorParser.parseErrorFromResponse(response);
            } catch (Exception e) {
                Log.d("NewBalanceApi", "Unparsed error from " + response.getUrl() + ": " + e.getMessage());
            }
        }
        return new ApiException(cause);
    }

    /**
     * Retrofit 1 takes OkHttp when it finds OkHttp 2; the app carries OkHttp 3 (for Retrofit 2), so
     * this hands the calls to it. Unlike a streaming HttpURLConnection on a plain JVM, it keeps the
     * body of a 401 answer, which holds the registration token that BaseAccountPresenter reads.
     */
    private static final class OkHttp3Client implements Client {

        private final OkHttpClient client = new OkHttpClient();

        @Override
        public Response execute(Request request) throws IOException {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
            for (Header header : request.getHeaders()) {
                builder.addHeader(header.getName(), header.getValue());
            }

            RequestBody body = null;
            TypedOutput output = request.getBody();
            if (output != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                output.writeTo(bytes);
                body = RequestBody.create(MediaType.parse(output.mimeType()), bytes.toByteArray());
            } else if (!"GET".equals(request.getMethod()) && !"HEAD".equals(request.getMethod())) {
                body = RequestBody.create(null, new byte[0]);
            }
            builder.method(request.getMethod(), body);

            okhttp3.Response response = client.newCall(builder.build()).execute();
            try {
                List<Header> headers = new ArrayList<>();
                for (int i = 0; i < response.headers().size(); i++) {
                    headers.add(new Header(response.headers().name(i), response.headers().value(i)));
                }

                ResponseBody responseBody = response.body();
                byte[] content = responseBody != null ? responseBody.bytes() : new byte[0];
                MediaType contentType = responseBody != null ? responseBody.contentType() : null;
                TypedByteArray typedBody = content.length == 0 ? null : new TypedByteArray(
                        contentType != null ? contentType.toString() : "application/octet-stream", content);

                return new Response(request.getUrl(), response.code(), response.message(), headers, typedBody);
            } finally {
                response.close();
            }
        }
    }
}
