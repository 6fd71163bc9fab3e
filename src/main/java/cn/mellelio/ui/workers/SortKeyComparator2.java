/*
 * Orders gallery videos by their folder string ascending; VideoLoader fills that field with a sort
 * key derived from the title.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.download.GalleryVideoItem;

import java.util.Comparator;

class SortKeyComparator2 implements Comparator<GalleryVideoItem> {
        public int compare(GalleryVideoItem item1, GalleryVideoItem item2) {
            return item1.folder.compareTo(item2.folder);
        }
    }
