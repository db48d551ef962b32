package app.stream;

/*
 * 手势回调接口
 */
public interface GestureCallback
{
}
