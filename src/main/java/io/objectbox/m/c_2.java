/*
 * Functional interface returning a long value for an entity.
 */
package io.objectbox.m;

public interface c_2<T> {

    long a(T entity);
}
