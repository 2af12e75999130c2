/*
 * Reports a request's result text together with the URL requested.
 */
package app.network;

import java.io.IOException;

public interface ResultCallback {
    void onFailure(String msg, String url);

    void onSuccess(String msg, String url) throws IOException;
}
