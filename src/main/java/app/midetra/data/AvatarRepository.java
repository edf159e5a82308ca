/*
 * Declares catalogue and colour reads for accessories, a Flow of accessories for a category,
 * suspending avatar rendering into folders, and a synchronous clear. AvatarImage describes an
 * input image by its bytes, landmarks, a face check and a score over a list of float arrays.
 * DefaultImpls lets Java callers leave out trailing arguments of getAllAccessories and getColors
 * by passing a bit mask; each omitted argument is replaced with null.
 */
package app.midetra.data;

import app.midetra.domain.model.Accessory;
import app.midetra.domain.model.AccessoryCategory;
import app.midetra.domain.model.AccessoryColor;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

public interface AvatarRepository {
    void clear();

    Object getColors(AccessoryCategory accessoryCategory, File avatarFolder, Function1<? super String, Boolean> nameQuery, Continuation<? super Result<ReadOnlyModelList<AccessoryColor>>> continuation);

    Flow<List<Accessory>> getAllAccessories(AccessoryCategory accessoryCategory, File file, File file2, AvatarImage avatarImage);

    Object getCatalog(Continuation<? super Result<ReadOnlyModelList<AccessoryCategory>>> continuation);

    Object renderAvatar(AccessoryCategory accessoryCategory, List<Accessory> models, File avatarFolder, File sharedFolder, AvatarImage avatarImage, Continuation<? super Unit> continuation);

    // Default-argument bridges: a set bit in the mask means the argument was omitted.
    public static final class DefaultImpls {
        /**
         * Bit value 8 stands for the fourth argument. A call with mask 8 replaces avatarImage with
         * null, and mask 0 passes all four arguments as given. The call succeeds only when the
         * final argument is null; otherwise it throws UnsupportedOperationException.
         */
        public static Flow getAllAccessories$default(AvatarRepository avatarRepository, AccessoryCategory accessoryCategory, File file, File file2, AvatarImage avatarImage, int i, Object obj) {
            if (obj == null) {
                if ((i & 8) != 0) {
                    avatarImage = null;
                }
                return avatarRepository.getAllAccessories(accessoryCategory, file, file2, avatarImage);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAllAccessories");
        }

        /**
         * Bit value 4 stands for the third argument, so mask 4 turns nameQuery into null before
         * getColors runs; the Continuation is passed through unchanged.
         */
        public static Object getColors$default(AvatarRepository avatarRepository, AccessoryCategory accessoryCategory, File file, Function1 function1, Continuation continuation, int i, Object obj) {
            if (obj == null) {
                if ((i & 4) != 0) {
                    function1 = null;
                }
                return avatarRepository.getColors(accessoryCategory, file, function1, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getColors");
        }
    }

    public interface AvatarImage {
        int computeScore(List<float[]> list);

        byte[] getBytes();

        float[] getLandmarks();

        boolean hasFace();
    }
}
