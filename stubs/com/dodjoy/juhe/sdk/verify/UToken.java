// Stand-in for the JuHe SDK's sign-in token (com.dodjoy.juhe.sdk.verify.UToken) handed to the game
// after a channel login.
package com.dodjoy.juhe.sdk.verify;

public class UToken {

    private final String token;

    public UToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
