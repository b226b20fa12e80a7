/*
 * Provides the account the sync adapter runs under and binds the system to an authenticator for
 * it. GetAccount builds a new Account from the same name and type on each call, so callers get
 * equal accounts without keeping one. onCreate makes the authenticator and onBind hands back its
 * binder, relying on the service lifecycle to create the service before any bind.
 */
package ie.velrato.android.rtejr.storage.syncadapter;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Holds the app's hidden sync account. Its authenticator supports no user operations.
 */
public class GenericAccountService extends Service {

    /**
     * Accounts compare by name and type, so these two strings alone identify the sync account
     * wherever GetAccount is used.
     */
    public static final String ACCOUNT_TYPE = "ie.velrato.android.rtejr.account";
    public static final String ACCOUNT_NAME = "sync";

    private Authenticator mAuthenticator;

    public static Account GetAccount() {
        return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    @Override
    public void onCreate() {
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }

    private static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Service service) {
            super(service);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        /**
         * Returns null rather than throwing, so a request to add an account of this type gives no
         * result and creates nothing; confirmCredentials answers the same way.
         */
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        /**
         * This and the other remaining callbacks throw UnsupportedOperationException, since the
         * account holds no credentials or tokens to hand out.
         */
        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }
    }
}
