/*
 * Wraps a NameResolver as a reactive mapping step that passes each incoming string to the
 * resolver's lookup and emits the result, and every kind reaches that one branch.
 */
package app.map.task;

import io.reactivex.rxjava3.functions.Function;
import repository.NameResolver;

public final class StringLookup implements Function<Object, Object> {
    public final int kind;
    public final NameResolver service;

    @Override
    public final Object apply(Object o) {
        switch (this.kind) {
            default:
                return this.service.lookup((String) o);
        }
    }

    public StringLookup(NameResolver service, int kind) {
        this.kind = kind;
        this.service = service;
    }
}
