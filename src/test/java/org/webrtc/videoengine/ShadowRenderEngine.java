package org.webrtc.videoengine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextureView;

/**
 * Stand-in for the native call engine's video renderer behind RenderView's native methods, for
 * tests: it uses shaders (GLES 2) and records which native render was attached and detached, and
 * on which thread. Use with
 * {@code @Config(instrumentedPackages = "org.webrtc.videoengine", shadows = ShadowRenderEngine.class)}.
 */
@Implements(RenderView.class)
public class ShadowRenderEngine extends ShadowTextureView {

    static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected static boolean nativeUseShaders() {
        return true;
    }

    @Implementation
    protected void nativeOnAttachedToWindow(long nativeObject) {
        calls.add("attach " + nativeObject);
    }

    @Implementation
    protected void nativeOnDetachedFromWindow(long nativeObject) {
        calls.add("detach " + nativeObject + " on " + Thread.currentThread().getName());
    }

    @Implementation
    protected boolean nativeOnDrawFrame(long nativeObject, int width, int height) {
        calls.add("draw " + nativeObject);
        return true;
    }
}
