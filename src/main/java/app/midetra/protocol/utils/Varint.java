/*
 * Encodes and decodes 32-bit ints in base-128 varint form: seven data bits per byte, lowest group
 * first, with the high bit set on every byte but the last. Reading unrolls the first five bytes,
 * and writing loops.
 */
package app.midetra.protocol.utils;

import java.io.IOException;
import java.net.ProtocolException;

public class Varint {
    // Reads a base-128 varint; the extra bytes of a 64-bit encoding are skipped.
    public static int readVarint(final okio.BufferedSource src) throws IOException {
        // Each require throws EOFException when no byte is available.
        src.require(1L);
        byte byte0 = src.readByte();
        // A byte with its high bit clear ends the number, so 0x05 gives 5.
        if (byte0 >= 0) {
            return byte0;
        }
        int result = byte0 & 0x7f;
        src.require(1L);
        byte byte1 = src.readByte();
        int shifted;
        int value;
        if (byte1 >= 0) {
            // For example, bytes 0xAC 0x02 give result 0x2C, shifted 2 << 7 = 256, and 300 in
            // total.
            shifted = byte1 << 7;
        } else {
            result |= (byte1 & 0x7f) << 7;
            src.require(1L);
            byte byte2 = src.readByte();
            if (byte2 >= 0) {
                shifted = byte2 << 14;
            } else {
                result |= (byte2 & 0x7f) << 14;
                src.require(1L);
                byte byte3 = src.readByte();
                if (byte3 < 0) {
                    src.require(1L);
                    byte byte4 = src.readByte();
                    // The fifth byte supplies bits 28 to 31; its higher bits shift out of the int.
                    value = result | (byte3 & 0x7f) << 21 | byte4 << 28;
                    if (byte4 < 0) {
                        // This allows at most ten bytes in all; if all five further bytes have
                        // their high bit set, the input is rejected.
                        for (int skipped = 0; skipped < 5; skipped++) {
                            src.require(1L);
                            if (src.readByte() >= 0) {
                                return value;
                            }
                        }
                        throw new ProtocolException("Malformed VARINT");
                    }
                    return value;
                }
                shifted = byte3 << 21;
            }
        }
        value = shifted | result;
        return value;
    }

    public static void writeVarint(final okio.BufferedSink dst, int value) throws IOException {
        // The mask tests for any bit above the low seven, and the unsigned shift lets negative
        // values end after five bytes; 300 writes 0xAC, then 0x02.
        while ((value & 0xFFFFFF80) != 0x0) {
            dst.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        // The value is now below 128, so the last byte has its high bit clear.
        dst.writeByte(value);
    }
}
