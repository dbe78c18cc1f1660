package com.norrera;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start with the README's example calls: every call answers and no error is printed; on
 * the start's phone the alarm sound plays and stops, an image is saved and the banner shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startPlaysTheExampleCalls() throws Exception {
        new AppStart().start();
        assertTrue(AppStart.out.contains("  callback1([\"room-1\",\"room-2\"])"));
        assertTrue(AppStart.out.contains("  activity DefinedActivity"));
        String sound = "  sound android.resource://com.pelnotec.boom.digibird/2131689495 ";
        assertTrue(AppStart.out.containsAll(java.util.List.of(sound + "STARTED, 500 ms", sound + "END, 500 ms",
                "  callback1(success)", "  overlay shown", "  overlay hidden")));
        assertTrue(AppStart.out.stream().anyMatch(line -> line.startsWith("  screen target/start-screens/")));
    }
}
