package cn.mellelio.ui.adapter;

/**
 * The type Progress show event.
 */
public class ProgressShowEvent {
    /**
     * Set only in the constructor, with no setter, so each change needs a new event.
     */
    private boolean show;

    /**
     * Instantiates a new Progress show event.
     *
     * @param show the show
     */
    public ProgressShowEvent(boolean show) {
        this.show = show;
    }

    /**
     * Is show boolean.
     *
     * @return the boolean
     */
    public boolean isShow() {
        return show;
    }
}
