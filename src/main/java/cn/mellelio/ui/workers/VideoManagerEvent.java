/*
 * Event class with no fields, so posting it signals by its type alone.
 */
package cn.mellelio.ui.workers;

public class VideoManagerEvent {
}
