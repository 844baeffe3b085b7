/*
 * canBeLoadMore starts as true until setCanBeLoadMore changes it.
 */
package com.dalrarel.samecitycard.entity;

/**
 * 城主列表分页状态：是否还能加载更多。
 */
public class LordMorePageBean {
    private boolean canBeLoadMore = true;

    public void setCanBeLoadMore(boolean canBeLoadMore) {
        this.canBeLoadMore = canBeLoadMore;
    }
}
