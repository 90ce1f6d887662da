package com.cyvevik.mobileapp.helper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page once the last item is on screen, unless a page is loading or the last
 * page came in. A list shorter than one page (Constant.LIMIT) never asks.
 */
abstract class PaginationScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        // With 10 rows visible from position 40 of 50 items, 10 + 40 >= 50 asks for more. An empty
        // list gives position -1 and never asks.
        if (!isLoading() && !isLastPage() && firstVisibleItemPosition >= 0
            && visibleItemCount + firstVisibleItemPosition >= totalItemCount && totalItemCount >= Constant.LIMIT) {
            // Runs on every scroll event that passes the test, so loadMoreItems must make
            // isLoading return true, or it is called again.
            loadMoreItems()
        }
    }

    abstract fun loadMoreItems()

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean
}
