package com.elbeto.sdk.union.bridge;

// The union account handed to the game, as the verify server answers it.
public class UserInfo {
    /**
     * From tokenVerify these are empty, never null, when the answer lacks them.
     */
    private final String uid, token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() { return uid; }
    public String getToken() { return token; }
}
