/*
 * Supplies a block of raw bytes through a single getter.
 */
package io.magic.common;

public interface BinaryProvider {
    byte[] getBinary();
}
