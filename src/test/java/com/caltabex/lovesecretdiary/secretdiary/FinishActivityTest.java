/*
 * Checks that the finish page closes itself on a timer, at least 1.5 seconds after it is created,
 * measured in real wall-clock time.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FinishActivityTest {
    @Test
    public void closesItselfAfterOneAndAHalfSeconds() throws InterruptedException {
        // The first Robolectric create of a page is slow. Without this warm-up, that cost would
        // count toward the measured time.
        Robolectric.buildActivity(FinishActivity.class).create(); // warm-up: a cold create takes seconds
        long start = System.currentTimeMillis();
        FinishActivity a = Robolectric.buildActivity(FinishActivity.class).create().get();
        // Polls every 20 ms on the wall clock. It gives up after 10 seconds, so a page that never
        // finishes fails the assertion below instead of hanging the run.
        while (!a.isFinishing() && System.currentTimeMillis() < start + 10_000) {
            Thread.sleep(20);
        }
        long took = System.currentTimeMillis() - start;
        assertTrue(a.isFinishing());
        assertTrue(took >= 1500);
    }
}
