/*
 * Subscribes RxJava 1 observables. subscribe runs the work and the unsubscription on the io
 * scheduler and delivers results on the Android main thread. subscribeDirect subscribes on the
 * caller's thread through unsafeSubscribe.
 */
package app.util;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用于请求统一处理线程
 */

public class UserRequest {

    public static void subscribe(Observable rxObject, Subscriber subscriber){
        rxObject.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static void subscribeDirect(Observable rxObject, Subscriber subscriber){
        rxObject.unsafeSubscribe(subscriber);
    }

}
