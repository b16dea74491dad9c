// Stand-in for the JuHe SDK's sign-in token (com.dodjoy.juhe.sdk.verify.UToken) handed to the game
// after a channel login: the JuHe user id (channel and channel user id) and the token the game's
// server is given.
package com.dodjoy.juhe.sdk.verify;

public class UToken {

    private final String uniqueUserId;
    private final String token;

    public UToken(String uniqueUserId, String token) {
        this.uniqueUserId = uniqueUserId;
        this.token = token;
    }

    public String getUniqueUserId() {
        return uniqueUserId;
    }

    public String getToken() {
        return token;
    }
}
