/*
 * Declares one suspending upload of a File that yields a Result.
 */
package app.midetra.data;

import java.io.File;

import app.midetra.domain.model.Result;
import kotlin.coroutines.Continuation;

public interface FileUploader {
    Object upload(File file, Continuation<? super Result<?>> continuation);
}
