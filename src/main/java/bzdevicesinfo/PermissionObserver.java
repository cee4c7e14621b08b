/*
 * Base Consumer for permission results that only redeclares accept as abstract, so subclasses must
 * implement it.
 */
package bzdevicesinfo;

import io.reactivex.functions.Consumer;

/**
 * Receives each permission result of an RxPermissions request.
 */
public abstract class PermissionObserver<T> implements Consumer<T> {

    @Override
    public abstract void accept(T t) throws Exception;
}
