/*
 * Acts as the completion callback for asynchronous transactions, printing the stack trace of any
 * failure and doing nothing on success.
 */
package app.midetra.data.database;

import io.objectbox.TxCallback;

final class ErrorPrintingCallback<T> implements TxCallback<Void> {
    public static final ErrorPrintingCallback INSTANCE = new ErrorPrintingCallback();

    @Override
    public final void txFinished(Void result, Throwable error) {
        if (error != null) {
            error.printStackTrace();
        }
    }
}
