// Stand-in for the Facebook SDK's AccessToken: carries the user the login returned (id, name, e-mail) for the "me" request.
package com.facebook;

public class AccessToken {

    private final String mUserId;
    final String mName;
    final String mEmail;

    AccessToken(String userId, String name, String email) {
        mUserId = userId;
        mName = name;
        mEmail = email;
    }

    public String getUserId() {
        return mUserId;
    }
}
