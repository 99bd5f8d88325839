package com.velvilor.vctaa;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** Starts the stand-in server on a free port for a test class and points the app at it. */
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start(0);
        System.setProperty("vctaa.server", server.base());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("vctaa.server");
    }
}
