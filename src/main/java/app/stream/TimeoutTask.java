/*
 * Meant to be run repeatedly: each run counts one attempt and ends quietly once loginStatus is 1.
 * The tenth failed run stops the camera and calls onFinished, and after either outcome every later
 * run returns at once.
 */
package app.stream;

import app.camera.CameraUtils;

/**
 * 每次运行检查一次登录状态，第10次仍未连接则停止设备并回调。
 */
public final class TimeoutTask implements Runnable
{
    public final CameraItem mCamera;
    public final CameraUtils.Callback2 mCallback;
    public int mCount;
    public boolean mAlreadyDone;

    public TimeoutTask(CameraItem device, CameraUtils.Callback2 callback)
    {
        mCamera = device;
        mCallback = callback;
        mCount = 0;
        mAlreadyDone = false;
    }

    @Override
    public void run()
    {
        if (mAlreadyDone)
        {
            return;
        }

        mCount++;
        if (mCamera.loginStatus == 1)
        {
            mAlreadyDone = true;
            return;
        }

        if (mCount == 10)
        {
            mAlreadyDone = true;
            mCamera.stop();
            mCallback.onFinished();
        }

        try
        {
            // Every run that reaches this point, including the tenth, blocks its thread for one
            // second.
            Thread.sleep(1000L);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
