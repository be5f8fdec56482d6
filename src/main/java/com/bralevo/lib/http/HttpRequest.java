/*
 * Singleton that runs each post on its own new thread. The thread form-encodes the params, sends
 * them to the server URL resource plus the path, parses the JSON reply into an HttpResult and
 * hands that to the listener through a main-looper Handler. An exception inside the thread is
 * reported through the same callback with errcode -1.
 */
package com.bralevo.lib.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bralevo.App;
import com.bralevo.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpRequest {
    private static final HttpRequest single = new HttpRequest();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HttpRequest getSingle() {
        return single;
    }

    /**
     * Posts the params form-encoded to server_url + path on a background thread. The reply, or a
     * non-zero errcode with the failure, comes back to the listener on the main thread.
     */
    public <T> void post(final String path, final Map<String, String> params, final Class<T> cls,
                         final HttpCallBackListener<T> listener) {
        // Read on the caller's thread, so App must already be created when post is called.
        final String url = App.getInstance().getString(R.string.server_url) + path;
        new Thread() {
            @Override
            public void run() {
                final HttpResult<T> result = new HttpResult<>();
                try {
                    Uri.Builder form = new Uri.Builder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Keys and values are percent-encoded, giving a body such as
                        // username=alice&password=&called=10086.
                        form.appendQueryParameter(param.getKey(), param.getValue());
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Enabling output makes HttpURLConnection send a POST.
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(form.build().getEncodedQuery().getBytes("UTF-8"));
                    JsonObject reply = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).getAsJsonObject();
                    JsonElement data = reply.get("data");
                    // A reply without errcode throws here and is reported as -1.
                    result.errcode = reply.get("errcode").getAsInt();
                    result.msg = reply.has("msg") ? reply.get("msg").getAsString() : null;
                    // An absent data key gives the text 'null' and a null data.
                    result.text = String.valueOf(data);
                    result.data = new Gson().fromJson(data, cls);
                } catch (Exception e) {
                    // Overwrites any errcode already parsed, so a reply whose data fails to
                    // convert is still reported as failed; msg then holds the exception text.
                    result.errcode = -1;
                    result.msg = e.toString();
                }
                // Delivery through the main-looper Handler lets listeners show toasts and touch
                // views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBack(result);
                    }
                });
            }
        }.start();
    }
}
