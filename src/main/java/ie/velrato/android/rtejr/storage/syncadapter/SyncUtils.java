package ie.velrato.android.rtejr.storage.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Sets up and requests syncs for the GenericAccountService account on CONTENT_AUTHORITY. The
 * periodic sync interval is in seconds: 20 * 60 = 1200 s, i.e. 20 minutes.
 */
public class SyncUtils {
	
	// Constants
	private static final long SYNC_FREQUENCY = 20 * 60;
    private static final String PREF_SETUP_COMPLETE = "setup_complete";
    private static final String TAG = SyncUtils.class.getSimpleName();
    /**
     * A fixed string, not read from Contract.getAuthority(); every sync call here uses only this
     * value.
     */
    private static final String CONTENT_AUTHORITY = "ie.velrato.android.rtejr.authority";
    
    /**
     * Set only by CreateSyncAccount, so disableSync passes null until that has run in this
     * process.
     */
    private static Account mAccount;

    /**
    * Creates a new sync account and enables automated, background syncing
     * using the SyncAdapter object.
    *
    * The account is not visible to the user.
    *
    */
    public static void CreateSyncAccount(Context context) {
    	Log.d(TAG, "CreateSyncAccount called");
    	
    	// Create account, if it's needed
    	mAccount = GenericAccountService.GetAccount();
    	AccountManager accountManager =
    		(AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
    	// True only for a new account, so the sync setup below runs once and a later call leaves
    	// the user's sync settings as they are.
    	boolean added = accountManager.addAccountExplicitly(mAccount, null, null);
    	Log.d(TAG, "addAccountExplicitly: " + added);
    	
    	if (added) {
    		// Inform the system that this account supports sync
    		ContentResolver.setIsSyncable(mAccount, CONTENT_AUTHORITY, 1);
    		
    		// Inform the system that this account is eligible for auto sync
    		// when the network is up
    		ContentResolver.setSyncAutomatically(mAccount, CONTENT_AUTHORITY, true);
    		
    		// Recommend a schedule for automatic synchronisation. The system may
    		// modify this based on other factors when scheduling the sync.
    		ContentResolver.addPeriodicSync(
    				mAccount,
    				CONTENT_AUTHORITY,
    				new Bundle(),
    				SYNC_FREQUENCY);
    	}
    	
    }
    
    /**
     * Requests an immediate, expedited sync for the sync account.
     *
     */
    public static void TriggerRefresh() {
    	Log.d(TAG, "TriggerRefresh called...");
    	
    	Bundle b = new Bundle();
    	// Disable sync backoff and ignore sync preferences. In other words
    	// perform sync
    	b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
    	b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
    	
    	// Inform the system that this account supports sync
		ContentResolver.setIsSyncable(GenericAccountService.GetAccount(), CONTENT_AUTHORITY, 1);
		
		// Inform the system that this account is eligible for auto sync when the network is up
		ContentResolver.setSyncAutomatically(GenericAccountService.GetAccount(), CONTENT_AUTHORITY, true);
		
		// Uses GetAccount() rather than mAccount, so CreateSyncAccount need not have run.
		// requestSync only queues the sync and returns before it runs.
		ContentResolver.requestSync(
				GenericAccountService.GetAccount(),
				CONTENT_AUTHORITY,
				b);
    }
    
    /**
     * Only marks the account not syncable. TriggerRefresh sets it back to 1, and so does
     * CreateSyncAccount when it adds the account.
     */
    public static void disableSync() {
        ContentResolver.setIsSyncable(mAccount, CONTENT_AUTHORITY, 0);
    }
}
