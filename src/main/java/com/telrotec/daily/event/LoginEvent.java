package com.telrotec.daily.event;

/**
 * Tells subscribers the login state changed: true after a login, false after a logout.
 */
public class LoginEvent {
    private final boolean login;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
