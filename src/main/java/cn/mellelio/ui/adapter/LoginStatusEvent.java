/*
 * Event carrying whether a login succeeded; the field defaults to false, but the constructor
 * always sets it.
 */
package cn.mellelio.ui.adapter;

public class LoginStatusEvent {
    boolean isLoginSuccess=false;

    public LoginStatusEvent(boolean isLoginSuccess) {
        this.isLoginSuccess = isLoginSuccess;
    }

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }
}
