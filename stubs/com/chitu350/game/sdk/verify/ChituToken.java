// Stand-in for the Chitu channel SDK's sign-in result (com.chitu350.game.sdk.verify.ChituToken).
package com.chitu350.game.sdk.verify;

public class ChituToken {

    private final boolean suc;
    private final String userID;
    private final String token;
    private final long timestamp;
    private final String extension;

    public ChituToken(boolean suc, String userID, String token, long timestamp, String extension) {
        this.suc = suc;
        this.userID = userID;
        this.token = token;
        this.timestamp = timestamp;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getExtension() {
        return extension;
    }
}
