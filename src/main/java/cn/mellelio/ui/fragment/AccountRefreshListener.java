package cn.mellelio.ui.fragment;

class AccountRefreshListener implements android.support.v4.widget.cl {
    final AccountDataFragment accountDataFragment;

    AccountRefreshListener(AccountDataFragment accountDataFragment) {
        this.accountDataFragment = accountDataFragment;
    }

    @Override
    public void a() {
        accountDataFragment.handler.postDelayed(new LoadFavoritesTask(this), 300L);
    }
}
