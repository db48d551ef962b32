/*
 * Shared holder for one integer open state, read as a copy and replaced by setResult.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示设备云存储开启状态
 */
public class MyCloudStorageOpenState {
    public StorageOpenStateResult result = new StorageOpenStateResult();  //初始化本地存储的值
    public static MyCloudStorageOpenState INSTANCE = new MyCloudStorageOpenState();

    public static MyCloudStorageOpenState getInstance() {
        return INSTANCE;
    }

    /**
     * The copy starts from the field default, so a reader gets -1 until setResult stores a value.
     */
    public StorageOpenStateResult getResult() {
        StorageOpenStateResult Result = new StorageOpenStateResult();
        Result.openState = result.openState;
        return Result;
    }

    public void setResult(int value) {
        result.openState = value;
    }

    public class StorageOpenStateResult {
        public int openState = -1;
    }
}
