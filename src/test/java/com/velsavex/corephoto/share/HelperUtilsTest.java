/*
 * Checks the effect list that HelperUtils builds. The first entry must be the plain operation, and
 * every effect's description must be unique, because these descriptions are matched against drawn
 * shader source in ExportTest. The list has 66 entries when the second argument is false. When it
 * is true there are 65, and every remaining effect must report that it is not heavy.
 */
package com.velsavex.corephoto.share;

import com.velsavex.corephoto.engine.operation.shader.PlainOperation;
import com.velsavex.corephoto.graphics.operation.effect.ShaderUniformOperation;
import com.velsavex.corephoto.operation.ImageSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelperUtilsTest {

    @Test
    public void effectsAreDistinctAndSlowGpusLoseTheHeavyOnes() {
        List<ImageSource> effects = HelperUtils.createEffects(false, false);
        // index 0 leaves the picture as it is; the others each change it their own way
        assertTrue(effects.get(0) instanceof PlainOperation);
        // The plain effect's description is empty, so it counts as one of the unique descriptions
        // in the loop below.
        assertEquals("", effects.get(0).getDescription());
        Set<String> shaders = new HashSet<>();
        for (ImageSource effect : effects) {
            // Set.add returns false on a repeat, so any two effects sharing a description fail
            // here.
            assertTrue(shaders.add(effect.getDescription()));
        }
        assertEquals(66, effects.size());

        List<ImageSource> lowEnd = HelperUtils.createEffects(false, true);
        // Passing true as the second argument drops exactly one effect, and every remaining item
        // must be a ShaderUniformOperation that is not heavy.
        assertEquals(65, lowEnd.size());
        for (ImageSource effect : lowEnd) {
            assertFalse(((ShaderUniformOperation) effect).isHeavy());
        }
    }
}
