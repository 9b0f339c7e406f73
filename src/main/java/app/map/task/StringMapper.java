/*
 * Turns NameResolver's resolve into a reactive mapping step that resolves each incoming string and
 * emits the result. The stored service and kind play no part in the outcome, since every kind
 * reaches the one branch.
 */
package app.map.task;

import io.reactivex.rxjava3.functions.Function;
import repository.NameResolver;

public final class StringMapper implements Function<Object, Object> {
    public final int kind;
    public final NameResolver service;

    @Override
    public final Object apply(Object o) {
        switch (this.kind) {
            default:
                String value = (String) o;
                // The resolution itself is static.
                return NameResolver.resolve(value);
        }
    }

    public StringMapper(NameResolver service, int kind) {
        this.kind = kind;
        this.service = service;
    }
}
