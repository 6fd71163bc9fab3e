package cn.mellelio;

import cn.mellelio.statistics.StatisticsFragment;

/**
 * Base of the main screen's top-level pages (Play, Share, Discover, Account): a title for the
 * bottom navigation and the page's layout. BasePagerFragment is the lazy-loading sibling used for
 * the tabs inside them.
 */
public abstract class BaseFragment extends StatisticsFragment {
    public abstract int getTitleRes();

    protected abstract int getLayoutRes();
}
