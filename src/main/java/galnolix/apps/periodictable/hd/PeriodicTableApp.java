/*
 * At startup, initializes the GA helper and configures the rating prompt from a string resource
 * link. isHackerAppInstalled scans installed packages, and PeriodicTable uses the result to log an
 * event and set its unlock flags.
 */
package galnolix.apps.periodictable.hd;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import com.kobakei.ratethisapp.RateThisApp;

import java.util.List;

public class PeriodicTableApp extends MultiDexApplication {
	
	public boolean isHackerAppInstalled() {
		//cc.madkite.freedom
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        //get a list of installed apps.
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        // Returns true at the first package name containing either substring. The second substring
        // is contained in the first, so it alone decides the result, and an empty list gives
        // false.
        for (ApplicationInfo packageInfo : packages) {
        	String packageName = packageInfo.packageName;
        	if(!(packageName.contains("cc.madkite.freedom") || packageName.contains("madkite.freedom")))
        		continue;
        	
            // Found a freedom package, return TRUE
        	return true;
        }
        
        //return FALSE
        return false;
	}
    @Override
    public void onCreate() {
        super.onCreate();
        
    	GA.initialize(this);

        RateThisApp.Config config = new RateThisApp.Config(3, 5);
        
        config.setUrl(getString(R.string.rating_link));
        
        RateThisApp.init(config);
    }
	  
}
