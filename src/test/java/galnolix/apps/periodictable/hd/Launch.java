/*
 * Test helpers and one screenshot run that boot the app's launcher activity on a landscape 960 by
 * 600 dp screen. Call installStore before startLauncher, because it routes the billing bind intent
 * to the given store binder, and the app can only reach that store if the route exists when it
 * binds. texts flattens a visible view tree into bracketed strings that tests assert on. start
 * prints those strings and writes a PNG of the drawn window.
 */
package galnolix.apps.periodictable.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The start: runs the app in its host, Robolectric, as a user would open it (mvn -B test -Dtest=Launch).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land")
public class Launch {

    /**
     * Registers a service component with an intent filter for the billing bind action, so the
     * intent resolves. It then maps bindService for this exact intent to the given store's binder.
     */
    static void installStore(StandInBillingStore store) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName name = new ComponentName("com.android.vending", "InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, store);
    }

    /**
     * Finds the launcher intent declared for this package and builds that activity class through
     * setup, which creates, starts, resumes and shows it. It then idles the main looper so work
     * posted during startup has run before the activity is returned.
     */
    static Activity startLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE, along with its whole subtree. Each
     * TextView adds " [text]" with newlines turned into spaces. For example, child texts "a" and
     * "b\nc" give " [a] [b c]".
     */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        String texts = view instanceof TextView ? " [" + ((TextView) view).getText().toString().replace('\n', ' ') + "]" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts += texts(((ViewGroup) view).getChildAt(i));
        return texts;
    }

    @Test
    public void start() throws Exception {
        // The extra bundle is offered with a price, and the store is installed before the activity
        // starts, so the screen can show a priced offer.
        installStore(new StandInBillingStore().offer(PeriodicTable.SKU_PT_EXTRA_BUNDLE, "$2.99"));
        Activity activity = startLauncher();
        View screen = activity.getWindow().getDecorView();
        System.out.println("On screen:" + texts(screen));
        // The bitmap matches the decor view's laid-out size. The output path is relative to the
        // working directory.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
