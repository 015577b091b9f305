/*
 * Launcher screen that turns credentials into a stored session. onCreate goes straight to
 * HomeActivity when Preference says a user is logged in; otherwise it wires the three buttons and
 * a Facebook login callback. The email login and a Facebook success each send a POST through
 * ApiCall, tagged LOGIN or SOCIAL_LOGIN. onResponse then uses the status code and the tag to store
 * the user id and open home, open FacbookGoogleSignup with the Facebook id, or show the server's
 * message. onActivityResult must pass results to callbackManager, or the Facebook callback never
 * runs.
 */
package com.zenmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenmerix.R;
import com.zenmerix.network.ApiCall;
import com.zenmerix.network.ApiResponse;
import com.zenmerix.util.Preference;
import com.zenmerix.util.WebUrlConstants;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Logs in with email and password or with Facebook, stores the user id as the
 * session id, and opens HomeActivity; an unknown Facebook account goes to FacbookGoogleSignup.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ApiResponse {

    private static final String LOGIN = "login";
    private static final String SOCIAL_LOGIN = "social_login";
    private EditText emailEditText, passwordEditText;
    private ApiCall apiCall;
    private Preference preference;
    private CallbackManager callbackManager;
    /**
     * Facebook user id from the last successful Facebook login, kept so onResponse can pass it to
     * the signup screen when the social login is refused.
     */
    private String socialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference = new Preference(this);
        // Returns before setContentView, so a logged-in user never sees the form; the views,
        // apiCall and callbackManager stay unset on this path.
        if (preference.getIsLoggedIn()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        emailEditText = (EditText) findViewById(R.id.email);
        passwordEditText = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.signup).setOnClickListener(this);
        findViewById(R.id.facebook).setOnClickListener(this);
        apiCall = new ApiCall(this, this);

        callbackManager = CallbackManager.Factory.create();
        // LoginManager reports to this callback only through callbackManager, which gets results
        // from onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                socialId = loginResult.getAccessToken().getUserId();
                HashMap<String, String> params = new HashMap<>();
                params.put("social_loginid", socialId);
                // Method 1 makes ApiCall send a form-encoded POST, and the SOCIAL_LOGIN tag sends
                // the reply to the social branch of onResponse.
                apiCall.sendData(1, WebUrlConstants.SOCIAL_SIGNIN, params, SOCIAL_LOGIN);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                HashMap<String, String> params = new HashMap<>();
                params.put("email", emailEditText.getText().toString());
                params.put("password", passwordEditText.getText().toString());
                apiCall.sendData(1, WebUrlConstants.LOGIN, params, LOGIN);
                break;
            case R.id.signup:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.facebook:
                // Starts the Facebook login screen; its result comes back through onActivityResult
                // to the callback registered in onCreate.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to the Facebook callback manager first, so a Facebook login result
        // reaches onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onResponse(String response, String tag) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A status_code of "200" counts as success for both tags. A missing status_code, or a
            // missing data.userid on success, throws a JSONException, which is only logged and
            // leaves the screen as it is.
            if (jsonObject.getString("status_code").equalsIgnoreCase("200")) {
                // The server's userid becomes the session id; LoginTest expects "1" for the first
                // account registered in a test.
                preference.setSessionId(jsonObject.getJSONObject("data").getString("userid"));
                preference.setIsloggedIn(true);
                openHome();
            } else if (tag.equals(SOCIAL_LOGIN)) {
                Intent intent = new Intent(this, FacbookGoogleSignup.class);
                intent.putExtra("id", socialId);
                startActivity(intent);
            } else {
                // optString gives an empty string when there is no message, so a reply without one
                // shows an empty toast instead of throwing.
                Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        // A failed connection arrives as the IOException's toString text from ApiCall.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
