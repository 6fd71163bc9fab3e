package cn.mellelio.ui.fragment;

import cn.mellelio.ui.download.DiscoverAudioItem;

import java.util.Comparator;

/**
 * Orders DiscoverAudioItem objects by songLetters in case-sensitive lexicographic order. A null
 * first songLetters or a non-DiscoverAudioItem argument throws.
 */
class ItemNameComparator implements Comparator {
    final AccountDataFragment fragment;

    ItemNameComparator(AccountDataFragment accountDataFragment) {
        this.fragment = accountDataFragment;
    }

    public int compareItems(DiscoverAudioItem paramDiscoverAudioItem1, DiscoverAudioItem paramDiscoverAudioItem2) {
        return paramDiscoverAudioItem1.songLetters.compareTo(paramDiscoverAudioItem2.songLetters);
    }

    @Override
    public int compare(Object paramObject1,Object paramObject2){
        return compareItems((DiscoverAudioItem)paramObject1,(DiscoverAudioItem)paramObject2);
    }
}
