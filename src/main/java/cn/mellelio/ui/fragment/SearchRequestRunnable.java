/*
 * Sends a search request for the captured keyword, fixed to page "1", through
 * DiscoverLauncher.fetchData. The reply goes to a SearchResponseCallback that holds this runnable,
 * which it uses to reach the fragment and its handler.
 */
package cn.mellelio.ui.fragment;

import cn.bralaro.core.AppContext;
import cn.mellelio.data.ParamsObj;
import cn.mellelio.ui.workers.DiscoverLauncher;

class SearchRequestRunnable implements Runnable {
	final SearchResultsFragment fragment;
	final String keyword;

	SearchRequestRunnable(SearchResultsFragment fragment, String keyword) {
		this.fragment = fragment;
		this.keyword = keyword;
	}

	@Override
	public void run() {
		String url = "https://api.musicshare.example/music/dosearch";
		ParamsObj paramsObj = new ParamsObj();
		paramsObj.setKeyword(keyword);
		paramsObj.setPn("1");
		DiscoverLauncher.fetchData(AppContext.getContext(), url, paramsObj, new SearchResponseCallback(this));
	}
}
