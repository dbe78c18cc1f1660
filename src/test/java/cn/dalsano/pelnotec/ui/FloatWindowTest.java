/*
 * The meeting activity is driven to the background and back with the lifecycle controller. The
 * tests check what a remote participant hears of u1's streams and whether the small window held by
 * FloatWindowManager is attached. The overlay permission is granted through the settings shadow,
 * because the bar is expected to show only with it. The last test drives the manager alone, on a
 * plain activity.
 */
package cn.dalsano.pelnotec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.ui.widget.floatwindow.FloatWindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** In the background the meeting turns the camera off and, while sharing the screen, shows the float bar. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends MeetingTestBase {

    /** The bar is one per process; each test's application gets its own. */
    @Before
    public void newFloatWindow() throws Exception {
        // The singleton field is static, so it is set with a null receiver. The next getInstance
        // call then builds a manager with this test's application.
        java.lang.reflect.Field instance = FloatWindowManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private View bar() {
        // This reads the private small window of whichever manager is current. Whether that window
        // is attached tells whether the bar is on screen.
        return (View) field(FloatWindowManager.getInstance(app), "mSmallWindow");
    }

    @Test
    public void inTheBackgroundTheCameraGoesOffAndComesBackAfter() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        meeting("500501");
        Remote bob = remote("500501", "bob");
        bob.await("publish u1 true true");
        // pause().stop() sends the activity to the background. "av u1 true false" then means the
        // mic stays on and the camera goes off.
        controller.pause().stop();
        bob.await("av u1 true false");
        // Without screen sharing, going to the background shows no bar.
        assertFalse(bar().isAttachedToWindow());
        controller.restart().start().resume();
        bob.await("av u1 true true");
    }

    @Test
    public void sharingTheScreenInTheBackgroundShowsTheBarUntilBack() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MeetingActivity activity = meeting("500502");
        Remote bob = remote("500502", "bob");
        activity.findViewById(R.id.cl_controller_screen).performClick();
        // The screen control starts an activity for a capture result. Feeding RESULT_OK back, with
        // that request's own intent, answers it as accepted.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // The screen stream is published under u1_screen with audio off and video on.
        bob.await("publish u1_screen false true");
        controller.pause().stop();
        await(() -> bar().isAttachedToWindow());
        assertEquals("Boom正在屏幕共享中,已自动关闭本地视频", text(bar(), R.id.tv_title));
        controller.restart().start().resume();
        await(() -> !bar().isAttachedToWindow());
    }

    @Test
    public void theBarShowsOnlyWithTheOverlayPermissionAndItsExitRemovesIt() throws Exception {
        Activity activity = open(Activity.class, null);
        FloatWindowManager bar = FloatWindowManager.getInstance(app);
        bar.showFloatWindow(activity, "en");
        // A condition that is already true makes await only idle the main looper once. Work posted
        // by showFloatWindow runs before the check.
        await(() -> true);
        assertFalse(bar().isAttachedToWindow());

        ShadowSettings.setCanDrawOverlays(true);
        bar.showFloatWindow(activity, "en");
        await(() -> bar().isAttachedToWindow());
        // The "en" language argument selects the English title; the meeting test above expects the
        // other title.
        assertEquals("Boom is in screen sharing...", text(bar(), R.id.tv_title));
        bar().findViewById(R.id.iv_float_exit).performClick();
        await(() -> !bar().isAttachedToWindow());
    }
}
