// What the start command and the tests do as the device: the web service and Play Store stand-ins,
// Google Play services installed, and AsyncTasks run in order as they are started.
package host;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    public static WebService webService;
    public static PlayStore playStore;

    public static void setUp() {
        webService = WebService.start();
        webService.reset();
        Application app = RuntimeEnvironment.getApplication();
        playStore = PlayStore.register(app);
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }
}
