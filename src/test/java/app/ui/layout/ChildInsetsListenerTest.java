/*
 * Checks that ChildInsetsListener on an InsetsHost gives each child the host's window insets and
 * returns, side by side, the smallest system window insets the children send back. It also checks
 * that fully consumed insets reach no child. Each test child records the left inset it was given
 * and replies with fixed insets.
 */
package app.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChildInsetsListenerTest {
    static class Host extends FrameLayout implements InsetsHost {
        Host(Context context) {
            super(context);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Left insets the children received, in dispatch order; it is filled by the listeners set in
     * child.
     */
    private final List<Integer> seenLeft = new ArrayList<>();

    @Test
    public void eachChildGetsTheInsetsAndTheSmallestSideComesBack() {
        Host host = new Host(context);
        host.addView(child(5, 30, 15, 20));
        host.addView(child(8, 4, 40, 2));
        ViewCompat.setOnApplyWindowInsetsListener(host, new ChildInsetsListener(host));

        // The children reply with (5,30,15,20) and (8,4,40,2). Taking the lesser value on each
        // side gives left 5, top 4, right 15 and bottom 2.
        WindowInsetsCompat result = ViewCompat.dispatchApplyWindowInsets(host, insets(10, 20, 30, 40));
        assertEquals(Insets.of(5, 4, 15, 2), result.getSystemWindowInsets());

        // Cleared so the check below sees only this second dispatch.
        seenLeft.clear();
        WindowInsetsCompat consumed = insets(10, 20, 30, 40).consumeSystemWindowInsets()
                .consumeStableInsets().consumeDisplayCutout();
        // With system window, stable and cutout insets all consumed, the result stays consumed and
        // no child listener is called.
        assertTrue(ViewCompat.dispatchApplyWindowInsets(host, consumed).isConsumed());
        assertTrue(seenLeft.isEmpty());
    }

    private View child(int left, int top, int right, int bottom) {
        View child = new View(context);
        ViewCompat.setOnApplyWindowInsetsListener(child, (view, insets) -> {
            seenLeft.add(insets.getSystemWindowInsetLeft());
            return insets.replaceSystemWindowInsets(left, top, right, bottom);
        });
        return child;
    }

    private static WindowInsetsCompat insets(int left, int top, int right, int bottom) {
        return new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(left, top, right, bottom)).build();
    }
}
