/*
 * A single shared function object that maps a StepTiming to its toString, which is the step's
 * duration in milliseconds; StepTimer uses it when joining its timings into text.
 */
package app.midetra.avatars.cnn.helpers;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StepFormatter extends Lambda<CharSequence> implements Function1<StepTimer.StepTiming, CharSequence> {
    public static final StepFormatter INSTANCE;

    @Override
    public final CharSequence invoke(StepTimer.StepTiming it) {
        return (CharSequence) it.toString();
    }

    static {
        INSTANCE = new StepFormatter();
    }

    StepFormatter() {
        super(1);
    }
}
