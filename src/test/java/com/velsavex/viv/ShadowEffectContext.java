package com.velsavex.viv;

import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the device's effect engine (android.media.effect), part of the renderer host beside
 * ShadowGLSurfaceView: it needs a live GL context and native filters that Robolectric lacks. Here a
 * context can always be made, and each effect takes its parameters and applies as a no-op.
 */
@Implements(EffectContext.class)
public class ShadowEffectContext {

    private EffectFactory factory;

    @Implementation
    protected static EffectContext createWithCurrentGlContext() {
        return Shadow.newInstanceOf(EffectContext.class);
    }

    @Implementation
    protected EffectFactory getFactory() {
        if (factory == null) {
            factory = Shadow.newInstanceOf(EffectFactory.class);
        }
        return factory;
    }

    @Implementation
    protected void release() {
    }

    @Implements(EffectFactory.class)
    public static class ShadowEffectFactory {

        @Implementation
        protected Effect createEffect(final String effectName) {
            if (!EffectFactory.isEffectSupported(effectName)) {
                throw new IllegalArgumentException("Cannot instantiate unknown effect '" + effectName + "'!");
            }
            return new Effect() {
                @Override
                public String getName() {
                    return effectName;
                }

                @Override
                public void apply(int inputTexId, int width, int height, int outputTexId) {
                }

                @Override
                public void setParameter(String parameterKey, Object value) {
                }

                @Override
                public void release() {
                }
            };
        }
    }
}
