/*
 * Part of the replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * told when the user pulls the list down to refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
