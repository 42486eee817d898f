package com.melvetra.start;

import com.melvetra.stubserver.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a Robolectric class with the stand-in server of stubs/server up on a loopback port, and
 * points the app at it through the melvetra.serverApi setting before the app starts. The server
 * lives outside Robolectric's sandbox, so the app's requests and the test share one instance.
 */
public class StubServerRunner extends RobolectricTestRunner {
    private static StubServer server;

    public StubServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    /** The one server of this JVM, started on first use (port from -Dstub.port, else any free one). */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(Integer.getInteger("stub.port", 0));
            System.setProperty("melvetra.serverApi", server.baseUrl());
        }
        return server;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.melvetra.stubserver")
                .doNotAcquireClass(StubServerRunner.class.getName())
                .build();
    }
}
