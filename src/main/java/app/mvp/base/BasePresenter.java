package app.mvp.base;

/**
 * release() has an empty body here; a presenter whose answers must not reach a closed screen
 * overrides it.
 */
public class BasePresenter<M, V> {


    public void release() {

    }

}
