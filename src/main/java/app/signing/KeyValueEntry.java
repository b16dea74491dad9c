/*
 * Extends BaseRequest, passing the given base to its constructor, and adds a key, a value, a
 * version number and a save path in public fields that the getters return unchanged.
 */
package app.signing;

import download.BaseRequest;

public class KeyValueEntry extends BaseRequest {

    public String savePath;
    public int version;

    public String key;
    public String value;

    public KeyValueEntry(BaseRequest base, String key, String value, int version, String savePath) {
        super(base);
        this.savePath = savePath;
        this.version = version;
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public int getVersion() {
        return version;
    }

    public String getSavePath() {
        return savePath;
    }
}
