/*
 * Serializable function returning a list of targets for a source.
 */
package io.objectbox.m;

import java.io.Serializable;
import java.util.List;

public interface g_2<SOURCE> extends Serializable {

    <TARGET> List<TARGET> h(SOURCE source);
}
