/*
 * Checks that constructing a RenderView with true as its second argument throws
 * Voip2.VoipException with the message "Native library not loaded!" when the native library is
 * absent. fail() makes a constructor that returns normally fail the test.
 */
package org.webrtc.videoengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.voip2.Voip2;

@RunWith(RobolectricTestRunner.class)
public class RenderViewWithoutEngineTest {

    @Test
    public void viewCannotBeMadeWithoutTheNativeLibrary() {
        try {
            new RenderView(RuntimeEnvironment.getApplication(), true);
            fail();
        } catch (Voip2.VoipException e) {
            assertEquals("Native library not loaded!", e.getMessage());
        }
    }
}
