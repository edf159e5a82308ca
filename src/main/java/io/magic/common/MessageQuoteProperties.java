package io.magic.common;

import android.view.View;

public final class MessageQuoteProperties {
    public static final class Companion {
        private Companion() {
            super();
        }
        
        public final b.l.a.c_2<View> getScaleXYProperty() {
            return MessageQuoteProperties.access$getScaleXYProperty$cp();
        }
        
        public Companion(kotlin.b0.d.k marker) {
            this();
        }
    }
    
    
    public static class PositionSpringConfig {
        private final float dampingRatio;
        private final float stiffness;
        
        public PositionSpringConfig(float dampingRatio, float stiffness) {
            super();
            this.dampingRatio = dampingRatio;
            this.stiffness = stiffness;
        }
        
        public final b.l.a.f_2 createSpring(float finalPosition) {
            b.l.a.f_2 spring = new b.l.a.f_2();
            spring.d(this.dampingRatio);
            spring.f(this.stiffness);
            spring.e(finalPosition);
            return spring;
        }
        
        public final float getDampingRatio() {
            return this.dampingRatio;
        }
        
        public final float getStiffness() {
            return this.stiffness;
        }
        
        
        public static final class DefaultSpringConfig extends PositionSpringConfig {
            public DefaultSpringConfig() {
                super(0.85f, 200f);
            }
        }
        
        
        public static final class StiffSpringConfig extends PositionSpringConfig {
            public StiffSpringConfig() {
                super(0.85f, 400f);
            }
        }
        
        
        public static final class BouncySpringConfig extends PositionSpringConfig {
            public BouncySpringConfig() {
                super(0.7f, 200f);
            }
        }
    }
    
    public static final MessageQuoteProperties.Companion Companion;
    private static final b.l.a.c_2<android.view.View> scaleXYProperty;
    
    public static final b.l.a.c_2 access$getScaleXYProperty$cp() {
        return MessageQuoteProperties.scaleXYProperty;
    }
    
    static {
        Companion = new MessageQuoteProperties.Companion(null);
        // Scales a view uniformly on both axes.
        scaleXYProperty = new b.l.a.c_2<android.view.View>("scaleXY"){
                @Override public void b(android.view.View view, float f) {
                    kotlin.b0.d.s.f(view, "view");
                    view.setScaleX(f);
                    view.setScaleY(f);
                }
                
                @Override public float a(android.view.View view) {
                    kotlin.b0.d.s.f(view, "view");
                    return view.getScaleX();
                }
        };
    }
}
