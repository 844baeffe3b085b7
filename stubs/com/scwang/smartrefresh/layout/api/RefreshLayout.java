// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.RefreshLayout (not served by
// any registry): the layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the refresh that a pull at the top started. */
    RefreshLayout finishRefresh();

    /** Ends the load-more that reaching the end of the list started. */
    RefreshLayout finishLoadmore();
}
