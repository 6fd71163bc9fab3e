/*
 * Compares ApkItems by displayName through a supplied Collator, for sorting the app lists in
 * AppInfoWorker.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.download.ApkItem;

import java.text.Collator;
import java.util.Comparator;

class AppLabelComparator implements Comparator<ApkItem> {
    private final AppInfoWorker host;
    private final Collator collator;

    AppLabelComparator(AppInfoWorker worker, Collator collator) {
        this.host = worker;
        this.collator = collator;
    }

    public int compareLabels(ApkItem a, ApkItem b) {
        String labelA = a.displayName;
        String labelB = b.displayName;
        // A null label sorts before a non-null one, and two nulls or the same reference compare
        // equal; only two distinct non-null labels reach the collator.
        return labelA == labelB ? 0 : (labelA == null && labelB != null ? -1 : (labelA != null && labelB == null ? 1 : collator.compare(labelA, labelB)));
    }

    @Override
    public int compare(ApkItem lhs, ApkItem rhs) {
        return compareLabels(lhs, rhs);
    }
}
