/*
 * Sends either a feedback or a suggestion form to the server, depending on the int "data" extra.
 * onCreate sets the toolbar title for the chosen mode and wires the submit button. sendData checks
 * that all three fields are filled, then posts them through ApiCall. onResponse shows the server's
 * reply and closes the screen on success.
 */
package com.zenmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenmerix.R;
import com.zenmerix.network.ApiCall;
import com.zenmerix.network.ApiResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBack extends AppCompatActivity implements ApiResponse {

    private EditText nameEditText, emailEditText, feedbackEditText;
    private Button submitButton;
    private ApiCall apiCall;
    private Toolbar toolbar;
    /**
     * 1 selects the feedback endpoint and title, and 2 selects the suggestion ones.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        apiCall = new ApiCall(this, this);

        Intent intent = getIntent();


        // getIntExtra returns the default 1 when the extra is missing or not an int, so such calls
        // open in feedback mode.
        type = intent.getIntExtra("data", 1);

        // Any value other than 1 or 2 keeps the title set by the layout.
        if (type == 1) {
            toolbar.setTitle("Feedback");
        }
        if (type == 2) {
            toolbar.setTitle("Suggestion");

        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, so the up arrow behaves like the
                // system back button.
                FeedBack.super.onBackPressed();
            }
        });


        nameEditText = (EditText) findViewById(R.id.name);
        emailEditText = (EditText) findViewById(R.id.emails);
        feedbackEditText = (EditText) findViewById(R.id.feedback);


        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });


    }

    private void sendData() {
        // The checks run in field order and stop at the first empty one, so only one toast is
        // shown per tap.
        if (nameEditText.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter name", Toast.LENGTH_LONG).show();
            return;
        }
        if (emailEditText.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Email", Toast.LENGTH_LONG).show();
            return;
        }
        if (feedbackEditText.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter views", Toast.LENGTH_LONG).show();
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("firstname", nameEditText.getText().toString());
        param.put("email", emailEditText.getText().toString());
        // The user id and title are fixed values, not taken from any session.
        param.put("userid", "0");
        param.put("title", "zenmerix");

        // With a type other than 1 or 2, validation passes but no request is sent.
        if (type == 1) {
            param.put("message", feedbackEditText.getText().toString());
            apiCall.sendData(1, "https://videoapp.example/api/v1/insertFeedback", param, "feedback");
        }
        if (type == 2) {
            param.put("message", feedbackEditText.getText().toString());

            apiCall.sendData(1, "https://videoapp.example/api/v1/insertSuggestion", param, "feedback");

        }


    }


    @Override
    public void onResponse(String value, String tag) {
        try {
            JSONObject jsonObject = new JSONObject(value);

            // Compared as text, so a numeric 200 in the JSON also matches once getString turns it
            // into "200".
            String status_code = jsonObject.getString("status_code");
            if (status_code.equalsIgnoreCase("200")) {
                String data = jsonObject.getString("data");
                Toast.makeText(this, data, Toast.LENGTH_LONG).show();
                // Closes the form only after a successful submission; on failure the user stays
                // and can edit the fields.
                finish();

            } else {
                // The failure toast appears before the nested "data" lookup, so a missing or
                // non-object "data" still shows the message before the JSONException is caught.
                String message = jsonObject.getString("message");
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                JSONObject data = jsonObject.getJSONObject("data");
                data.getString("message");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String value) {

    }
}
