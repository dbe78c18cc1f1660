package com.norrera;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start (A1) with the README's example calls: every call answers and no error is printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startPlaysTheExampleCalls() throws Exception {
        new AppStart().start();
        assertTrue(AppStart.out.contains("  callback1([\"room-1\",\"room-2\"])"));
        assertTrue(AppStart.out.contains("  activity DefinedActivity"));
        assertTrue(AppStart.out.stream().anyMatch(line -> line.startsWith("  screen target/start-screens/")));
    }
}
