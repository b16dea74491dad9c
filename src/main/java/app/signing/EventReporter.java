/*
 * Turns PostHelper's boolean answer into an IOException, so callers get one failure path for a
 * missing provider and a refused post alike.
 */
package app.signing;

import android.content.Context;

import java.io.IOException;

public class EventReporter {

    /**
     * Posts the data as given to the data URL; throws when it is not accepted.
     */
    public static void report(Context context, String data) throws IOException {
        ApiConfig.UrlProvider urls = ApiConfig.getUrlProvider();
        // A null provider means ApiConfig was never given one.
        if (urls == null) {
            throw new IOException("no data URL; initSdk has not run");
        }
        if (!PostHelper.postData(context, data, urls.getDataUrl(), null, Context.MODE_PRIVATE)) {
            throw new IOException("data report refused by " + urls.getDataUrl());
        }
    }
}
