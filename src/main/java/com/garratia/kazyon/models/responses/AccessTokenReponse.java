/*
 * Gson fills accessToken and user; AccessTokenManager stores the whole object, isCashed included.
 */
package com.garratia.kazyon.models.responses;

import com.garratia.kazyon.models.datastructures.User;

/**
 * The server's answer to a token request: the token that later requests carry, and the user.
 */
public class AccessTokenReponse {
    private String accessToken;
    /**
     * Starts as an empty User, so getUser is not null when the reply has no user field.
     */
    private User user = new User();
    /**
     * True once this response has been written to the app's cache.
     */
    public boolean isCashed;

    public String getAccessToken() {
        return accessToken;
    }

    public User getUser() {
        return user;
    }
}
