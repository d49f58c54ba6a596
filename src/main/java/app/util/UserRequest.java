package app.util;

/**
 * 用于请求统一处理线程
 */

public class UserRequest {

    /**
     * Applies the three thread-handling calls in this order and then attaches the subscriber.
     * subscribeDirect attaches it with none of them.
     */
    public static void subscribe(rx.Observable rxObject, rx.Subscriber subscriber){
        rxObject.subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void subscribeDirect(rx.Observable rxObject, rx.Subscriber subscriber){
        rxObject.unsafeSubscribe(subscriber);
    }

}
