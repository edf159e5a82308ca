/*
 * Alert payload holding two ints fixed at construction and exposed through getters.
 */
package app.midetra.events2;

public final class IntPair implements AlertContent {
    private final int first;
    private final int second;

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
