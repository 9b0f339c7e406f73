package reactive;

/** An Rx step that takes a value, without a checked exception. */
public interface ValueConsumer extends io.reactivex.rxjava3.functions.Consumer<Object> {
    @Override
    void accept(Object o);
}
