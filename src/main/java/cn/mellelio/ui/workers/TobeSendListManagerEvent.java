/*
 * Event carrying a count of unfinished tasks. Because the constructor is private, it can only be
 * built through the static createTaskAddedEvent factory.
 */
package cn.mellelio.ui.workers;

public class TobeSendListManagerEvent {
	private int unfinishedTasks;

	public static TobeSendListManagerEvent createTaskAddedEvent(int unfinishedTasks) {
		return new TobeSendListManagerEvent(unfinishedTasks);
	}

	private TobeSendListManagerEvent(int unfinishedTasks) {
		this.unfinishedTasks = unfinishedTasks;
	}

	public int getUnfinishedTasks() {
		return unfinishedTasks;
	}
}
