/*
 * Part of the replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * told when the user drags up at the end of the list to load more.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
