/*
 * Orders DiscoverAudioItem objects by their songLetters field for sorting lists in the account
 * data fragment.
 */
package cn.mellelio.ui.fragment;

import java.util.Comparator;

import cn.mellelio.ui.download.DiscoverAudioItem;

class ItemComparator implements Comparator {

    ItemComparator(AccountDataFragment accountDataFragment) {
        this.fragment = accountDataFragment;
    }

    public int compareItems(DiscoverAudioItem discoverAudioItem, DiscoverAudioItem discoverAudioItem2) {
        // Relies on songLetters' natural compareTo order. A null songLetters on the left-hand item
        // throws NullPointerException.
        return discoverAudioItem.songLetters.compareTo(discoverAudioItem2.songLetters);
    }

    @Override
    public int compare(Object x0, Object x1) {
        // A raw Comparator, so non-DiscoverAudioItem elements fail with ClassCastException.
        return compareItems((DiscoverAudioItem) x0, (DiscoverAudioItem) x1);
    }

    final AccountDataFragment fragment;
}
