/*
 * Pairs a LoadMoreListView with a fresh paging state object and forwards the can-load-more flag to
 * it.
 */
package com.dalrarel.samecitycard.activities;

import com.dalrarel.samecitycard.entity.LordMorePageBean;
import com.dalrarel.samecitycard.util.LoadMoreListView;

public class LordMoreListViewHelper {

    LoadMoreListView currentControllView;

    LordMorePageBean pageBean;

    public void setView(LoadMoreListView listView){
        currentControllView = listView;
        pageBean = new LordMorePageBean();
        currentControllView.setLoadMoreListen(() -> {

        });
    }

    /**
     * setView has to be called first, since it creates pageBean.
     */
    public void setCanBeLoadMore(boolean can){
        pageBean.setCanBeLoadMore(can);
    }
}
