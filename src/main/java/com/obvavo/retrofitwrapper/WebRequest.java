package com.obvavo.retrofitwrapper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.app.appbase.AppBaseApplication;
import com.app.appbase.AppBaseRequestModel;
import com.app.model.UserModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.rest.WebRequestConstants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * One request to the server. The body is one JSON object: the request model's fields plus the
 * added params. The answer (HTTP code and body, or the failure) is kept here and the listener is
 * told on the main thread.
 */
public class WebRequest {

    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private interface Api {
        @POST
        Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    private int webRequestId;
    private String url;
    private AppBaseRequestModel requestModel;
    private Map<String, String> params = new HashMap<>();
    private Map<String, Object> extraData = new HashMap<>();
    private int responseCode;
    private String responseString;
    private Exception webRequestException;

    /**
     * Every request of the app is a POST, which is the only method sent.
     */
    public WebRequest(int webRequestId, String url, String httpMethod) {
        this.webRequestId = webRequestId;
        this.url = url;
    }

    public void setRequestModel(AppBaseRequestModel requestModel) {
        this.requestModel = requestModel;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Extras are never sent; they stay on the request for whoever handles its answer.
     */
    public void addExtra(String key, Object value) {
        extraData.put(key, value);
    }

    public Object getExtraData(String key) {
        return extraData.get(key);
    }

    public int getWebRequestId() {
        return webRequestId;
    }

    /**
     * 0 when no answer came (see getWebRequestException).
     */
    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseString() {
        return responseString;
    }

    public Exception getWebRequestException() {
        return webRequestException;
    }

    /**
     * Null when the body is empty or is not JSON of that class.
     */
    public <T> T getResponsePojo(Class<T> tClass) {
        if (responseString == null || responseString.trim().isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(responseString, tClass);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Sends without waiting for the answer.
     */
    public void send(Context context) {
        send(context, null);
    }

    public void send(Context context, final WebServiceResponseListener listener) {
        JsonObject json = requestModel == null ? new JsonObject() : new Gson().toJsonTree(requestModel).getAsJsonObject();
        for (Map.Entry<String, String> param : params.entrySet()) {
            json.addProperty(param.getKey(), param.getValue());
        }
        RequestBody body = RequestBody.create(JSON, json.toString());

        // Retrofit hands both callbacks to the main thread through this handler.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Api api = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .client(client)
                .callbackExecutor(mainHandler::post)
                .build()
                .create(Api.class);

        api.post(url, getHeaders(context), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                responseCode = response.code();
                // Retrofit has already read the whole body (or error body) off the main thread.
                ResponseBody responseBody = response.isSuccessful() ? response.body() : response.errorBody();
                try {
                    responseString = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    webRequestException = e;
                }
                if (listener != null) {
                    listener.onWebRequestResponse(WebRequest.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                webRequestException = t instanceof Exception ? (Exception) t : new Exception(t);
                if (listener != null) {
                    listener.onWebRequestResponse(WebRequest.this);
                }
            }
        });
    }

    private Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        UserModel userModel = ((AppBaseApplication) context.getApplicationContext()).getUserModel();
        String token = userModel == null ? null : userModel.getToken();
        headers.put(WebRequestConstants.HEADER_KEY_TOKEN, token == null ? "" : token);
        headers.put(WebRequestConstants.HEADER_KEY_LANG, WebRequestConstants.HEADER_LANG_VALUE);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        headers.put(WebRequestConstants.HEADER_KEY_DEVICE_ID, deviceId == null ? "" : deviceId);
        headers.put(WebRequestConstants.HEADER_KEY_DEVICETYPE, WebRequestConstants.HEADER_DEVICETYPE_VALUE);
        headers.put(WebRequestConstants.HEADER_KEY_APPINFO, getAppInfo(context));
        headers.put(WebRequestConstants.HEADER_KEY_DEVICEINFO, Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
        return headers;
    }

    /**
     * Package name and version name, e.g. "com.app.deliveryman 1.0".
     */
    private String getAppInfo(Context context) {
        try {
            return context.getPackageName() + " " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getPackageName();
        }
    }
}
