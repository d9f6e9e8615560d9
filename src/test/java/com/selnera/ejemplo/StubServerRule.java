package com.selnera.ejemplo;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in server (stubs/server/StubServer.java, run from the repo root) on port 8089 with its uploads in
 * target/uploads, unless something already answers on that port; it is reused by later tests and ends with the JVM.
 * Use as {@code @Rule public StubServerRule server = new StubServerRule();} or call {@link #start()}.
 */
public class StubServerRule extends ExternalResource {

    public static final int PORT = 8089;
    /** Where the server keeps the posted usage logs (its default folder, so a server started by hand matches). */
    public static final File UPLOADS = new File("target/uploads");

    @Override
    protected void before() throws Exception {
        start();
    }

    public static synchronized void start() throws Exception {
        if (answers()) {
            return;
        }
        UPLOADS.mkdirs();
        File log = new File("target/stub-server.log");
        final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StubServer.java", String.valueOf(PORT), UPLOADS.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !answers(); i++) {
            if (!server.isAlive()) {
                throw new IllegalStateException("StubServer exited, see " + log);
            }
            Thread.sleep(100);
        }
        if (!answers()) {
            throw new IllegalStateException("StubServer does not answer on port " + PORT + ", see " + log);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("localhost", PORT), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
