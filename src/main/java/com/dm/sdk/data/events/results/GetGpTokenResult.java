/*
 * Immutable pair of a token and a user id, set once in the constructor and exposed through
 * getters.
 */
package com.dm.sdk.data.events.results;

public class GetGpTokenResult {

    private final String mToken;
    private final String mUserId;

    public GetGpTokenResult(String token, String userId){
        mToken = token;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
