/*
 * Holds one filter row's icon and title, plus a comparator that orders rows by title using the
 * default locale's collation rather than raw character codes.
 */
package com.drarirel.kjh.luk_film2;

import android.graphics.drawable.Drawable;

import java.text.Collator;
import java.util.Comparator;

/**
 * One row of a filter list: its icon and title.
 */
public class ListData {
    public Drawable mIcon;
    public String mTitle;

    public static final Comparator<ListData> ALPHA_COMPARATOR = new Comparator<ListData>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(ListData first, ListData second) {
            return collator.compare(first.mTitle, second.mTitle);
        }
    };
}
