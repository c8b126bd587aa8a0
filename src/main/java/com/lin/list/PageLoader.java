/*
 * Sets the contract between a paging list view and its data source. The view calls attach once and
 * loadMore when it needs items; the loader drives the view back through PageView's item and footer
 * methods.
 */
package com.lin.list;

import android.view.View;

import java.util.ArrayList;

public interface PageLoader<T> {
    public static interface PageView<T> {
        public void setRetryVisible(boolean visible);

        public void setLoadingVisible(boolean visible);

        public void appendItems(ArrayList<T> items);
        
        public void prependItems(ArrayList<T> items);
        
        public View getRetryView();
    }

    public void attach(PageView<T> view);

    public void loadMore(PageView<T> view);

    public int getTotalPages();

    public boolean isLoading();
}
