package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: runs the app under Robolectric on a 720x1280 phone, as a launcher would, with the six
 * stand-in devices on this machine. It prints the device list as the main screen shows it and
 * saves a screenshot to target/start.png. Run it with
 * {@code mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.startDevices();
        Host.installFramework(10);
        Host.setWifiConnected(true);
        final Activity browser = Host.launch().get();
        Host.await(new Host.Condition() {
            @Override
            public boolean holds() {
                return Host.deviceList(browser).size() == 10;
            }
        });
        List<String> lines = Host.deviceList(browser);
        for (String line : lines) {
            System.out.println(line);
        }
        View screen = browser.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        FileOutputStream out = new FileOutputStream("target/start.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        host.stopDevices();
    }
}
