/*
 * Plain holder of gateway request fields; the copy constructor duplicates them one by one and
 * shares the same Context.
 */
package download;

import android.content.Context;

/**
 * What a request to the gateway is made of; entries built from a request copy it.
 */
public class BaseRequest {
    public String url;
    public Context context;
    public boolean sandbox;
    public String packageName;
    public String channel;

    public BaseRequest() {
    }

    /**
     * A null argument throws NullPointerException.
     */
    public BaseRequest(BaseRequest other) {
        this.url = other.url;
        this.context = other.context;
        this.sandbox = other.sandbox;
        this.packageName = other.packageName;
        this.channel = other.channel;
    }
}
