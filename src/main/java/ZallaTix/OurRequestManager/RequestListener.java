/*
 * Callback on one OurRequest, which RequestManager calls at submit and again on completion.
 */
package ZallaTix.OurRequestManager;

/**
 * 有时需要针对某个特定请求结束时执行一些操作，相当于java8中特定对象callback
 */
public interface RequestListener {
    void onComplete();
}
