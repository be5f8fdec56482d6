/*
 * Abstract Robolectric base that starts an ApiServer on port 8080 for each test, answering from a
 * fresh temporary folder. reply writes a response file, await polls a condition while running
 * main-looper work, and awaitRequest waits until a path is requested and its callback has been
 * handled.
 */
package com.bralevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Every permission is granted; the backend stand-in answers with the files that a test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void start() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The request log is static and would otherwise carry entries over from the previous test.
        ApiServer.requests.clear();
        server = ApiServer.start(8080, folder.getRoot());
    }

    @After
    public void stop() {
        // Stopping with no delay frees port 8080 for the next test's server.
        server.stop(0);
    }

    protected void reply(String path, String json) throws Exception {
        // The path becomes the file location, so apisc/userinfo is written as userinfo inside an
        // apisc folder.
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), json);
    }

    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 passes of 10 ms, roughly five seconds, idling the main looper each time so
        // posted HttpRequest callbacks run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until a request of this path is answered and handled; returns it. */
    protected String awaitRequest(String path) throws InterruptedException {
        // The trailing space makes the path match exactly, so apisc/user does not match a logged
        // apisc/userinfo request.
        await(() -> ApiServer.requests.toString().contains(path + " "));
        // The request is logged before the reply reaches the app, so this pause and idle let the
        // listener run first.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return ApiServer.requests.stream().filter(r -> r.startsWith(path + " ")).findFirst().get();
    }
}
