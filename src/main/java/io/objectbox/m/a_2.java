/*
 * Functional interface mapping a long id to a RESULT value.
 */
package io.objectbox.m;

public interface a_2<RESULT> {

    RESULT a(long id);
}
