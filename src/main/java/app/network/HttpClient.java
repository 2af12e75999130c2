package app.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenririx.children.utils.Utils;

import f.a0;
import f.e_2;
import f.f_2;
import f.p;
import f.v;
import f.y;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpClient {
    public v okHttpClient = null;
    public static HttpClient instance = null;


    public HttpClient(Context context) {
        super();
        okHttpClient = new v.b().c(30, TimeUnit.SECONDS)
                .f(30, TimeUnit.SECONDS).g(30, TimeUnit.SECONDS)
                .d(true).e(true).a();
    }

    /**
     * Created on the first call; the context given on any later call is ignored.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient(context);
        }
        return instance;
    }

    public void post(final String url, String token,
                     HashMap<String, String> map, final ResultCallback callback) {
        p.a builder = new p.a();
        // map must not be null; an empty map adds no form fields.
        if (!map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
        }

        p formBody = builder.b();
        y.a requestBuilder = new y.a();
        // The token header is added only when the token is non-empty.
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.a("token", token);
        }
        y request = requestBuilder.f(formBody).h(url).b();
        e_2 call = okHttpClient.p(request);
        call.m(new f_2() {
            @Override
            public void b(e_2 call, IOException e) {
                // Transport errors report the exception text together with the URL.
                callback.onFailure(e.toString(), url);
            }

            @Override
            public void a(e_2 call, a0 response) throws IOException {
                String result = response.m().D();
                Log.e("HTTPApi", result);
                // Only a body passing Utils.isJSONValid reaches onSuccess; otherwise onFailure
                // gets response.E() instead of the body.
                if (Utils.isJSONValid(result)) {
                    callback.onSuccess(result, url);
                } else {
                    callback.onFailure(response.E(), url);
                }
            }
        });
    }
}
