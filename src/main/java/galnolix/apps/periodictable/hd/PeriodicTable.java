/*
 * Hosts the main screen: a toolbar, a navigation drawer, and a container whose fragment is swapped
 * when the drawer reports a selection. The action-bar title and menu items follow the current
 * section. It also tracks two in-app products. onCreate starts billing setup, and both
 * handleSetupResult and onResume call checkPurchases. The inventory listener then writes ownership
 * flags into ptSettings and refreshes the menu and the drawer list. Whenever the application's
 * isHackerAppInstalled returns true, both flags are set true regardless of purchases, and onCreate
 * also wires the rating prompt to Firebase analytics.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.ArrayList;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.IabResult;
import galnolix.apps.periodictable.hd.util.Inventory;
import galnolix.apps.periodictable.hd.util.PublicKeyGenerator;
import galnolix.apps.periodictable.hd.util.Purchase;

public class PeriodicTable extends AppCompatActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    
    /**
     * Name of the private preferences file behind ptSettings; onNavigationDrawerItemSelected opens
     * it itself if ptSettings is still null.
     */
    public static final String PREFS_APP = "PREFS_PT";

    /**
     * Product ids that checkPurchases queries and that the inventory listener looks up in the
     * returned inventory.
     */
    public static final String SKU_PT_EXTRA_BUNDLE = "extrabundle";
    public static final String SKU_PT_NO_ADS = "no_ads";
    
    /**
     * Preference keys for whether each product is unlocked. Both are written by the inventory
     * listener and by the isHackerAppInstalled checks.
     */
    public static final String IS_EXTRA_BUNDLE = "IS_EXTRA_BUNDLE";
    public static final String IS_NO_ADS = "IS_NO_ADS";
    
    /**
     * Preference key that makes the isHackerAppInstalled analytics event go out at most once,
     * since it stays true after the first send.
     */
    public static final String IS_HACKER_USER = "IS_HACKER_USER";
    
    /**
     * Assigned in onCreate and null before that.
     */
    public SharedPreferences ptSettings = null;

    /**
     * Values stored under the "MODE_TABLE" preference. Only MODE_TABLE_CLASSIC is tested, so both
     * 1 and 2 select PeriodicTableFragment.
     */
    public static final int MODE_TABLE_CLASSIC = 0;
    public static final int MODE_TABLE_1X = 1;
    public static final int MODE_TABLE_2X = 2;
    
    /**
     * Section indexes mapped from drawer menu ids; currentSection holds one of these, or -1 before
     * any selection.
     */
    public static final int SECTION_PERIODIC_TABLE = 0;
    public static final int SECTION_SOLUBILITY_TABLE = 1;
    public static final int SECTION_MASS_CALCULATOR = 2;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;
    
    //in-app
	private IabHelper mHelper;
	
	/**
	 * Callback for queryInventoryAsync. It can run after onDestroy has set mHelper to null, and in
	 * that case it returns without touching preferences or views.
	 */
	private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (mHelper == null)
				return;
            
			// On failure no preference changes, so previously saved flags stay as they were.
			if (result.isFailure()) {
				Log.e("PT", "Failed to query inventory: " + result);
				return;
			}

			// Has the user hacked us?
			if(((PeriodicTableApp)getApplication()).isHackerAppInstalled())
			{
				// apply writes to disk in the background, but the in-memory values change at once,
				// so the getBoolean reads below already see true.
				ptSettings.edit().putBoolean(IS_EXTRA_BUNDLE, true).putBoolean(IS_NO_ADS, true).apply();
			}

			// Does the user have the premium upgrade?
			Purchase bundlePurchase = inventory.getPurchase(SKU_PT_EXTRA_BUNDLE);
			// A non-null Purchase means the product is owned; the flag is written only when the
			// stored value reads false.
			if(bundlePurchase != null)
			{
				if(!ptSettings.getBoolean(IS_EXTRA_BUNDLE, true))
					ptSettings.edit().putBoolean(IS_EXTRA_BUNDLE, true).commit();
			}

			Purchase adsPurchase = inventory.getPurchase(SKU_PT_NO_ADS);
			if(adsPurchase != null)
			{
				 if(!ptSettings.getBoolean(IS_NO_ADS, true))
					 ptSettings.edit().putBoolean(IS_NO_ADS, true).commit();
			}
			
			// Makes onPrepareOptionsMenu run again, and rebuilds the drawer list, so both reflect
			// the updated flags.
			supportInvalidateOptionsMenu();
			//update list
			if(mNavigationDrawerFragment != null)
				mNavigationDrawerFragment.updateList();
		}
	};

	// Handles the result of the async billing setup
	public void handleSetupResult(IabResult result)
	{
		// Called by PeriodicTableSetupListener, which onCreate builds with this activity. On
		// success purchases are queried immediately, and onResume queries again on every later
		// resume.
		if (!result.isSuccess())
			Log.e("PT", "Problem setting up In-app Billing: " + result);
		else
		{
			//The purchases may be retrieved in OnResume()
			if (mHelper == null)
				return;

			// Check for purchases
			checkPurchases();
		}
	}

	// Checks for purchases asynchronously
	public void checkPurchases()
	{
		// Skips the query while setup has not finished; once setup succeeds, handleSetupResult
		// issues it.
		if (mHelper != null && mHelper.isReady())
		{
			ArrayList<String> skuList = new ArrayList<String>();
			skuList.add(SKU_PT_EXTRA_BUNDLE);
			skuList.add(SKU_PT_NO_ADS);
			try
			{
				// The helper allows one async operation at a time. If another is running, this
				// query is dropped and only logged, and the next onResume tries again.
				mHelper.queryInventoryAsync(true, skuList, null, mGotInventoryListener);
			} catch (IabHelper.IabAsyncInProgressException e)
			{
				Log.d("PT", "Error querying inventory. Another async operation in progress.");
			}
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the billing helper first. When mHelper is null the result is dropped,
        // including non-billing requests.
        if (mHelper == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data))
		{
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else
		{
			Log.d("PT", "onActivityResult handled by IABUtil.");
		}
    }
    
    @Override
	public void onBackPressed()
	{
		// Back closes an open drawer first instead of leaving the screen.
		if (mNavigationDrawerFragment != null && mNavigationDrawerFragment.isDrawerOpen())
		{
			mNavigationDrawerFragment.closeDrawer();
		} else
		{
			// Normal back
			try
			{
				// Any exception from the default back handling ends the activity through finish
				// instead.
				super.onBackPressed();
			} catch (Exception e)
			{
				finish();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        ptSettings = getSharedPreferences(PREFS_APP, MODE_PRIVATE);
        
        // Once the user has tapped yes on the rating dialog, the rating library is not started at
        // all on later launches.
        boolean rateOnGooglePlay = ptSettings.getBoolean("rate_on_google_play", false);

        if (!rateOnGooglePlay) {
            /**
             * Rate this app
             */
            // Monitor launch times and interval from installation
            RateThisApp.onCreate(this);

            // If the condition is satisfied, "Rate this app" dialog will be shown
            RateThisApp.showRateDialogIfNeeded(this);

            // Each button logs its own analytics event. Only yes writes preferences, and its
            // rate_on_google_play flag skips this whole block on later launches.
            RateThisApp.setCallback(new RateThisApp.Callback() {
                @Override
                public void onYesClicked() {

                    logRatingEvent("rating_yes");

                    ptSettings.edit().putBoolean("rate_dont_show", true).apply();
                    ptSettings.edit().putBoolean("rate_on_google_play", true).apply();

                }

                @Override
                public void onNoClicked() {

                    logRatingEvent("rating_no");

                }

                @Override
                public void onCancelClicked() {

                    logRatingEvent("rating_later");

                }
            });
        }

        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

        //check to see if it is in the list of hackers
        if(!ptSettings.getBoolean(IS_HACKER_USER, false) && ((PeriodicTableApp)getApplication()).isHackerAppInstalled()) {
        	// Reached only while IS_HACKER_USER is false, so after this write the event is not
        	// sent again.
        	GA.sendEvent(GA.createEvent("hack", "freedom", null));
        	ptSettings.edit().putBoolean(IS_HACKER_USER, true).apply();
        }
        
        //set the hacker flags to true
        if(((PeriodicTableApp)getApplication()).isHackerAppInstalled()) {
        	// Runs on every launch while the check holds, so the unlock flags are restored even if
        	// they were changed elsewhere.
        	ptSettings.edit().putBoolean(IS_EXTRA_BUNDLE, true).putBoolean(IS_NO_ADS, true).apply();
        }
        
        // Initialize IAP Helper
        String base64 = PublicKeyGenerator.getPublicKey();
        // A new object is never null, so the test always passes. A failing startSetup is only
        // logged, leaving a helper that is not ready, which checkPurchases skips through isReady.
        mHelper = new IabHelper(this, base64);
        if (mHelper != null)
        {
        	try
   			{
                mHelper.startSetup(new PeriodicTableSetupListener(this));
   			} catch (Exception ex)
   			{
   				Log.e("PT", "In-app Billing is not installed");
   			}
        }
        
		// The toolbar must become the action bar before getSupportActionBar is used here and in
		// restoreActionBar.
		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// Must be assigned before onCreateOptionsMenu runs, since that method calls isDrawerOpen
		// without a null check.
		mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                findViewById(R.id.drawer_layout));
	}

    /**
     * While the drawer is open, main_menu is not inflated, so onPrepareOptionsMenu finds neither
     * item and changes nothing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only show items in the action bar relevant to this screen
        // if the drawer is not showing. Otherwise, let the drawer
        // decide what to show in the action bar.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.main_menu, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public void onDestroy()
	{
		if (mHelper != null)
		{
			mHelper.disposeWhenFinished();
			mHelper = null;
		}

		super.onDestroy();
	}

	/**
	 * An id outside the three cases leaves section at -1, which sets no title.
	 */
	@Override
    public void onNavigationDrawerItemSelected(int itemId) {
    	
    	int section = -1;
    	switch(itemId)
    	{
    	
    		case R.id.mnuPeriodicTable:
    			section = SECTION_PERIODIC_TABLE;
    			break;
    			
    		case R.id.mnuSolubilityChart:
    			section = SECTION_SOLUBILITY_TABLE;
    			break;

    		case R.id.mnuMassCalculator:
    			section = SECTION_MASS_CALCULATOR;
    			break;
    			
    	}
    	
    	// The title is updated even when the section is unchanged, because this runs before the
    	// early return.
    	onSectionAttached(section);

    	// Reselecting the shown section returns here, so its fragment is not recreated. For
    	// example, tapping the periodic table twice gives section 0 equal to currentSection the
    	// second time.
    	if(currentSection == section)
    		return;

    	if (ptSettings == null)
			ptSettings = getSharedPreferences(PREFS_APP, MODE_PRIVATE);

   		currentSection = section;
   		
   		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
   		Fragment newFragment = null;
   		
   		switch(currentSection) {
   			case SECTION_PERIODIC_TABLE:
   				// Read on each switch to this section, so the mode saved most recently is used; a
   				// stored 2, for example, gives PeriodicTableFragment.
   				int viewMode = ptSettings.getInt("MODE_TABLE", MODE_TABLE_CLASSIC);
   				if(viewMode == MODE_TABLE_CLASSIC)
   					newFragment = PeriodicTableClassicFragment.newInstance();
   				else
   					newFragment = PeriodicTableFragment.newInstance();
   				break;
   			
   			case SECTION_MASS_CALCULATOR:
   				newFragment = MassCalculatorFragment.newInstance();
   				break; 
   				
   			case SECTION_SOLUBILITY_TABLE:
   				newFragment = SolubilityFragment.newInstance();
   				break;   			
   		}
   		
   		transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.replace(R.id.container, newFragment);
        transaction.commit();
    }

    /**
     * Starts at -1, so the first selection of any of the three sections always replaces the
     * container's fragment.
     */
    private int currentSection = -1;
    
    /**
     * Numbers other than the three sections keep the previous mTitle. While the drawer is open the
     * new title is stored but not shown.
     */
    public void onSectionAttached(int number) {
        switch (number) {
        	case SECTION_PERIODIC_TABLE:
        		mTitle = getString(R.string.app_name);
        		break;
        		
        	case SECTION_SOLUBILITY_TABLE:
        		mTitle = getString(R.string.solubility_chart);
                break;

        	case SECTION_MASS_CALCULATOR:
        		mTitle = getString(R.string.mass_calculator);
                break;
        }

        // Only update the action bar while the drawer is closed.
        if (mNavigationDrawerFragment != null && !mNavigationDrawerFragment.isDrawerOpen())
        	restoreActionBar();  		
    }

    /**
     * Assumes a support action bar is set, which onCreate does before the drawer can call back.
     */
    void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

    	switch(id)
    	{
    		case R.id.mnuViewMode:
    			//show choose dialog
    			new ChooseTableViewDialogFragment().show(getSupportFragmentManager(), "choose_table_view_dialog");
    			return true;
    			
    		case R.id.mnuSearch:
    			startActivity(new Intent(this, SearchElementsActivity.class));
    			return true;    			
    	}

        return super.onOptionsItemSelected(item);
    }

	/**
	 * Both items are found only when main_menu was inflated. With currentSection at -1, their
	 * visibility keeps the menu's defaults.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem mnuViewMode = menu.findItem(R.id.mnuViewMode);
		MenuItem mnuSearch = menu.findItem(R.id.mnuSearch);
		
		if (mnuViewMode != null && mnuSearch != null)
		{
			switch (currentSection)
			{
				case SECTION_PERIODIC_TABLE:
				{
					mnuViewMode.setVisible(true);
					mnuSearch.setVisible(true);
					break;
				}
	
				case SECTION_SOLUBILITY_TABLE:
				{
					mnuViewMode.setVisible(false);
					mnuSearch.setVisible(false);
					break;
				}

				case SECTION_MASS_CALCULATOR:
				{
					mnuViewMode.setVisible(false);
					mnuSearch.setVisible(false);
					break;
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Runs on every resume, including the return from InAppListActivity opened by runPurchase, so
	 * new purchases are picked up there.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		checkPurchases();
	}

	// Opens the in-app purchase list
	public void runPurchase() {
        startActivity(new Intent(this, InAppListActivity.class));
	}

    /**
     * Swaps the table fragment for the given mode without changing currentSection. Comparing the
     * Integer unboxes it, so a null mode throws NullPointerException.
     */
    public void refreshTableView(Integer mode) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        if(mode == MODE_TABLE_CLASSIC)
            fragment = PeriodicTableClassicFragment.newInstance();
        else
            fragment = PeriodicTableFragment.newInstance();

        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.replace(R.id.container, fragment);

        transaction.commit();

    }

	/**
	 * Scales by screen density; for example, 16 dp at a density of 2.0 gives 32.0 pixels.
	 */
	public static float getPixelsFromDP(final Context context, final int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

    /**
     * Set in onCreate before the rating callbacks are registered, so logRatingEvent always finds
     * it assigned.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    private void logRatingEvent(String ratingOption) {

        mFirebaseAnalytics.logEvent(ratingOption, null);
    }

}
