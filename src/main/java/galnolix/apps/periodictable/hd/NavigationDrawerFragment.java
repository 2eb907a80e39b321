/*
 * Lists the section titles, plus a buy entry while the IS_EXTRA_BUNDLE preference is false. A tap
 * goes either to the host's NavigationDrawerCallbacks with that section's menu id or to
 * PeriodicTable.runPurchase. The host must implement the callbacks and be a PeriodicTable. setUp
 * wires the DrawerLayout and toolbar toggle once the view exists; until then, closing the drawer
 * is skipped.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

// The navigation drawer: the app's sections and, while the Pro bundle isn't bought, an entry to buy it.
public class NavigationDrawerFragment extends Fragment {
    /**
     * Parallel to SECTION_TITLES: list position i opens SECTION_IDS[i], so both arrays must keep
     * the same order and length.
     */
    private static final int[] SECTION_IDS = {R.id.mnuPeriodicTable, R.id.mnuSolubilityChart, R.id.mnuMassCalculator};
    private static final int[] SECTION_TITLES = {R.string.app_name, R.string.solubility_chart, R.string.mass_calculator};

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int itemId);
    }

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerListView;
    /**
     * Position of the last chosen section. It starts at the first section, and the buy entry never
     * changes it.
     */
    private int mCurrentSelectedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener((parent, view, position, id) -> selectItem(position));
        updateList();
        // This runs before setUp, so mDrawerLayout is still null here. Each time the view is
        // created, the host is told the current section again.
        selectItem(mCurrentSelectedPosition);
        return mDrawerListView;
    }

    /**
     * Rebuilds the adapter from the current preference, so calling it after a purchase drops the
     * buy entry. It then checks the current section again.
     */
    public void updateList() {
        List<String> titles = new ArrayList<>();
        for (int title : SECTION_TITLES) titles.add(getString(title));
        if (!requireContext().getSharedPreferences(PeriodicTable.PREFS_APP, Context.MODE_PRIVATE)
                .getBoolean(PeriodicTable.IS_EXTRA_BUNDLE, false))
            titles.add(getString(R.string.buy_pro_bundle));
        mDrawerListView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_activated_1, titles));
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = requireActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(requireActivity(), mDrawerLayout,
                requireActivity().findViewById(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The activity rebuilds its options menu on every open and every close.
                requireActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                ((PeriodicTable) requireActivity()).restoreActionBar();
                requireActivity().invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, while there is no DrawerLayout yet.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Needs setUp to have run first.
     */
    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    private void selectItem(int position) {
        if (mDrawerLayout != null) closeDrawer();
        if (position < SECTION_IDS.length) {
            mCurrentSelectedPosition = position;
            ((NavigationDrawerCallbacks) requireActivity()).onNavigationDrawerItemSelected(SECTION_IDS[position]);
        } else {
            ((PeriodicTable) requireActivity()).runPurchase();
        }
        // Checking the stored position again moves the highlight off the buy entry, because
        // tapping that entry leaves mCurrentSelectedPosition on the previous section.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
    }
}
