/*
 * Holds the signed-in account as an int id, a user name, an email and CSRF and logout tokens,
 * shared through ObjectCache.user. Unset fields keep Java defaults: 0 for userId and null for the
 * strings.
 */
package com.renrorix.entity;

public class User {
    private int userId;
    private String userName, email, csrfToken, logoutToken;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setCsrfToken(String csrfToken) {
        this.csrfToken = csrfToken;
    }

    public String getLogoutToken() {
        return logoutToken;
    }

    public void setLogoutToken(String logoutToken) {
        this.logoutToken = logoutToken;
    }
}
