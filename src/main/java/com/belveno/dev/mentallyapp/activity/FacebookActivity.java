/*
 * Base for screens that log in through the Facebook SDK and fetch the user's profile. onCreate
 * initialises the SDK and registers this activity as the login callback. onActivityResult passes
 * the login result to the callback manager, which then calls onSuccess, onCancel or onError.
 * loginAndGetUsrData stores a caller's callback and either requests profile data with the current
 * token or starts a login whose success makes the same request. The Graph response is parsed into
 * FacebookUser and handed to the stored callback.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qualavia.mentally.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.belveno.dev.mentallyapp.dialogs.MsgDialogWithTitle_;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;

import java.util.Arrays;

import org.androidannotations.annotations.EActivity;
import org.json.JSONObject;

@EActivity
public abstract class FacebookActivity extends BaseMentallyActivity implements FacebookCallback<LoginResult> {
    private static final String FB_PARAM_FIELDS = "fields";
    /**
     * Fields requested from the Graph "me" endpoint; their names must match the FacebookUser
     * fields for Gson to fill them.
     */
    private static final String FB_VALUE_FIELDS = "id, email, birthday, first_name, last_name";
    private static final String[] FB_PERMISSIONS = {"public_profile", "email", "user_birthday"};
    private CallbackManager callbackManager;
    private OnUserDataReadyCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LocaleHelper.getLanguage(this)!=null)
        {
            Log.e("Locale",LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this),this);
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (LocaleHelper.getLanguage(this)!=null)
        {
            Log.e("Locale",LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this),this);
        }
    }
    protected void loginAndGetUsrData(OnUserDataReadyCallback callback) {
        // Replaces any earlier callback, so only the latest one receives data.
        this.callback = callback;
        // isLoggedIn logs out when the token has expired, so a fresh login starts in that case.
        if (isLoggedIn()) {
            requestUserData(AccessToken.getCurrentAccessToken());
        } else {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(FB_PERMISSIONS));
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        requestUserData(loginResult.getAccessToken());
    }

    private void requestUserData(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object means the request failed; the response's error message is shown
                // and the callback is not called.
                if (object == null) {
                    new MsgDialogWithTitle_()
                            .title(getResources().getString(R.string.alert))
                            .message(response.getError().getErrorMessage())
                            .show(getFragmentManager());
                    return;
                }
                // Gson maps JSON keys to fields by name, so first_name and last_name fill the
                // fields of the same name.
                FacebookUser fbUser = new Gson().fromJson(object.toString(), FacebookUser.class);
                if (callback != null && !callback.isExpired()) {
                    callback.onUserDataReady(accessToken, fbUser);
                    // A callback built with canExpire true is used only once; any later response,
                    // such as one from a repeated login, is ignored for it.
                    if (callback.canExpire())
                        callback.setExpired();
                }
            }
        });
        Bundle params = new Bundle();
        params.putString(FB_PARAM_FIELDS, FB_VALUE_FIELDS);
        request.setParameters(params);
        // Sends the request asynchronously; onCompleted reads the callback field when the response
        // arrives, so a callback set in the meantime receives the data.
        request.executeAsync();
    }

    @Override
    public void onError(FacebookException error) {
        new MsgDialogWithTitle_()
                .message(error.toString())
                .show(getFragmentManager());
    }

    protected boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return false;
        } else {
            if (accessToken.isExpired()) {
                logout();
                return false;
            } else {
                return true;
            }
        }
    }

    protected String getAccessToken() {
        // Needs a current token, because getCurrentAccessToken returns null when none is stored;
        // call it only after isLoggedIn returns true.
        return AccessToken.getCurrentAccessToken().getToken();
    }

    protected void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * An inner class, so each instance needs an enclosing FacebookActivity.
     */
    public abstract class OnUserDataReadyCallback {
        private boolean expired;
        private boolean canExpire;

        public OnUserDataReadyCallback(boolean canExpire) {
            this.canExpire = canExpire;
        }

        public abstract void onUserDataReady(AccessToken token, FacebookUser fbUser);

        public boolean canExpire() {
            return canExpire;
        }

        public boolean isExpired() {
            return expired;
        }

        public void setExpired() {
            expired = true;
        }
    }

    /**
     * Field names mirror the requested JSON keys, and a renamed field stays null after parsing.
     */
    protected class FacebookUser {
        String id;
        String email;
        String birthday;
        String first_name;
        String last_name;

    }

    protected String getAppId() {
        return getResources().getString(R.string.facebook_app_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the login result never reaches onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
