/*
 * Runs the fragment's search with keyText's current contents as a String and a second argument of
 * 1.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

class SearchButtonListener implements View.OnClickListener {
	final SearchResultsFragment fragment;

	SearchButtonListener(SearchResultsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.search("" + fragment.keyText.getText(), 1);
	}
}
