/*
 * Controls paged loading so that only one page request is in flight and requests stop once a short
 * page arrives. nextPage calls the listener only when the previous load has finished and more
 * pages remain. The caller must then report pageDone(size) or pageFail() to allow the next
 * request, and reset restores the constructor values.
 */
package com.fennovel.app.common;

/**
 * desc : 分页辅助类，实现根据当前加载状态和数据判断是否加载更多逻辑
 */

public class PageHelper {

    /**
     * Advanced only by pageDone after a full page.
     */
    private int mPageIdx = 1;//当前页数
    private int mPageSize = 10;//每页条目数

    //当前是否加载完成
    private boolean mIsLoadDone = true;
    //下一页数据是否存在
    private boolean mHasNextPage = true;

    /**
     * Constructor values kept so that reset can restore them after paging or setmPageSize.
     */
    private int mOriginPageSize = 10;
    private int mOriginPageIdx = 1;

    public PageHelper() {

    }


    /**
     * pageNum is the page size, not a page count.
     */
    public PageHelper(int pageIdx, int pageNum) {
        mPageIdx = pageIdx;
        mPageSize = pageNum;

        mOriginPageSize = pageNum;
        mOriginPageIdx = pageIdx;
    }

    private onPageHelperListener mListener;

    public void setOnPageHelperListener(onPageHelperListener listener) {
        mListener = listener;
    }

    /**
     * The flag is cleared before the next-page check, and once cleared it is set again only by
     * pageDone, pageFail or reset.
     */
    public synchronized void nextPage() {
        if (mListener != null) {
            // 当前加载完成
            if (mIsLoadDone) {
                // 设置状态标记为未加载完成，防止重复加载
                mIsLoadDone = false;
                // 检测下一页是否存在
                if (hasNextPage()) {
                    // 执行加载下一页操作
                    mListener.onNextPage(mPageIdx, mPageSize);
                }
            }
        }
    }

    //当前页加载完成
    public synchronized void pageDone(int size) {
        mIsLoadDone = true;
        // With a page size of 10, pageDone(10) moves the index from 1 to 2, while pageDone(7)
        // leaves it at 1 and marks that no next page exists.
        if (size >= mPageSize) {
            mPageIdx += 1;
            //下一页存在
            mHasNextPage = true;
        } else {
            //下一页不存在
            mHasNextPage = false;
        }
    }

    //当前页加载失败
    public synchronized void pageFail() {
        // Allows loading again without moving the index, so the next nextPage asks for the same
        // page.
        mIsLoadDone = true;
    }

    public boolean hasNextPage() {
        return mHasNextPage;
    }

    public int getCurPageIdx() {
        return mPageIdx;
    }

    public int getPageSize() {
        return mPageSize;
    }


    public void setmPageSize(int mPageSize) {
        this.mPageSize = mPageSize;
    }

    /**
     * The listener is kept, so paging can start again at once.
     */
    public void reset() {
        mPageIdx = mOriginPageIdx;
        mPageSize = mOriginPageSize;
        mIsLoadDone = true;
        mHasNextPage = true;
    }

    public interface onPageHelperListener {
        void onNextPage(int pageIdx, int pageSize);
    }
}
