package com.fenririx.children;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * The host's part for runs and tests: starts stubs/server/ApiServer.java once per JVM on a free
 * loopback port and points ApiConfig at it through the api.baseUrl property (set before ApiConfig
 * is loaded); tells the host's media player the stub tracks; runs the main looper until a
 * condition holds.
 */
public final class StubServer {
    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(StubServer::mediaInfo);
        if (System.getProperty("api.baseUrl") != null) {
            return;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("api.port", String.valueOf(port));
        launch();
        System.setProperty("api.baseUrl", "http://127.0.0.1:" + port);
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
    }

    /** Starts the server again on the same port after {@link #stop()}. */
    public static void launch() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        int port = Integer.getInteger("api.port");
        Process process = new ProcessBuilder(java, "stubs/server/ApiServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        System.setProperty("api.pid", String.valueOf(process.pid()));
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return;
            } catch (IOException notYet) {
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("stub API server did not start", notYet);
                }
                Thread.sleep(100);
            }
        }
    }

    /** Ends the server, so that the app meets a server that is down. */
    public static void stop() {
        String pid = System.getProperty("api.pid");
        if (pid != null) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
                p.destroy();
                p.onExit().join();
            });
        }
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        return new ShadowMediaPlayer.MediaInfo(125000, 0);
    }

    /** Runs the main looper, letting the network threads answer, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in 20 s");
            }
            Thread.sleep(20);
        }
    }
}
