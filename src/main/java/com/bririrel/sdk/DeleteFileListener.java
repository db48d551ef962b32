package com.bririrel.sdk;

/**
 * 回调回来删除录像的指令
 */
public interface DeleteFileListener {
    /**
     * 回调回来删除录像的返回
     * @param errCodeArray 删除录像状态
     * @param fileInfoIdArray 删除录像指令id
     */
    void onFileDelResult(int[] errCodeArray, int[] fileInfoIdArray);
}
