package app.mvp.base;

/**
 * release() has an empty body here, and none of the presenters shown override it.
 */
public class BasePresenter<M, V> {


    public void release() {

    }

}
