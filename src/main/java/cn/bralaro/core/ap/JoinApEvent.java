package cn.bralaro.core.ap;

/**
 * Event for the result of joining or leaving an Ap.
 */
public class JoinApEvent {
    /**
     * Values for type.
     */
    public static final int JOIN = 1;
    public static final int EXIT = 2;
    public static final int JOIN_LIMIT = 3;
    private boolean success;
    /**
     * JoinTimeoutTask posts success false and wrongPassword false with type JOIN.
     */
    private boolean wrongPassword;
    private int type;

    public JoinApEvent(boolean success, boolean wrongPassword, int type) {
        this.success = success;
        this.wrongPassword = wrongPassword;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isWrongPassword() {
        return wrongPassword;
    }
}
