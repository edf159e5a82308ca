/*
 * Records wall-clock start and end times for a set of steps and reports their durations. Each Step
 * subclass has exactly one INSTANCE. By default the timer holds one StepTiming entry per step,
 * from SetupStep to FinishStep, with both times at zero. markStart and markEnd find the entry for
 * a step and stamp the current time into it; toString then joins every entry's duration with
 * commas. BenchmarkFiles, reachable as Companion, names four text files in the app cache
 * directory.
 */
package app.midetra.avatars.cnn.helpers;

import android.content.Context;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class StepTimer {
    /**
     * Step defines no equals, so steps compare by identity; lookups still work because each
     * subclass is created only once, as its INSTANCE.
     */
    public abstract static class Step {

        private Step() {
        }

        @Override
        public String toString() {
            // Gives the simple class name, for example "SetupStep".
            return this.getClass().getSimpleName();
        }

        /**
         * Lets the nested subclasses reach the private constructor; the marker argument is
         * ignored.
         */
        public Step(DefaultConstructorMarker marker) {
            this();
        }


        /**
         * First entry in the default list; the seven steps below follow the same single-instance
         * pattern.
         */
        public static final class SetupStep extends StepTimer.Step {
            public static final StepTimer.Step.SetupStep INSTANCE;

            private SetupStep() {
                super((DefaultConstructorMarker) null);
            }

            static {
                StepTimer.Step.SetupStep instance = new StepTimer.Step.SetupStep();
                INSTANCE = instance;
            }
        }


        /**
         * Second in the default list, after SetupStep.
         */
        public static final class WarmupStep extends StepTimer.Step {
            public static final StepTimer.Step.WarmupStep INSTANCE;

            private WarmupStep() {
                super((DefaultConstructorMarker) null);
            }

            static {
                StepTimer.Step.WarmupStep instance = new StepTimer.Step.WarmupStep();
                INSTANCE = instance;
            }
        }


        /**
         * Third in the default list.
         */
        public static final class ProcessStep extends StepTimer.Step {
            public static final StepTimer.Step.ProcessStep INSTANCE;

            private ProcessStep() {
                super((DefaultConstructorMarker) null);
            }

            static {
                StepTimer.Step.ProcessStep instance = new StepTimer.Step.ProcessStep();
                INSTANCE = instance;
            }
        }


        /**
         * Fourth in the default list.
         */
        public static final class ConvertStep extends StepTimer.Step {
            public static final StepTimer.Step.ConvertStep INSTANCE;

            private ConvertStep() {
                super((DefaultConstructorMarker) null);
            }

            static {
                StepTimer.Step.ConvertStep instance = new StepTimer.Step.ConvertStep();
                INSTANCE = instance;
            }
        }


        /**
         * Fifth in the default list.
         */
        public static final class SaveStep extends StepTimer.Step {
            public static final StepTimer.Step.SaveStep INSTANCE;

            private SaveStep() {
                super((DefaultConstructorMarker) null);
            }

            static {
                StepTimer.Step.SaveStep instance = new StepTimer.Step.SaveStep();
                INSTANCE = instance;
            }
        }


        /**
         * Sixth in the default list.
         */
        public static final class DecodeStep extends StepTimer.Step {
            public static final StepTimer.Step.DecodeStep INSTANCE;

            private DecodeStep() {
                super((DefaultConstructorMarker) null);
            }

            static {
                StepTimer.Step.DecodeStep instance = new StepTimer.Step.DecodeStep();
                INSTANCE = instance;
            }
        }


        /**
         * Seventh in the default list.
         */
        public static final class RenderStep extends StepTimer.Step {
            public static final StepTimer.Step.RenderStep INSTANCE;

            private RenderStep() {
                super((DefaultConstructorMarker) null);
            }

            static {
                StepTimer.Step.RenderStep instance = new StepTimer.Step.RenderStep();
                INSTANCE = instance;
            }
        }


        /**
         * Last entry in the default list.
         */
        public static final class FinishStep extends StepTimer.Step {
            public static final StepTimer.Step.FinishStep INSTANCE;

            private FinishStep() {
                super((DefaultConstructorMarker) null);
            }

            static {
                StepTimer.Step.FinishStep instance = new StepTimer.Step.FinishStep();
                INSTANCE = instance;
            }
        }
    }


    /**
     * One step's pair of timestamps; startMillis and endMillis change as the step is marked, while
     * the step itself is fixed.
     */
    public static final class StepTiming {

        public final long getDurationMillis() {
            // If only markStart ran, endMillis is still 0, so a start of 1000 gives -1000; with
            // neither marked the result is 0.
            return this.endMillis - this.startMillis;
        }

        public final StepTimer.Step getStep() {
            return this.step;
        }

        public final void setEndMillis(long endMillis) {
            this.endMillis = endMillis;
        }

        public final void setStartMillis(long startMillis) {
            this.startMillis = startMillis;
        }

        @Override
        public String toString() {
            // The text is the duration alone, for example "250", with no step name.
            return String.valueOf(this.getDurationMillis());
        }

        public StepTiming(StepTimer.Step step, long startMillis, long endMillis) {
            this.step = step;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        public StepTiming(StepTimer.Step step, long startMillis, long endMillis, int mask, DefaultConstructorMarker marker) {
            // Bit 2 of mask resets startMillis to 0 and bit 4 resets endMillis; the default list
            // passes 6, so both are 0 whatever values were given.
            this(step, (mask & 2) != 0 ? 0L : startMillis, (mask & 4) != 0 ? 0L : endMillis);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof StepTimer.StepTiming) {
                    StepTimer.StepTiming timing = (StepTimer.StepTiming) other;
                    // Steps compare by identity and times by value.
                    if (Intrinsics.areEqual(this.step, timing.step) && this.startMillis == timing.startMillis && this.endMillis == timing.endMillis) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            StepTimer.Step step = this.step;
            // The hash includes both times, so it changes whenever markStart or markEnd updates
            // the entry, and an entry kept in a hash-based set or map would then not be found.
            return ((step != null ? step.hashCode() : 0) * 31 + Long.hashCode(this.startMillis)) * 31 + Long.hashCode(this.endMillis);
        }

        private final StepTimer.Step step;
        private long startMillis;
        private long endMillis;
    }


    /**
     * Only builds file paths under the app cache directory; nothing here creates, reads or writes
     * the files.
     */
    public static final class BenchmarkFiles {
        public final List<File> getAllBenchmarkFiles(Context context) {
            // The list order is new, old, new full, old full.
            return CollectionsKt.listOf(new File[]{this.getNewBenchmarkFile(context), this.getOldBenchmarkFile(context), this.getNewFullBenchmarkFile(context), this.getOldFullBenchmarkFile(context)});
        }

        public final File getNewBenchmarkFile(Context context) {
            return new File(context.getCacheDir(), "benchmarkFileNew.txt");
        }

        public final File getOldBenchmarkFile(Context context) {
            return new File(context.getCacheDir(), "benchmarkFileOld.txt");
        }

        public final File getNewFullBenchmarkFile(Context context) {
            return new File(context.getCacheDir(), "benchmarkFullFileNew.txt");
        }

        public final File getOldFullBenchmarkFile(Context context) {
            return new File(context.getCacheDir(), "benchmarkFullFileOld.txt");
        }

        private BenchmarkFiles() {
        }

        public BenchmarkFiles(DefaultConstructorMarker marker) {
            this();
        }
    }


    public final void markStart(StepTimer.Step step) {
        // Only the first entry holding this step is stamped; a step with no entry is ignored
        // without error.
        for (StepTimer.StepTiming stepTiming : steps
        ) {
            if (Intrinsics.areEqual(stepTiming.getStep(), step)) {
                // Wall-clock time from System.currentTimeMillis; calling again overwrites the
                // earlier start.
                stepTiming.setStartMillis(System.currentTimeMillis());
                break;
            }
        }
    }

    public final void markEnd(StepTimer.Step step) {
        // Uses the same lookup as markStart; a start of 1000 followed by an end of 1250 gives a
        // duration of 250.
        for (StepTimer.StepTiming stepTiming : steps
        ) {
            if (Intrinsics.areEqual(stepTiming.getStep(), step)) {
                stepTiming.setEndMillis(System.currentTimeMillis());
                break;
            }
        }
    }

    /**
     * With the eight default entries the result reads like "5,0,120,0,0,0,0,0", one duration per
     * entry in list order.
     */
    @Override
    public String toString() {
        // Joins with a comma and no prefix or suffix; the other arguments are joinToString's defaults.
        return CollectionsKt.joinToString(
                steps, ",", "",
                "", -1, "...",
                StepFormatter.INSTANCE);
    }

    /**
     * Stored as given, not copied, so a caller's later changes to the list show up here.
     */
    private final List<StepTimer.StepTiming> steps;
    /**
     * Holds the BenchmarkFiles instance created in the static block.
     */
    public static final StepTimer.BenchmarkFiles Companion;

    public StepTimer(List list, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask swaps in a fresh mutable list of eight entries, SetupStep through
        // FinishStep in that order, each with zero times; otherwise the given list is used.
        this((mask & 1) != 0
                ? CollectionsKt.mutableListOf(new StepTimer.StepTiming[]{new StepTimer.StepTiming(StepTimer.Step.SetupStep.INSTANCE, 0L, 0L, 6, (DefaultConstructorMarker) null), new StepTimer.StepTiming(StepTimer.Step.WarmupStep.INSTANCE, 0L, 0L, 6, (DefaultConstructorMarker) null), new StepTimer.StepTiming(StepTimer.Step.ProcessStep.INSTANCE, 0L, 0L, 6, (DefaultConstructorMarker) null), new StepTimer.StepTiming(StepTimer.Step.ConvertStep.INSTANCE, 0L, 0L, 6, (DefaultConstructorMarker) null), new StepTimer.StepTiming(StepTimer.Step.SaveStep.INSTANCE, 0L, 0L, 6, (DefaultConstructorMarker) null), new StepTimer.StepTiming(StepTimer.Step.DecodeStep.INSTANCE, 0L, 0L, 6, (DefaultConstructorMarker) null), new StepTimer.StepTiming(StepTimer.Step.RenderStep.INSTANCE, 0L, 0L, 6, (DefaultConstructorMarker) null), new StepTimer.StepTiming(StepTimer.Step.FinishStep.INSTANCE, 0L, 0L, 6, (DefaultConstructorMarker) null)})
                : list);
    }

    public StepTimer(List<StepTimer.StepTiming> steps) {
        // markStart and markEnd iterate this list, so a null list makes them throw
        // NullPointerException.
        this.steps = steps;
    }

    public StepTimer() {
        // Mask 1 selects the default eight-entry list.
        this((List) null, 1, (DefaultConstructorMarker) null);
    }

    static {
        // Created once, when StepTimer is loaded.
        StepTimer.BenchmarkFiles instance = new StepTimer.BenchmarkFiles((DefaultConstructorMarker) null);
        Companion = instance;
    }
}
