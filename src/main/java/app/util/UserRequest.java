package app.util;

/**
 * 用于请求统一处理线程
 */

public class UserRequest {

    /**
     * Applies the three thread-handling calls in this order and then attaches the subscriber.
     * subscribeDirect attaches it with none of them.
     */
    public static void subscribe(h.d_2 rxObject, h.j subscriber){
        rxObject.y4(h.t.c_2.e())
                .H5(h.t.c_2.e())
                .M2(h.l.e.a_2.c())
                .t4(subscriber);
    }

    public static void subscribeDirect(h.d_2 rxObject, h.j subscriber){
        rxObject.G5(subscriber);
    }

}
