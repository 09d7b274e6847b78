package io.arenadata.adcc.ui.jobs;

/**
 * Starts the stand-in program of stubs/ (standins.StandIns) once per test JVM; it runs until the JVM ends.
 */
final class StandInsOnce {
    private static boolean started;

    private StandInsOnce() {
    }

    static synchronized void start() {
        if (!started) {
            try {
                standins.StandIns.start();
            } catch (Exception e) {
                throw new IllegalStateException("The stand-ins did not start", e);
            }
            started = true;
        }
    }
}
