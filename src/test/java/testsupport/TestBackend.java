package testsupport;

import backend.Data;
import backend.SoapBackend;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the SOAP backend stand-in in-process: one server per class loader (each Robolectric sandbox has its own),
 * on a free port, with stubs/backend-seed.json, and points util.AppConfig at it. Call start() before anything
 * touches AppConfig (e.g. first thing in @Before).
 */
public final class TestBackend {
    private static SoapBackend server;

    private TestBackend() {
    }

    public static synchronized SoapBackend start() {
        if (server == null) {
            Path seed = Paths.get(System.getProperty("basedir", "."), "stubs", "backend-seed.json");
            try {
                server = new SoapBackend(seed).start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // set each time: another sandbox's server may have set them since
        System.setProperty("doctor.mainBaseUrl", server.baseUrl());
        System.setProperty("doctor.secondaryBaseUrl", server.baseUrl());
        return server;
    }

    /** The server's data (synchronized (data()) { ... } around changes made from a test). */
    public static Data data() {
        return start().data();
    }

    /** Drops the changes made so far: the seed file's data again. */
    public static void reset() {
        try {
            start().reset();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
