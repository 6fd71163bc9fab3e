/*
 * Immutable marker for a share action that either joins or creates an access point, normally built
 * through the two factory methods.
 */
package cn.mellelio.views.connectdialog;

public class ShareEvent {
    private static final int TYPE_JOIN = 0;
    private static final int TYPE_CREATE = 1;

    private int type;

    /**
     * Any int is accepted; values other than 0 and 1 make both checks false.
     */
    public ShareEvent(int type){
        this.type = type;
    }

    public static ShareEvent joinApEvent(){
        return new ShareEvent(TYPE_JOIN);
    }

    public static ShareEvent createApEvent(){
        return new ShareEvent(TYPE_CREATE);
    }

    public int getType() {
        return type;
    }

    public boolean isCreateEvent() {
        return type == TYPE_CREATE;
    }

    public boolean isJoinEvent() {
        return type == TYPE_JOIN;
    }
}
