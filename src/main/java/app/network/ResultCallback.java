package app.network;

import java.io.IOException;

/**
 * Both methods receive the request URL so one callback can serve several endpoints.
 */
public interface ResultCallback {
    void onFailure(String msg, String uri);

    void onSuccess(String msg, String uri) throws IOException;
}
