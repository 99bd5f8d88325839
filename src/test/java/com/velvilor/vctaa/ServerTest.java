package com.velvilor.vctaa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server on a free port for a test class and points the app at it. */
public abstract class ServerTest {
    protected static StubServer server;
    /** Requests the app has opened on the main (UI) thread, where Android refuses network use. */
    protected static final AtomicInteger mainThreadRequests = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start(0);
        System.setProperty("vctaa.server", server.base());
        // Every HttpURLConnection asks the default proxy selector on the thread that connects.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (Looper.getMainLooper().isCurrentThread()) mainThreadRequests.incrementAndGet();
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("vctaa.server");
    }

    /** A new user of the stand-in with an active pass. */
    protected static StubServer.User member(String phone) {
        StubServer.User u = new StubServer.User();
        u.id = server.newId();
        u.token = "tk" + u.id;
        u.phone = phone;
        u.passNumber = "P" + u.id;
        u.expiredTime = "2099-12-31";
        server.users.put(u.id, u);
        return u;
    }

    /** The app's "Config" preferences. */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Config", Context.MODE_PRIVATE);
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Holds once no worker thread of the screen's own (a Thread subclass declared inside it) is alive. */
    protected static BooleanSupplier workersDone(Class<?> screen) {
        return () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(screen.getName() + "$"));
    }

    /** Runs the step with the app pointed at a server that can't be reached, then back at the stand-in. */
    protected static void unreachable(Step step) throws Exception {
        System.setProperty("vctaa.server", "http://127.0.0.1:1");
        try {
            step.run();
        } finally {
            System.setProperty("vctaa.server", server.base());
        }
    }

    protected interface Step {
        void run() throws Exception;
    }
}
