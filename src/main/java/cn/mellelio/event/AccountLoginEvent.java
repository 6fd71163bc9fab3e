package cn.mellelio.event;

/**
 * A web-service reply on an account call that carried an error code: 1102 means the login has
 * expired, 1201 that binding the user failed. AccountFragment receives it.
 */
public class AccountLoginEvent {
    private final int errorCode;

    public AccountLoginEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
