package cn.mellelio.ui.adapter;

/**
 * Carries how many items are selected on one share tab (0 apps / music group, 1 audio, 2 video,
 * 3 history), for the send and delete buttons.
 */
public class SelectedCountEvent {
    private final int count;
    private final int tab;

    public SelectedCountEvent(int count, int tab) {
        this.count = count;
        this.tab = tab;
    }

    public int getCount() {
        return count;
    }
}
