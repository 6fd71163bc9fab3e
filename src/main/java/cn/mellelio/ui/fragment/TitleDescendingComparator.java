package cn.mellelio.ui.fragment;

import cn.mellelio.ui.download.DiscoverAudioItem;

import java.util.Comparator;

/**
 * Orders items by favoriteCount as text, ignoring case, from Z to A.
 */
class TitleDescendingComparator implements Comparator {

    TitleDescendingComparator(SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        // Both arguments must be DiscoverAudioItem, or the cast throws ClassCastException.
        return this.compareByFavoriteCountDescending((DiscoverAudioItem)obj, (DiscoverAudioItem)obj1);
    }

    public int compareByFavoriteCountDescending(DiscoverAudioItem discoverAudioItem, DiscoverAudioItem discoverAudioItem1) {
        // The second item's favoriteCount is compared against the first, which reverses the natural order.
        return discoverAudioItem1.favoriteCount.compareToIgnoreCase(discoverAudioItem.favoriteCount);
    }

    final SearchResultsFragment fragment;
}
