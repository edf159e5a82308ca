/*
 * Declares the operations for publishing a named sticker pack: create the pack, upload animation
 * records, upload file streams keyed by NameVersion, and finish the pack. Each is a Kotlin suspend
 * function seen from Java, taking a trailing Continuation and returning Object.
 */
package app.midetra.assembly;

import app.midetra.data.rest.AnimationInfo;
import app.midetra.data.rest.NameVersion;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface StickerUploader {
    public Object createPack(String name, Continuation<? super Unit> $completion);

    public Object uploadAnimations(List<AnimationInfo> animations, boolean force, Continuation<? super Unit> $completion);

    /**
     * Each file is paired with its NameVersion key, and extraFiles is a second list of the same
     * shape.
     */
    public Object uploadFiles(String name, List<? extends Pair<NameVersion, ? extends InputStream>> files, List<? extends Pair<NameVersion, ? extends InputStream>> extraFiles, Continuation<? super Unit> $completion) throws FileNotFoundException;

    public Object finishPack(String name, Continuation<? super Unit> $completion);
}
