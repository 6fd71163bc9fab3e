/*
 * Class with no fields or methods; its type alone is the signal.
 */
package cn.mellelio.event;

public class NewRecentEvent {
}
