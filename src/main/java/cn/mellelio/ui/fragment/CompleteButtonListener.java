/*
 * Click handler for a transfer row's open button: it finds the row's ProgressInfo through the
 * adapter and passes it to the fragment's openTask.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.bralaro.core.progress.ProgressInfo;
import cn.mellelio.adapter.CommonViewHolder;

class CompleteButtonListener implements View.OnClickListener {

	final ProgressAdapter adapter;
	final CommonViewHolder holder;

	CompleteButtonListener(ProgressAdapter adapter, CommonViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		try {
			// The position is looked up at click time, so a recycled holder maps to its current
			// row; an out-of-range index ends the click below with no effect.
			int position = adapter.getDataPosition(holder);
			ProgressInfo info = adapter.getData().get(position);
			adapter.fragment.openTask(info);
		} catch (IndexOutOfBoundsException ignored) {
		}
	}
}
