/*
 * Checks the log utility under Robolectric. A LogCat subclass built over a temporary folder sends
 * every level call to its logging override, where the test collects it. When file output is on,
 * each line also goes through LogFileWriterThread into a date-named file. The writer is a
 * singleton shared by all tests, so release() resets the silencing flag and un-initialises the
 * writer after each one. File writes happen on the writer's own thread, so file checks poll
 * through await instead of reading once.
 */
package cn.dalsano.pelnotec.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's log: each level goes to the app's logger and to the day's file, which is kept tidy. */
@RunWith(RobolectricTestRunner.class)
public class LogCatTest {
    /**
     * A fresh directory per test; its root plus a trailing slash is the log folder handed to
     * LogCat.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, so lines added from any thread can be read by the asserting thread.
     */
    private final List<String> logged = new CopyOnWriteArrayList<>();

    /** The app's subclass, as the shell makes it at start. */
    private void appLog(boolean toFile, long lifeTime) {
        // The instance is not kept; the tests rely on the static LogCat calls below still reaching
        // this override.
        new LogCat(context, toFile, folder.getRoot() + "/", lifeTime) {
            @Override
            public void logging(LogLevel level, String text) {
                // Prefixes the level name, so a line reads e.g. "DEBUG RTC_log_ DEBUG: ..." with
                // the level once from here and once from LogCat's own formatting.
                logged.add(level + " " + text);
            }
        };
    }

    @After
    public void release() {
        // eachLevelReachesTheAppAndTheDaysFile turns this static flag on; without resetting it,
        // the next test would log nothing.
        LogCat.setReleasAble(false);
        // Stops the shared writer, so the next test can init it with its own file.
        LogFileWriterThread.getInstance().unInit();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 160 polls 50 ms apart, about 8 s; the final assert makes a timeout fail the
        // test.
        for (int i = 0; i < 160 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String read(File file) {
        try {
            // A file not yet created reads as empty, so await keeps polling instead of throwing.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachLevelReachesTheAppAndTheDaysFile() throws Exception {
        // One day in ms: 24 × 60 × 60 × 1000 = 86,400,000.
        appLog(true, 24 * 60 * 60 * 1000);
        LogCat.debug("first");
        LogCat.info("second");
        LogCat.warn("third");
        LogCat.error("fourth", new IllegalStateException());
        assertEquals(4, logged.size());
        // Between the tag and the message comes a bracketed pair of numbers separated by " : ".
        assertTrue(logged.get(0).matches("DEBUG RTC_log_ DEBUG:  \\[ \\d+ : \\d+ \\] first"));
        assertTrue(logged.get(3).startsWith("ERROR RTC_log_ ERROR: "));
        // The exception's stack trace follows its message.
        assertTrue(logged.get(3).contains("] fourth\njava.lang.IllegalStateException\n\tat "));

        // The expected name is the current date as yyyyMMdd followed by "log.txt", in the log
        // folder.
        File file = new File(folder.getRoot(), new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "log.txt");
        assertEquals(file.getPath(), LogCat.getFileName());
        // The last line logged appearing shows the writer thread has written all four.
        await(() -> read(file).contains("] fourth\n"));
        String text = read(file);
        // Lines reach the file in the order they were logged.
        assertTrue(text.indexOf("] first\n") < text.indexOf("] second\n"));

        // With the flag on, nothing reaches the override, so the count stays at four.
        LogCat.setReleasAble(true);
        LogCat.debug("silenced");
        assertEquals(4, logged.size());
    }

    @Test
    public void aFullQueueDropsItsOldestLines() throws Exception {
        File file = folder.newFile("queue.txt");
        LogFileWriterThread writer = LogFileWriterThread.getInstance();
        // All lines are queued before init, so nothing drains them until the writer has a file.
        for (int i = 1; i <= 805; i++) {
            writer.put("line " + i);
        }
        writer.init(file.getPath());
        await(() -> read(file).endsWith(" : line 805\n"));
        assertTrue(read(file).contains(" : line 5\n"));
        assertFalse(read(file).contains(" : line 4\n"));
    }

    @Test
    public void clearingDeletesOnlyExpiredFilesAndSparesTheKey() throws Exception {
        // Files older than one minute (60,000 ms) count as expired.
        appLog(true, 60 * 1000);
        // Two minutes back, which is past the one-minute lifetime.
        long old = System.currentTimeMillis() - 2 * 60 * 1000;
        File expired = folder.newFile("20000101log.txt");
        // This key file and the directory get the same old time as the expired log, yet must
        // survive.
        File key = folder.newFile("SoftKey01.dk");
        File dir = folder.newFolder("old");
        // fresh.txt keeps its current time and is inside the lifetime.
        File fresh = folder.newFile("fresh.txt");
        for (File f : new File[]{expired, key, dir}) {
            assertTrue(f.setLastModified(old));
        }
        // The test polls afterwards, so the deletion need not be finished when this call returns.
        LogCat.clearExpiredFile();
        await(() -> !expired.exists());
        // Only the expired log file goes; age alone does not remove the .dk file or a directory.
        assertTrue(key.exists() && dir.exists() && fresh.exists());
    }
}
