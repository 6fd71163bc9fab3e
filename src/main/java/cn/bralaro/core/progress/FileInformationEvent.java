package cn.bralaro.core.progress;

/**
 * Posted when one transfer moves on: statChanged when its status changed (status is the new
 * one), otherwise only its byte count.
 */
public class FileInformationEvent {

    private final ProgressInfo information;
    private final boolean statChanged;
    private final int status;

    public FileInformationEvent(ProgressInfo information, boolean statChanged) {
        this.information = information;
        this.statChanged = statChanged;
        this.status = information.getStatus();
    }

    public ProgressInfo getInformation() {
        return information;
    }

    public boolean isStatChanged() {
        return statChanged;
    }

    public int getStatus() {
        return status;
    }
}
