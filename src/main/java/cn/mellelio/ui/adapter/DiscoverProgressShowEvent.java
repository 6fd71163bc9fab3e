/*
 * Event carrying one flag that says whether the discover progress indicator should be shown.
 */
package cn.mellelio.ui.adapter;

public class DiscoverProgressShowEvent {
    private boolean show;

    public DiscoverProgressShowEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
