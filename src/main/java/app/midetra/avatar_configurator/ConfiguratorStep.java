/*
 * Defines a fixed set of avatar configurator steps as singleton subclasses of one abstract base,
 * each handing a hard-coded index to the base constructor. Every subclass constructor is private,
 * so each INSTANCE field is the only object of its step type and steps can be compared by
 * identity. SentinelStep takes -1, below every index the real steps use, so code that scans
 * indexes can tell it apart from any of them.
 */
package app.midetra.avatar_configurator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract  class ConfiguratorStep {
    /**
     * Set once at construction and never changed afterwards; getIndex is the only way to read it.
     */
    private final int index;

    /**
     * The marker argument is ignored, and every subclass passes null; the call just forwards to
     * the private constructor that stores the index.
     */
    public ConfiguratorStep(int index, DefaultConstructorMarker kVar){
        this(index);
    }
    private ConfiguratorStep(int index) {
        this.index= index;
    }

    /**
     * Indexes run from 0 to 9; code comparing steps by index cannot tell Headwear from
     * Haircut.
     */
    public final int getIndex() {
        return this.index;
    }
    public static final class SentinelStep  extends ConfiguratorStep {
        /**
         * Built eagerly when the nested class is first loaded, so every read of INSTANCE returns
         * this same object; the other steps follow the same pattern.
         */
        public static final ConfiguratorStep.SentinelStep INSTANCE= new ConfiguratorStep.SentinelStep();
        private SentinelStep(){
            super(-1, (DefaultConstructorMarker) null);
        }
    }

    public static final class Eyeshadows  extends ConfiguratorStep {
        /**
         * Starting here the indexes rise by one for each step in declaration order, from
         * Eyeshadows at 0 up to Skin at 9.
         */
        public static final ConfiguratorStep.Eyeshadows INSTANCE= new ConfiguratorStep.Eyeshadows();
        private Eyeshadows(){
            super(0, (DefaultConstructorMarker) null);
        }
    }

    public static final class Eyes extends ConfiguratorStep {
        public static final ConfiguratorStep.Eyes INSTANCE= new ConfiguratorStep.Eyes();
        private Eyes(){
            super(1, (DefaultConstructorMarker) null);
        }
    }

    public static final class Brows extends ConfiguratorStep {
        public static final ConfiguratorStep.Brows INSTANCE= new ConfiguratorStep.Brows();
        private Brows(){
            super(2, (DefaultConstructorMarker) null);
        }
    }
    public static final class WhoMask extends ConfiguratorStep {
        public static final ConfiguratorStep.WhoMask INSTANCE= new ConfiguratorStep.WhoMask();
        private WhoMask(){
            super(3, (DefaultConstructorMarker) null);
        }
    }
    public static final class Headwear extends ConfiguratorStep {
        public static final ConfiguratorStep.Headwear INSTANCE= new ConfiguratorStep.Headwear();
        private Headwear(){
            super(4, (DefaultConstructorMarker) null);
        }
    }
    public static final class FacialHair extends ConfiguratorStep {
        public static final ConfiguratorStep.FacialHair INSTANCE= new ConfiguratorStep.FacialHair();
        private FacialHair(){
            super(5, (DefaultConstructorMarker) null);
        }
    }
    public static final class Glasses extends ConfiguratorStep {
        public static final ConfiguratorStep.Glasses INSTANCE= new ConfiguratorStep.Glasses();
        private Glasses(){
            super(6, (DefaultConstructorMarker) null);
        }
    }
    public static final class Lips extends ConfiguratorStep {
        public static final ConfiguratorStep.Lips INSTANCE= new ConfiguratorStep.Lips();
        private Lips(){
            super(7, (DefaultConstructorMarker) null);
        }
    }
    public static final class Eyeliner extends ConfiguratorStep {
        public static final ConfiguratorStep.Eyeliner INSTANCE= new ConfiguratorStep.Eyeliner();
        private Eyeliner(){
            super(8, (DefaultConstructorMarker) null);
        }
    }
    public static final class Skin extends ConfiguratorStep {
        public static final ConfiguratorStep.Skin INSTANCE= new ConfiguratorStep.Skin();
        private Skin(){
            // Skin's 9 is the largest index any step in this class uses.
            super(9, (DefaultConstructorMarker) null);
        }
    }
    /**
     * Shares index 4 with Headwear yet is a separate class and instance, so identity checks keep the
     * two apart while index lookups do not.
     */
    public static final class Haircut extends ConfiguratorStep {
        /**
         * Like the other steps, this is a single instance created eagerly; no other Haircut object
         * can exist because the constructor is private.
         */
        public static final ConfiguratorStep.Haircut INSTANCE= new ConfiguratorStep.Haircut();
        private Haircut(){
            // Same index as Headwear on purpose of the shown code; changing it would move this step
            // among the ordered indexes.
            super(4, (DefaultConstructorMarker) null);
        }
    }
}
