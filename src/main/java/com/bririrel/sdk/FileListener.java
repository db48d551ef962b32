package com.bririrel.sdk;

import android.util.SparseArray;

/**
 * Callback for one page of a file listing; the caller uses pageIndex to decide whether to request
 * the next page.
 */
public interface FileListener {
    /**
     * 返回文件列表
     * @param pageIndex 此时返回文件所在的页数，判断是否需要继续请求
     * @param filePerPage 需要请求每页文件的个数
     * @param errCode 错误码
     * @param fileSparse <K,V>  K:文件index  V:文件名或者文件长度
     */
    void onFileList(int errCode, int pageIndex,int filePerPage, SparseArray<FileBean> fileSparse);
}
