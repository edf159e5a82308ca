package app.midetra.avatar_configurator;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Ordered steps of the avatar configurator, each a singleton carrying an index.
 */
public abstract  class ConfiguratorStep {
    private final int index;

    /**
     * The marker argument is unused and only distinguishes this constructor from the private one.
     */
    public ConfiguratorStep(int index, DefaultConstructorMarker kVar){
        this(index);
    }
    private ConfiguratorStep(int index) {
        this.index= index;
    }

    /**
     * Indexes run from 0 to 9; code comparing steps by index cannot tell Step4 from
     * DuplicateStep4.
     */
    public final int getIndex() {
        return this.index;
    }
    public static final class SentinelStep  extends ConfiguratorStep {
        /**
         * Index -1 lies below every real step, so it never matches a step position.
         */
        public static final ConfiguratorStep.SentinelStep INSTANCE= new ConfiguratorStep.SentinelStep();
        private SentinelStep(){
            super(-1, (DefaultConstructorMarker) null);
        }
    }

    /**
     * Each step is a stateless singleton, so steps compare by identity while their indexes are
     * used for ordering.
     */
    public static final class Step0  extends ConfiguratorStep {
        public static final ConfiguratorStep.Step0 INSTANCE= new ConfiguratorStep.Step0();
        private Step0(){
            super(0, (DefaultConstructorMarker) null);
        }
    }

    public static final class Step1 extends ConfiguratorStep {
        public static final ConfiguratorStep.Step1 INSTANCE= new ConfiguratorStep.Step1();
        private Step1(){
            super(1, (DefaultConstructorMarker) null);
        }
    }

    public static final class Step2 extends ConfiguratorStep {
        public static final ConfiguratorStep.Step2 INSTANCE= new ConfiguratorStep.Step2();
        private Step2(){
            super(2, (DefaultConstructorMarker) null);
        }
    }
    public static final class Step3 extends ConfiguratorStep {
        public static final ConfiguratorStep.Step3 INSTANCE= new ConfiguratorStep.Step3();
        private Step3(){
            super(3, (DefaultConstructorMarker) null);
        }
    }
    public static final class Step4 extends ConfiguratorStep {
        public static final ConfiguratorStep.Step4 INSTANCE= new ConfiguratorStep.Step4();
        private Step4(){
            super(4, (DefaultConstructorMarker) null);
        }
    }
    public static final class Step5 extends ConfiguratorStep {
        public static final ConfiguratorStep.Step5 INSTANCE= new ConfiguratorStep.Step5();
        private Step5(){
            super(5, (DefaultConstructorMarker) null);
        }
    }
    public static final class Step6 extends ConfiguratorStep {
        public static final ConfiguratorStep.Step6 INSTANCE= new ConfiguratorStep.Step6();
        private Step6(){
            super(6, (DefaultConstructorMarker) null);
        }
    }
    public static final class Step7 extends ConfiguratorStep {
        public static final ConfiguratorStep.Step7 INSTANCE= new ConfiguratorStep.Step7();
        private Step7(){
            super(7, (DefaultConstructorMarker) null);
        }
    }
    public static final class Step8 extends ConfiguratorStep {
        public static final ConfiguratorStep.Step8 INSTANCE= new ConfiguratorStep.Step8();
        private Step8(){
            super(8, (DefaultConstructorMarker) null);
        }
    }
    public static final class Step9 extends ConfiguratorStep {
        public static final ConfiguratorStep.Step9 INSTANCE= new ConfiguratorStep.Step9();
        private Step9(){
            super(9, (DefaultConstructorMarker) null);
        }
    }
    /**
     * Shares index 4 with Step4 yet is a separate class and instance, so identity checks keep the
     * two apart while index lookups do not.
     */
    public static final class DuplicateStep4 extends ConfiguratorStep {
        public static final ConfiguratorStep.DuplicateStep4 INSTANCE= new ConfiguratorStep.DuplicateStep4();
        private DuplicateStep4(){
            // Same index as Step4 on purpose of the shown code; changing it would move this step
            // among the ordered indexes.
            super(4, (DefaultConstructorMarker) null);
        }
    }
}
