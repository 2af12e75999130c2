/*
 * Sends form-encoded POST requests asynchronously through an OkHttp client that follows redirects
 * and has 30-second connect, read and write timeouts. getInstance makes the client on its first
 * call and hands back the same object afterwards. post turns the map into form fields, adds a
 * token header when one is given, and enqueues the call. It reports through ResultCallback along
 * with the URL, so one callback can tell requests apart.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenririx.children.utils.Utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpClient {
    public OkHttpClient okHttpClient = null;
    public static HttpClient instance = null;


    public HttpClient(Context context) {
        okHttpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
                .followRedirects(true).followSslRedirects(true).build();
    }

    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient(context);
        }
        return instance;
    }

    public void post(final String url, String token,
                     HashMap<String, String> map, final ResultCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map throws here; an empty map gives a body with no fields.
        if (!map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }

        FormBody formBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        // A null or empty token sends no token header at all.
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.addHeader("token", token);
        }
        Request request = requestBuilder.post(formBody).url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts arrive here with the exception's text and no
                // response body.
                callback.onFailure(e.toString(), url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked, so any status whose body passes the JSON test
                // reaches onSuccess; reading the body consumes it.
                String result = response.body().string();
                Log.e("HTTPApi", result);
                // Only a body passing Utils.isJSONValid reaches onSuccess; otherwise onFailure
                // gets response.message() instead of the body.
                if (Utils.isJSONValid(result)) {
                    callback.onSuccess(result, url);
                } else {
                    callback.onFailure(response.message(), url);
                }
            }
        });
    }
}
