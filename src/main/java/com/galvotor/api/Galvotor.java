/*
 * Builds one OkHttp client and one Retrofit service on each getInstance call. A first interceptor
 * stamps headers and may redirect the host, and a logging interceptor follows. Gson with a
 * snake_case naming policy converts the bodies. A custom call adapter turns each declared
 * Response<T> method into a blocking call that runs on the caller's thread. The public GSON lets
 * other code parse API JSON with the same field mapping.
 */
package com.galvotor.api;

import com.galvotor.api.config.ApiConfig;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client for the app's HTTP API. Each getInstance builds a client for one ApiConfig; its
 * service runs every call at once and returns the 2xx response, or throws GalvotorError.
 *
 * The system property "galvotor.api.url" (e.g. http://127.0.0.1:8080), when set, sends every
 * request to that base instead of the host the config names, keeping the named host in the
 * X-Original-Host header.
 */
public class Galvotor {

    public static final String API_URL_PROPERTY = "galvotor.api.url";
    public static final String TOKEN_HEADER = "X-Auth-Token";

    /**
     * Field names map to snake case: updatedOn is written and read as "updated_on", fromTypeId as
     * "from_type_id". Keys of Map bodies are not renamed by this policy.
     */
    public static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            // Streams (a post's picked image) are not data: written and read as null.
            .registerTypeHierarchyAdapter(InputStream.class, new TypeAdapter<InputStream>() {
                @Override
                public void write(JsonWriter out, InputStream value) throws IOException {
                    out.nullValue();
                }

                @Override
                public InputStream read(JsonReader in) throws IOException {
                    in.skipValue();
                    return null;
                }
            })
            .create();

    private final GalvotorService mService;

    private Galvotor(final ApiConfig config) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // A config that returns null logs nothing rather than failing.
        logging.setLevel(config.getLogLevel() == null ? HttpLoggingInterceptor.Level.NONE : config.getLogLevel());

        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // Built from the incoming request, so method, path and body carry over.
                        // header() replaces any header of the same name rather than adding a
                        // second one.
                        Request.Builder request = chain.request().newBuilder();
                        if (config.getUserAgent() != null) {
                            request.header("User-Agent", config.getUserAgent());
                        }
                        if (config.getToken() != null) {
                            request.header(TOKEN_HEADER, config.getToken());
                        }
                        // Read on each request, so setting or clearing the property takes effect
                        // without building a new client. HttpUrl.get throws
                        // IllegalArgumentException when the value is not a well-formed http or
                        // https URL.
                        String override = System.getProperty(API_URL_PROPERTY);
                        if (override != null && !override.isEmpty()) {
                            HttpUrl base = HttpUrl.get(override);
                            HttpUrl url = chain.request().url();
                            // Only scheme, host and port change. Path and query stay, so a call to
                            // "sessions" keeps that path on the new base.
                            request.header("X-Original-Host", url.host())
                                    .url(url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build());
                        }
                        return chain.proceed(request.build());
                    }
                })
                .addInterceptor(logging);
        // Without a factory, OkHttp's default TLS setup applies.
        if (config.getSSLSocketFactory() != null) {
            client.sslSocketFactory(config.getSSLSocketFactory());
        }

        String endpoint = config.getEndpoint();
        mService = new Retrofit.Builder()
                .baseUrl(endpoint.endsWith("/") ? endpoint : endpoint + "/")
                .client(client.build())
                .addCallAdapterFactory(new ExecutingCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build()
                .create(GalvotorService.class);
    }

    /**
     * Returns a new client and service on every call; nothing is cached. Callers that want to
     * share one client must keep the instance.
     */
    public static Galvotor getInstance(ApiConfig config) {
        return new Galvotor(config);
    }

    public GalvotorService getService() {
        return mService;
    }

    /** Makes a service method declared to return Response<T> run its call and return the answer. */
    private static class ExecutingCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit try other factories for any return type that is not
            // Response.
            if (getRawType(returnType) != Response.class) {
                return null;
            }
            // This is the T of Response<T>, and the cast requires the method to declare a type
            // argument. Gson's converter then parses the body as that type, for example
            // List<EventDTO>.
            final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Response<Object>>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                @Override
                public Response<Object> adapt(Call<Object> call) {
                    Response<Object> response;
                    try {
                        // Runs synchronously on the calling thread, so every service method blocks
                        // and on Android must be called off the main thread.
                        response = call.execute();
                    } catch (IOException e) {
                        throw new GalvotorError(e);
                    }
                    // A non-2xx answer still arrives here as a Response. Turning it into an
                    // exception means callers only ever receive successes.
                    if (!response.isSuccessful()) {
                        throw new GalvotorError(response);
                    }
                    return response;
                }
            };
        }
    }
}
