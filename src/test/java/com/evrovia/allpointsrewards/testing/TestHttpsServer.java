// Starts the stand-in loyalty server (stubs/server, for tests and the start command) once per test JVM.
// Registered in surefire as the JUnit `listener` property; the start command runs through the same surefire setup.
package com.evrovia.allpointsrewards.testing;

import com.evrovia.allpointsrewards.stubserver.StubServer;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the server before the first Robolectric sandbox exists: Robolectric installs Conscrypt as the
 * first JCA provider for the whole JVM, and a SunJSSE engine first initialised after that fails, which
 * breaks the HttpsServer ("Connection reset"). Tests reach the server's store through StubServer.table(name).
 */
public class TestHttpsServer extends RunListener {
    public static final String PORT_PROPERTY = "test.https.server.port";

    @Override
    public void testRunStarted(Description description) {
        try {
            int port = StubServer.start(StubServer.sslContext(System.getProperty("test.tls.keystore")),
                    Integer.getInteger("test.https.port", 443)).getAddress().getPort();
            System.setProperty(PORT_PROPERTY, String.valueOf(port));
        } catch (Exception e) {
            System.err.println("Stand-in server not started: " + e);
        }
    }

    @Override
    public void testRunFinished(Result result) {
        StubServer.stop();
        System.clearProperty(PORT_PROPERTY);
    }
}
