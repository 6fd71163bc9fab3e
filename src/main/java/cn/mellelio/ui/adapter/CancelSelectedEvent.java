package cn.mellelio.ui.adapter;

/**
 * The type Cancel selected event.
 */
public class CancelSelectedEvent {
}
