package reactive;

/** An Rx step that maps one value to another, without a checked exception. */
public interface ValueFunction extends io.reactivex.rxjava3.functions.Function<Object, Object> {
    @Override
    Object apply(Object o);
}
