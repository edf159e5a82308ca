/*
 * Holds spring presets and a property that scales a view on both axes, for AndroidX spring
 * animations. A SpringConfig keeps a damping ratio and a stiffness and builds a SpringForce aimed
 * at a given end position whenever it is asked. The scale property is one static instance, reached
 * from Java directly or through Companion.
 */
package io.magic.common;

import android.view.View;

public final class SpringAnimations {
    public static final class Companion {
        private Companion() {
            super();
        }
        
        /**
         * Returns the same static property every time.
         */
        public final androidx.dynamicanimation.animation.FloatPropertyCompat<View> getScaleXYProperty() {
            return SpringAnimations.access$getScaleXYProperty$cp();
        }
        
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
    
    
    public static class SpringConfig {
        private final float dampingRatio;
        private final float stiffness;
        
        public SpringConfig(float dampingRatio, float stiffness) {
            super();
            this.dampingRatio = dampingRatio;
            this.stiffness = stiffness;
        }
        
        /**
         * A new SpringForce on each call means animations never share or retune one another's
         * spring.
         */
        public final androidx.dynamicanimation.animation.SpringForce createSpring(float finalPosition) {
            androidx.dynamicanimation.animation.SpringForce spring = new androidx.dynamicanimation.animation.SpringForce();
            spring.setDampingRatio(this.dampingRatio);
            spring.setStiffness(this.stiffness);
            spring.setFinalPosition(finalPosition);
            return spring;
        }
        
        public final float getDampingRatio() {
            return this.dampingRatio;
        }
        
        public final float getStiffness() {
            return this.stiffness;
        }
        
        
        /**
         * Damping 0.85 is below 1, so the view overshoots slightly before settling; stiffness 200
         * sets a moderate pace.
         */
        public static final class DefaultSpringConfig extends SpringConfig {
            public DefaultSpringConfig() {
                super(0.85f, 200f);
            }
        }
        
        
        /**
         * Same damping as the default with twice the stiffness, so the view reaches the end
         * faster.
         */
        public static final class StiffSpringConfig extends SpringConfig {
            public StiffSpringConfig() {
                super(0.85f, 400f);
            }
        }
        
        
        /**
         * Its damping of 0.7 is lower than the default's, so the view overshoots and swings back
         * more visibly.
         */
        public static final class BouncySpringConfig extends SpringConfig {
            public BouncySpringConfig() {
                super(0.7f, 200f);
            }
        }
    }
    
    public static final SpringAnimations.Companion Companion;
    public static final androidx.dynamicanimation.animation.FloatPropertyCompat<android.view.View> scaleXYProperty;
    
    public static final androidx.dynamicanimation.animation.FloatPropertyCompat access$getScaleXYProperty$cp() {
        return SpringAnimations.scaleXYProperty;
    }
    
    static {
        Companion = new SpringAnimations.Companion(null);
        // Scales a view uniformly on both axes.
        scaleXYProperty = new androidx.dynamicanimation.animation.FloatPropertyCompat<android.view.View>("scaleXY"){
                @Override public void setValue(android.view.View view, float scale) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                
                // Only scaleX is read. If scaleY was set apart, the animation starts from scaleX
                // and then sets both axes to the same value.
                @Override public float getValue(android.view.View view) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
                    return view.getScaleX();
                }
        };
    }
}
