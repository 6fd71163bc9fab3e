/*
 * Starts the fragment's two counter animations, each counting up from zero to the speed or display
 * value held by the FormattedSize task, shown with that value's unit.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.ui.workers.FormattedSize;

class CounterAnimationRunnable implements Runnable {
	final ProgressFragment fragment;
	final FormattedSize task;

	CounterAnimationRunnable(ProgressFragment fragment, FormattedSize task) {
		this.fragment = fragment;
		this.task = task;
	}

	@Override
	public void run() {
		fragment.averageSpeedText.withNumber(0.0F, task.getSpeedValue(), task.getSpeedUnit()).start();
		fragment.averageSavedText.withNumber(0.0F, task.getDisplayValue(), task.getDisplayUnit()).start();
	}
}
