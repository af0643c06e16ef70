/*
 * Stand-in for Android-PullToRefresh's ILoadingLayout (not served by any registry): the label of
 * the refreshing header, as far as the app uses it.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
