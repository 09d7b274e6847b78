package io.arenadata.adcc.ui.jobs;

import java.net.Socket;

/**
 * Starts the stand-in program of stubs/ (standins.StandIns, whose main runs until the JVM ends) once per test
 * JVM, on a daemon thread, and waits until its last server (migration, 8772) answers.
 */
final class StandInsOnce {
    private static boolean started;

    private StandInsOnce() {
    }

    static synchronized void start() {
        if (started) {
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                standins.StandIns.main(new String[0]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, "stand-ins");
        thread.setDaemon(true);
        thread.start();
        long deadline = System.currentTimeMillis() + 120_000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", 8772)) {
                started = true;
                return;
            } catch (Exception e) {
                if (!thread.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("The stand-ins did not start", e);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            }
        }
    }
}
