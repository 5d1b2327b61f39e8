/*
 * Decides where the app goes at launch and then closes itself. On creation it applies the stored
 * language and checks the stored credentials. With both a token and a user id it shows the main
 * screen with a local profile and then refreshes that profile from the server. Without them, a
 * first-time user who is not logged in goes to login, and everyone else goes to the main screen
 * without a profile. Each route calls finish(), so this screen never stays on the back stack.
 */
package org.brirelia.presentation.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;

import java.util.Locale;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.Utils;
import org.brirelia.presentation.ui.activities.activities.MainActivity;
import org.brirelia.presentation.ui.activities.chat.base.XmmpService;
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity;
import org.brirelia.presentation.ui.activities.login.OnSuccessCodeListener;
import org.brirelia.presentation.ui.activities.profile.fragment.api.ProfileJSONRequest;
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.taxi.utility.util.TaxiServiceUtil;
import org.brirelia.presentation.ui.utils.L;

public class SplashActivity extends AppCompatActivity implements OnSuccessCodeListener,
        OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Runs before routing, so the default Locale is already changed when the next screen is
        // started.
        initAppLanguage();
        initHandler();
        // Runs after routing has already called finish(); finish() only marks the activity to
        // close, so this line still executes.
        TaxiServiceUtil.initTaxiServiceDb(this);
    }

    private void initAppLanguage(){
        String lang = AppPreferences.INSTANCE.getUserPrefLanguage();
        if (lang != null){
            changeAppLanguage(lang);
        }
    }

    private void initHandler() {
                Log.v("USER_TOKEN",""+(AppPreferences.INSTANCE.getToken() != null));
                // Both values are required; a stored token without a user id falls through to the
                // else branch.
                if (AppPreferences.INSTANCE.getToken() != null && AppPreferences.INSTANCE.getUserId() != null) {
                    Utils.sendRegTokenFCM();
                    loadUserProfile();
                } else {
                    // Login is chosen only for a first open by a user who is not logged in; any
                    // other case, such as a returning user with no token, opens the main screen
                    // with a null profile.
                    if (AppPreferences.INSTANCE.isFirstTimeOpenApp() && !AppPreferences.INSTANCE.isUserLoggedIn()) {
                        startLogin();
                    } else {
                        startMainActivity(null);
                    }
                }

    }


    public void changeAppLanguage(String language) {
        Locale locale = new Locale(language);
        Log.e("Locale", locale.getCountry());
        // Changes the process-wide default and then this activity's resources; the fresh
        // Configuration carries nothing but the locale.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private void initXmppService() {
        startService(new Intent(this, XmmpService.class));
    }

    private void loadUserProfile() {
        final ProfileProxy proxy = (ProfileProxy) Model.instance().getProxy("profile.proxy");
        Profile profile = proxy.getProfile();

        // A profile already held by the proxy is reused as is; otherwise a minimal one is built
        // from the stored id and names, set in memory and saved, so the main screen always gets a
        // non-null profile here.
        if (profile == null) {
            profile = new Profile();
            profile.setId(AppPreferences.INSTANCE.getUserId());
            profile.setFirstName(AppPreferences.INSTANCE.getUserFirstName());
            profile.setLastName(AppPreferences.INSTANCE.getUserLastName());
            proxy.setProfile(profile);
            proxy.saveProfile(profile);
        }

        // The main screen opens with the local profile before the request is queued, so the
        // server's profile reaches only the proxy through getProfileListener and never this intent
        // extra.
        startMainActivity(profile);
        ProfileJSONRequest pRequest = new ProfileJSONRequest(this, AppPreferences.INSTANCE.getUserId(), "7277", getProfileListener(), getErrorListener());
        RequestQueueUtil.addRequest(this, pRequest);
    }

    private void startLogin() {
        startActivity(new Intent(this, LoginFragmentActivity.class));
        finish();
    }

    private void startMainActivity(Profile profile) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("PROFILE_TAG", profile);
        startActivity(intent);
        // The XmmpService is started only on routes to the main screen; the login route does not
        // start it.
        initXmppService();
        finish();
    }

    /**
     * Replaces whatever sits in R.id.container and tags the fragment with its class name;
     * commitAllowingStateLoss lets the commit run even after state was saved, at the cost of the
     * change possibly being lost on restore.
     */
    public void replaceFragment(Fragment fragment,
                                boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(R.id.container, fragment, fragment
                .getClass().getName());

        if (addToBackStack) {
            transaction.addToBackStack(null);
        }

        transaction.commitAllowingStateLoss();
    }

    private VolleySuccessListener<Profile, JSONObject> getProfileListener() {
        return new VolleySuccessListener<Profile, JSONObject>() {
            @Override
            public void onResult(Profile profile) {
                // The stored user id overwrites whatever id the response carried, so the saved
                // profile always belongs to the logged-in user.
                profile.setId(AppPreferences.INSTANCE.getUserId());
                final ProfileProxy proxy = (ProfileProxy) Model.instance().getProxy("profile.proxy");
                proxy.setProfile(profile);
                proxy.saveProfile(profile);
            }
        };
    }

    @Override
    public void showLoading(boolean loading) {

    }

    @Override
    public void onSuccessCode() {
        // Follows the same steps as the token branch of initHandler once a code is accepted.
        Utils.sendRegTokenFCM();
        loadUserProfile();
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to login and closes this screen instead of leaving the app.
        startLogin();
    }

    @Override
    public void onFragmentInteraction(int action, Bundle param) {

    }

    private Response.ErrorListener getErrorListener() {
        return error -> {
            // A null error is ignored; any other error shows a toast and logs its message.
            if (error == null) return;
            Toast.makeText(this, "Error load user data", Toast.LENGTH_LONG).show();
            L.d(error.getMessage());
        };
    }
}
