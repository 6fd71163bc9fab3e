/*
 * Carries a fragment id and an init flag, both fixed at construction.
 */
package cn.mellelio.event;

public class FragmentChangeEvent {


    private boolean init = false;

    /**
     * Single-argument form delegates to the two-argument constructor with init false, so callers
     * that do not pass the flag get false.
     */
    public FragmentChangeEvent(int currrentFragmentId) {
        this(currrentFragmentId,false);
    }

    public FragmentChangeEvent(int currrentFragmentId,boolean init) {
        this.currrentFragmentId = currrentFragmentId;
        this.init = init;
    }

    public int getCurrrentFragmentId() {
        return currrentFragmentId;
    }

    public boolean isInit() {
        return init;
    }

    int currrentFragmentId;
}
