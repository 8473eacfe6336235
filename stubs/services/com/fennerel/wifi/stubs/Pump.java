// Runs the Robolectric main looper, as a device's main thread would, while the app's background
// work and the stand-in services answer; the looper's clock moves on so that delays and animations end.
package com.fennerel.wifi.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

public final class Pump {

    private Pump() {
    }

    /** Runs the looper until the condition holds; false when it still fails after timeoutMs. */
    public static boolean until(Callable<Boolean> condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    return false;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Runs the looper for a while, for work that has no end to wait for. */
    public static void during(long millis) {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, millis);
    }
}
