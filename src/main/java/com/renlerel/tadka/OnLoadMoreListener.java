/*
 * Callback the dish fragments set on DishAdapter to fetch the next page.
 */
package com.renlerel.tadka;

public interface OnLoadMoreListener {
    void onLoadMore();
}
