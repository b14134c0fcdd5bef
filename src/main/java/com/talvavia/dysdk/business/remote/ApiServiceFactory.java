/*
 * create turns an interface into a proxy whose request methods all go through send. send picks the
 * address, adds the entries of the @Header map as query parameters, and enqueues the request on
 * the client that this factory shares across all its proxies. Replies are decoded by the one Gson
 * instance, and each outcome that send handles reaches the callback through mainHandler. Every
 * request method must end with an ApiCallback that has a concrete type argument, because send
 * reads that argument by reflection.
 */
package com.talvavia.dysdk.business.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.annotation.DynamicUrl;
import com.talvavia.dysdk.business.annotation.GetRequest;
import com.talvavia.dysdk.business.annotation.Header;
import com.talvavia.dysdk.business.annotation.Url;
import com.talvavia.dysdk.business.model.response.BaseResponse;
import com.talvavia.dysdk.common.resource.ResourceHelper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes the remote API interfaces work: each call becomes a GET request built from the method's
 * annotations, sent without blocking, and its JSON reply is mapped onto the callback's type and
 * handed back on the main thread. The base address is the string resource
 * shunbdy_sdk_api_base_url.
 */
public final class ApiServiceFactory {

    /**
     * Read once at construction; each GetRequest path is appended to it.
     */
    private final String baseUrl;
    /**
     * Every proxy made by this factory uses this one client, so they share its connection pool and
     * dispatcher threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Needed because OkHttp delivers enqueue results on its own background threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiServiceFactory(Context context) {
        // If the resource is missing, getResId returns 0 and getString throws.
        this.baseUrl = context.getString(new ResourceHelper(context).getResId("shunbdy_sdk_api_base_url"));
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object's own methods, such as toString, equals and hashCode, run on the handler
                // itself and are not sent as requests.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return send(method, args);
            }
        });
    }

    private Call send(Method method, Object[] args) {
        HttpUrl.Builder url;
        Annotation[][] annotations = method.getParameterAnnotations();
        // A DynamicUrl method ignores the base address, and its @Url argument is parsed as the
        // whole address. HttpUrl.get throws when the argument is not a valid http or https
        // address.
        if (method.isAnnotationPresent(DynamicUrl.class)) {
            url = HttpUrl.get((String) args[indexOf(annotations, Url.class)]).newBuilder();
        } else {
            // addPathSegments splits the value on slashes, so a value of user/login adds two
            // segments after the base path.
            url = HttpUrl.get(baseUrl).newBuilder().addPathSegments(method.getAnnotation(GetRequest.class).value());
        }
        int headerIndex = indexOf(annotations, Header.class);
        // A method with no @Header parameter, or a call that passes null for the map, sends no
        // query parameters.
        if (headerIndex >= 0 && args[headerIndex] != null) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[headerIndex]).entrySet()) {
                // Keys and values become text through String.valueOf, and a null value is sent
                // empty: a map of {lang=null} gives lang= in the query.
                url.addQueryParameter(String.valueOf(entry.getKey()),
                        entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        // The callback is the last argument; its type argument is the reply's model.
        int last = args.length - 1;
        final ApiCallback<Object> callback = (ApiCallback<Object>) args[last];
        // The generic parameter type must be a ParameterizedType; a raw ApiCallback fails this
        // cast.
        final Type replyType = ((ParameterizedType) method.getGenericParameterTypes()[last]).getActualTypeArguments()[0];

        // enqueue returns at once, and the request runs on OkHttp's threads.
        Call call = client.newCall(new Request.Builder().url(url.build()).get().build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled Call also arrives here, so cancelling still ends in onFailure.
                fail(callback, "network error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status fails before the body is read.
                    if (!response.isSuccessful()) {
                        fail(callback, "HTTP " + response.code());
                        return;
                    }
                    // The body is read whole on this background thread; Gson returns null for an
                    // empty body, which the next check turns into a failure.
                    final Object reply = gson.fromJson(response.body().string(), replyType);
                    if (reply == null) {
                        fail(callback, "empty reply");
                    } else if (reply instanceof BaseResponse && !((BaseResponse) reply).isSuccess()) {
                        fail(callback, ((BaseResponse) reply).getMsg());
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(reply);
                            }
                        });
                    }
                } catch (IOException | JsonParseException e) {
                    // Gson reports malformed JSON or a type mismatch as a JsonParseException, and
                    // a broken read of the body throws an IOException.
                    fail(callback, "bad reply: " + e.getMessage());
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return after an HTTP error.
                    response.close();
                }
            }
        });
        return call;
    }

    /**
     * Posts rather than calling the callback directly, because OkHttp runs its callbacks off the
     * main thread.
     */
    private void fail(final ApiCallback<Object> callback, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Returns the index of the first parameter that carries the given annotation type, or -1 when
     * none does.
     */
    private static int indexOf(Annotation[][] parameterAnnotations, Class<? extends Annotation> type) {
        for (int i = 0; i < parameterAnnotations.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation.annotationType() == type) {
                    return i;
                }
            }
        }
        return -1;
    }
}
