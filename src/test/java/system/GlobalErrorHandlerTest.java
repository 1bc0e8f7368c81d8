package system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnedor.velrorex.CameraScreen;
import com.elnedor.velrorex.CrashHandlingActivity;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An uncaught exception after the start stores a crash report and shows the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class GlobalErrorHandlerTest {

    private final Thread.UncaughtExceptionHandler testHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void close() {
        System.setSecurityManager(null);
        Thread.setDefaultUncaughtExceptionHandler(testHandler);
        CameraScreen.close();
    }

    @Test
    @SuppressWarnings("removal")
    public void uncaughtExceptionShowsTheCrashScreen() throws Exception {
        // A handler left by an earlier test's start holds that test's application.
        Thread.setDefaultUncaughtExceptionHandler(null);
        CameraScreen.launch();
        // The handler ends the process with System.exit; the test JVM stays.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();

        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashHandlingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(Unlock.CrashReports.load(app).startsWith("boom"));
    }
}
