/*
 * Finishes a social-login signup by sending the social login id with two user-entered values to
 * the registration service. onCreate reads the login id from the "id" extra and wires the signup
 * button; signup() builds the request for ApiCall, which reports back through onResponse. A parsed
 * response logs the user out of Facebook, opens LoginActivity and shows the server's message.
 */
package com.zenmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenmerix.R;
import com.zenmerix.network.ApiCall;
import com.zenmerix.network.ApiResponse;
import com.facebook.login.LoginManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FacbookGoogleSignup extends AppCompatActivity implements View.OnClickListener,ApiResponse{
    /**
     * Social login id taken from the "id" extra; a missing extra leaves it null.
     */
    String id;
    private EditText ud_idEditText,didEditText;
    private ApiCall apiCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facbook_google_signup);

        ud_idEditText=(EditText)findViewById(R.id.ud_id);
        didEditText=(EditText)findViewById(R.id.did);


        Intent intent=getIntent();
        id=intent.getStringExtra("id");


        Button signupbutton=(Button)findViewById(R.id.signupbutton);
        signupbutton.setOnClickListener(this);

        // The activity is passed as the ApiResponse listener, so results arrive in onResponse and
        // onError below.
        apiCall=new ApiCall(this,this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.signupbutton:
                signup();
                break;
            default:
                break;
        }

    }

    private void signup() {

        String ud_id=ud_idEditText.getText().toString();
        String did=didEditText.getText().toString();

        HashMap<String, String> params = new HashMap<String, String>();
        // The three values go out as form parameters; empty text fields are sent as empty strings
        // without any check.
        params.put("social_loginid", id);
        params.put("udid", ud_id);
        params.put("did", did);

        // The tag "social_signup" is passed along, but onResponse treats every response the same
        // way regardless of tag.
        apiCall.sendData(1,"https://videoapp.example/api/v1/social_registration.php?",params,"social_signup");

    }

    @Override
    public void onResponse(String value, String tag) {
        try {
            JSONObject jsonObject=new JSONObject(value);
            jsonObject.getInt("status");
            // If "data" or its "message" is missing, a JSONException skips the logout, the
            // navigation and the toast, and the user stays on this screen.
            JSONObject data=jsonObject.getJSONObject("data");
            String message=data.getString("message");
            // Ends the Facebook session before returning to the login screen.
            LoginManager.getInstance().logOut();
            startActivity(new Intent(this,LoginActivity.class));
            Toast.makeText(this,message, Toast.LENGTH_SHORT).show();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String value) {

    }
}
