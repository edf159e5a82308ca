/*
 * Enumerates connection outcomes, each with an integer code: OK is -1 and failures run from -1001
 * to -1003.
 */
package app.zaltavan;

public enum ConnectionStatus {
    OK(-1),
    LIMIT_EXCEED(-1001),
    DISCONNECT(-1002),
    ERROR(-1003);

    private final int code;

    private ConnectionStatus(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
