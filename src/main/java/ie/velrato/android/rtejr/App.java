/*
 * Application subclass that keeps static handles to itself and its context and sets up the local
 * database at start. onCreate must run before getInstance, getAppContext or the nested R helpers
 * are used, because they read the instance it stores. The outer static helpers read resources
 * through a given Context. The nested R class does the same lookups through the application
 * context.
 */
package ie.velrato.android.rtejr;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import ie.velrato.android.rtejr.api.RTEMainApi;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;

public class App extends Application {

    private static final String TAG = App.class.getSimpleName();

    private static App sInstance;
    private static Context sAppContext;
    private static RTEMainApi mRteApi;

    private static final String AUTHORITY ="ie.velrato.android.rtejr.authority";

    private static final String DB_NAME = "rte_jr.db";

    private static final int DB_VERSION = 2;


    public static App getInstance() {
        return sInstance;
    }

    /**
     * Caches the application context on the first call. Called before onCreate has set sInstance,
     * it throws a NullPointerException.
     */
    public static Context getAppContext() {
        if (null == sAppContext) {
            sAppContext = sInstance.getApplicationContext();
        }
        return sAppContext;
    }

    public App() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "RTE Jr App created");
        // The instance is stored first. The database name and version are set before
        // createDatabase so that it runs with these values.
        sInstance = this;
        RTEDatabaseHelper.setDataBaseName(DB_NAME);
        RTEDatabaseHelper.setDataBaseVersion(DB_VERSION);
        RTEDatabaseHelper.createDatabase(getApplicationContext());
    }
    public static String getAuthority() {
        return AUTHORITY;
    }

    public static Resources getResources(Context context){
        return context.getResources();
    }

    public static float getDimension(Context context, int resource){
        return getResources(context).getDimension(resource);
    }
    public static String getString(Context context, int resource){
        return getResources(context).getString(resource);
    }
    public static String[] getStringArray(Context context, int resource){
        return getResources(context).getStringArray(resource);
    }
    public static int[] getIntArray(Context context, int resource){
        return getResources(context).getIntArray(resource);
    }

    public static AssetManager getAssets(Context context){
        return getResources(context).getAssets();
    }

    /**
     * On Lollipop and later this uses the theme-aware overload with a null theme; older versions
     * use the one-argument call.
     */
    public static Drawable getDrawable(Context context,int resource){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return getResources(context).getDrawable(resource,null);
        }else{
            return getResources(context).getDrawable(resource);
        }
    }

    public static int getColor(Context context, int resource){
        return getResources(context).getColor(resource);
    }

    /**
     * Same lookups as the outer helpers but without a Context argument, always resolved against
     * App.getAppContext().
     */
    public static class R {
        public static Resources getResources(){
            return App.getAppContext().getResources();
        }
        public static float getDimension(int resource){
            return getResources().getDimension(resource);
        }
        public static String getString(int resource){
            return getResources().getString(resource);
        }
        public static AssetManager getAssets(){
            return getResources().getAssets();
        }
        public static Drawable getDrawable(int resource){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                return getResources().getDrawable(resource, null);
            }else{
                return getResources().getDrawable(resource);
            }
        }
        public static int getColor(int resource){
            return getResources().getColor(resource);
        }
    }
}
