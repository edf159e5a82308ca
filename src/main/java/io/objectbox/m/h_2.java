package io.objectbox.m;

import io.objectbox.relation.ToOne;

import java.io.Serializable;

/**
 * Function to get {@link io.objectbox.relation.ToOne}.
 */
public interface h_2<SOURCE> extends Serializable {

    <TARGET> ToOne<TARGET> s(SOURCE source);
}
