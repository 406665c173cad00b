package org.webrtc.videoengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.pelraro.voip2.Voip2;

/**
 * The call's video view: the engine's native render is attached while the view is on screen and
 * detached on the view's GL thread when it leaves, on the stand-in renderer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.webrtc.videoengine", shadows = ShadowRenderEngine.class)
public class RenderViewTest {

    @Before
    public void setUp() {
        ShadowRenderEngine.calls.clear();
    }

    @Test
    public void nativeRenderFollowsTheViewOnScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        RenderView view = new RenderView(activity, true);
        view.RegisterNativeObject(5L);

        root.addView(view);
        root.removeView(view);
        // attached once only: a second detach is ignored
        view.onSurfaceTextureDestroyed(null);

        assertEquals(List.of("attach 5", "detach 5 on GLTextureView"), ShadowRenderEngine.calls);
    }

    @Test
    public void noNativeRenderNothingIsCalled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RenderView view = new RenderView(activity, false);
        activity.setContentView(view);
        view.RegisterNativeObject(9L);
        view.DeRegisterNativeObject();
        activity.setContentView(new FrameLayout(activity));
        assertTrue(ShadowRenderEngine.calls.isEmpty());
    }
}
