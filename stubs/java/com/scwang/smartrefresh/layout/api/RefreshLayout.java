// Stand-in for the refresh-layout library's RefreshLayout interface (the members the app calls).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setEnableLoadMore(boolean enabled);

    /** Whether reaching the end of the list starts a load-more by itself. */
    void setEnableAutoLoadMore(boolean enabled);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Starts a refresh as if the user had pulled down. */
    void autoRefresh();

    /** Ends the running refresh; success false would show a failed header in the real layout. */
    void finishRefresh(boolean success);

    /** Ends the running load-more. */
    void finishLoadMore(boolean success);
}
