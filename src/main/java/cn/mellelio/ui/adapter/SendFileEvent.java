package cn.mellelio.ui.adapter;

/**
 * The type Send file event.
 */
public class SendFileEvent {
}
