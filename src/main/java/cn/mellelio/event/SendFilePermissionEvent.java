/*
 * Carries one boolean, isSearchOpt. The field initializer is overwritten by the constructor's
 * assignment.
 */
package cn.mellelio.event;

public class SendFilePermissionEvent {
    public SendFilePermissionEvent(boolean isSearchOpt) {
        this.isSearchOpt = isSearchOpt;
    }

    public boolean isSearchOpt() {
        return isSearchOpt;
    }

    private boolean isSearchOpt = false;

}
