/*
 * Robolectric tests that start the real launcher through Launch.startLauncher and drive it the way
 * a user would. They cover drawer navigation, the table and its list mode, search, the mass
 * calculator, the rate prompt, detection of one installed package, the shop against a
 * StandInBillingStore, and delivery of consume results. start fills the activity and toolbar
 * fields that every helper reads, so tests that use those helpers call it first. After each test
 * the static GA.sInstance is cleared so the next launch does not reuse it.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.StandInBillingStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galnolix.apps.periodictable.hd.util.ConsumeFinishedTask;
import galnolix.apps.periodictable.hd.util.IabResult;
import galnolix.apps.periodictable.hd.util.Purchase;

@RunWith(RobolectricTestRunner.class)
public class PeriodicTableTest {
    private PeriodicTable activity;
    private Toolbar toolbar;

    @After
    public void resetAnalytics() {
        // The field is nulled by reflection after each test. freedomAppIsReportedOnceAndFlagged
        // also calls this between its two launches.
        ReflectionHelpers.setStaticField(GA.class, "sInstance", null);
    }

    private void start() throws Exception {
        // Each helper below reads activity and toolbar, so start must run before any of them.
        activity = (PeriodicTable) Launch.startLauncher();
        toolbar = activity.findViewById(R.id.toolbar);
    }

    private ViewGroup content() {
        // The first child of the fragment container is the root view of the section on screen, so
        // it changes after each drawer switch.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    // Picks a drawer entry, or presses back, and draws the drawer shut.
    private void chooseInDrawer(int position) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // performItemClick needs no real row view, so null is passed. A negative position presses
        // back while the drawer is open instead.
        if (position >= 0) ((ListView) activity.findViewById(R.id.navigation_drawer)).performItemClick(null, position, 0);
        else activity.onBackPressed();
        // A 1 by 1 bitmap is enough, because drawing is only needed to let the drawer step its
        // animation during draw passes, not to inspect pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 30 frames of 50 ms give 1.5 s of main-looper time, so the close animation and anything
        // posted for the section switch can run.
        for (int frame = 0; frame < 30; frame++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with a real 10 ms sleep, about 5 s in total. Each pass idles the
        // main looper so results posted from other threads are delivered. The test fails if the
        // condition is still false at the end.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void drawerSwitchesSectionsSolubilityReadsRightIndicatorExpands() throws Exception {
        start();
        // Drawer positions 0, 1 and 2 match these fragments and titles by index. The loop visits 0
        // at launch, then 1, 2 and 0 again through i % 3, so i = 3 checks the return to the table.
        Class<?>[] fragments = {PeriodicTableClassicFragment.class, SolubilityFragment.class, MassCalculatorFragment.class};
        String[] titles = {"Periodic Table", "Solubility chart", "Molar mass calculator"};
        for (int i = 0; i < 4; i++) {
            if (i > 0) chooseInDrawer(i % 3);
            assertEquals(fragments[i % 3], activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            assertEquals(titles[i % 3], toolbar.getTitle());
            // Search must appear in the menu only for the table section.
            assertEquals(i % 3 == 0, toolbar.getMenu().findItem(R.id.mnuSearch).isVisible());
            // Only on the solubility chart: this fixed run of visible cell texts must appear in
            // this order.
            if (i == 1) assertTrue(Launch.texts(content()).contains("[Cl-] [S] [S] [S] [S] [S] [S] [S] [S] [S] [S] [S] [S] [S] [I] [M]"));
        }
        // Position 3 opens the shop as a separate activity rather than a fragment, so the next
        // started intent is checked instead.
        chooseInDrawer(3);
        assertEquals(InAppListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back with the drawer open must only close the drawer and leave the activity running.
        chooseInDrawer(-1);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // A new indicator starts collapsed, and expanding it must swap in a different drawable
        // object, compared by identity.
        ExpandableIndicatorView indicator = new ExpandableIndicatorView(activity);
        Object collapsed = indicator.getDrawable();
        indicator.setStateExpanded(true);
        assertNotSame(collapsed, indicator.getDrawable());
    }

    @Test
    public void tableShowsTappedElementPlacesElementsAndSwitchesToList() throws Exception {
        start();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) content().getChildAt(1)).getChildAt(0)).getChildAt(0)).getChildAt(19).performClick();
        // The detail panel's text comes first in the walk, followed by the cells starting at [1
        // H].
        assertTrue(Launch.texts(content()).startsWith(" [20   Ca   Calcium   40.078   Alkaline earth metals] [1 H]"));

        // The view-mode item opens a choice dialog. Row 2, passed as both position and id, picks
        // the third mode. That mode is saved as MODE_TABLE 2 and replaces the table with a
        // two-column grid of all 118 elements.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.mnuViewMode));
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.ptSettings.getInt("MODE_TABLE", 0));
        RecyclerView list = (RecyclerView) content();
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(118, list.getAdapter().getItemCount());

        // getCell maps an atomic number to {row, column}. H is 0,0 and He is 0,17. Hf (72) is 5,3.
        // La (57) and Lr (103) sit in rows 8 and 9, below the main table.
        int[][] cells = {{0, 0}, {0, 17}, {5, 3}, {8, 2}, {9, 16}};
        int[] numbers = {1, 2, 72, 57, 103};
        for (int i = 0; i < numbers.length; i++) assertArrayEquals(cells[i], PeriodicTableClassicFragment.getCell(numbers[i]));
    }

    @Test
    public void searchFiltersElements() throws Exception {
        start();
        // The search item starts SearchElementsActivity by intent, which Robolectric only records.
        // The test builds that activity itself from the recorded intent.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.mnuSearch));
        SearchElementsActivity search = Robolectric.buildActivity(SearchElementsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = search.findViewById(R.id.lstElements);
        ((EditText) search.findViewById(R.id.txtSearch)).setText("ca");
        // RecyclerView only creates item views during layout, so the list is measured and laid out
        // by hand before its texts are read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(Launch.texts(list).contains(" [20   Ca   Calcium   40.078]"));
        assertFalse(Launch.texts(list).contains("Hydrogen"));
        ((EditText) search.findViewById(R.id.txtSearch)).setText("zz");
        // No element matches "zz", so the filtered adapter is empty.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void massCalculatorComputesOrRefusesFormula() throws Exception {
        start();
        chooseInDrawer(2);
        // Two valid formulas come first. The other four must be refused: an empty formula, the
        // unknown symbol Xx, an unclosed parenthesis and lower-case symbols.
        String[] formulas = {"H2O", "Ca(OH)2", "", "Xx2", "Ca(OH2", "h2o"};
        String results = "";
        for (String formula : formulas) {
            ((EditText) content().getChildAt(0)).setText(formula);
            content().getChildAt(1).performClick();
            results += Launch.texts(content().getChildAt(2));
        }
        // H2O = 2 × 1.008 + 15.999 = 18.015. Ca(OH)2 = 40.078 + 2 × (15.999 + 1.008) = 74.092.
        assertEquals(" [18.015 g/mol] [74.092 g/mol]" + " [Wrong formula]".repeat(4), results);
    }

    @Test
    public void ratePromptAfterLaunchesAndDaysThenRateStopsIt() throws Exception {
        // Seeds four launches and an install date four days back. commit writes synchronously, so
        // the values are in place before the launch counts one more and checks the prompt.
        RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", 0).edit()
                .putLong("install_date", System.currentTimeMillis() - 4 * 86400000L).putInt("launch_times", 4).commit();
        start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.ptSettings.getBoolean("rate_on_google_play", false));
    }

    @Test
    public void freedomAppIsReportedOnceAndFlagged() throws Exception {
        // A package with this name is installed before the first launch, so the app can find it
        // when it starts.
        PackageInfo freedom = new PackageInfo();
        freedom.packageName = "cc.madkite.freedom";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(freedom);
        start();
        // Two launches with the static instance cleared in between. Exactly one GAv4 log line
        // naming the package across both launches shows it is reported only once.
        resetAnalytics();
        start();
        assertEquals(1, ShadowLog.getLogsForTag("GAv4").stream().filter(log -> log.msg.contains("freedom")).count());
        assertTrue(activity.ptSettings.getBoolean(PeriodicTable.IS_HACKER_USER, false));
    }

    @Test
    public void proBundleNeedsBillingShowsPriceAndStaysUnpaid() throws Exception {
        // Without installStore no billing service is bound, so tapping the Pro bundle button only
        // shows the toast.
        Robolectric.buildActivity(InAppListActivity.class).setup().get().findViewById(R.id.btnProBundle).performClick();
        assertEquals("Google Play is missing or out of date", ShadowToast.getTextOfLatestToast());

        Launch.installStore(new StandInBillingStore().offer("extrabundle", "$2.99"));
        InAppListActivity shop = Robolectric.buildActivity(InAppListActivity.class).setup().get();
        View button = shop.findViewById(R.id.btnProBundle);
        // The price reaches the button only after the SKU details answer arrives, so the test
        // polls for it.
        waitFor(() -> Launch.texts(button).equals(" [Buy Pro bundle ($2.99)]"));
        button.performClick();
        assertFalse(shop.ptSettings.contains(PeriodicTable.IS_EXTRA_BUNDLE));
        assertFalse(shop.isFinishing());
    }

    @Test
    public void ownedPurchaseWithoutPublishersSignatureSetsNoFlag() throws Exception {
        StandInBillingStore store = new StandInBillingStore();
        // The owned entry carries a signature that fails verification, as the log check below
        // expects.
        store.own("extrabundle", "bm90IHRoZSBwdWJsaXNoZXIncw==");
        Launch.installStore(store);
        // Seeds false so a later write of true would show. The default true in the assertion also
        // catches the key being removed.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_PT", 0).edit().putBoolean("IS_EXTRA_BUNDLE", false).commit();
        start();
        waitFor(() -> ShadowLog.getLogsForTag("IabHelper").stream().anyMatch(log -> log.msg.contains("verification FAILED")));
        // After the failure is logged, a short real sleep and an idle let any remaining purchase
        // handling finish before the flag is read.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.ptSettings.getBoolean(PeriodicTable.IS_EXTRA_BUNDLE, true));
        // The drawer is expected to list four entries when the bundle is not owned.
        assertEquals(4, ((ListView) activity.findViewById(R.id.navigation_drawer)).getCount());
    }

    @Test
    public void consumeResultsReachListenerPairedInOrder() throws Exception {
        List<Object> heard = new ArrayList<>();
        List<Object> purchases = Arrays.asList(new Purchase("{\"productId\":\"a\"}"), new Purchase("{\"productId\":\"b\"}"));
        // Response codes 0 and 6 are paired with purchases a and b by position.
        List<Object> results = Arrays.asList(new IabResult(0, "consumed"), new IabResult(6, "error"));
        // run is expected to call the listener once per pair, in list order, so heard interleaves
        // purchase, result, purchase, result.
        new ConsumeFinishedTask((purchase, result) -> heard.addAll(Arrays.asList(purchase, result)), purchases, results).run();
        assertEquals(Arrays.asList(purchases.get(0), results.get(0), purchases.get(1), results.get(1)), heard);
    }
}
