package cn.bralaro.core;

/**
 * EventBus event posted when the main activity is destroyed: subscribers unregister.
 */
public class ExitAppEvent {
}
