package cn.bralaro.core.phone.event;

/**
 * Posted on the EventBus whenever the list of connected peers may have changed.
 */
public class FriendsInfoEvent {
}
