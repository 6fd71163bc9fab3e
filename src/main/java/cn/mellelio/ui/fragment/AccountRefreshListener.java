/*
 * Answers the pull-to-refresh gesture on the account fragment by queuing a LoadFavoritesTask on
 * that fragment's handler, to run 300 ms later.
 */
package cn.mellelio.ui.fragment;

class AccountRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final AccountDataFragment accountDataFragment;

    AccountRefreshListener(AccountDataFragment accountDataFragment) {
        this.accountDataFragment = accountDataFragment;
    }

    @Override
    public void onRefresh() {
        accountDataFragment.handler.postDelayed(new LoadFavoritesTask(this), 300L);
    }
}
