/*
 * Shows the user's profile and lets the user edit it. onCreate parses the profile JSON passed in
 * the "data" extra and fills the form. The edit icon unlocks the editable fields, the date field
 * opens a picker, and the update button posts the form through ApiCall, whose reply arrives in
 * onResponse. Tapping the picture starts image selection after a storage and camera permission
 * check. The chosen file is uploaded in the background, and the URL the server returns replaces
 * imageUrl, which the next update sends as profile_pic.
 */
package com.zenmerix.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerix.R;
import com.zenmerix.imageupload.BackgroundUploader;
import com.zenmerix.imageupload.CallbackImg;
import com.zenmerix.network.ApiCall;
import com.zenmerix.network.ApiResponse;
import com.zenmerix.util.ImageCallback;
import com.zenmerix.util.ImageTaken;
import com.zenmerix.util.Preference;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, ApiResponse {

    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText cityEditText;
    private EditText countryEditText;
    private EditText emailidEditText;
    private EditText passwordEditText;
    private EditText mobilenumEditText;
    private EditText uidEditText;
    private EditText didEditText;
    private TextView dobTextView;
    private Button updateButton;
    private Toolbar toolbar;
    private Calendar calendar;
    private ApiCall apiCall;
    /**
     * These values are read from the incoming profile JSON and only seed the form. update() reads
     * the widgets instead.
     */
    private String firstname,lastname,email,mobilenumber,dob,city,country,uid,did;
    private String password;
    /**
     * Tag handed to ApiCall with the update request. onResponse receives it back but does not
     * check it.
     */
    private static final String PRO_UPDATE="update";
    private static final String TAG = ProfileActivity.class.getSimpleName();

    View password_view;

    private ImageView editicon;
    private Preference preference;
    ImageView profile_image;
    /**
     * Request code sent with the combined storage and camera permission request. Nothing in this
     * class reads it back.
     */
    protected static final int REQUEST_WRITE_STORAGE_PERMISSION = 2;

    /**
     * URL of the current profile picture. It starts empty, is set from the profile JSON, and is
     * overwritten after a successful upload. update() sends whatever it holds at the moment of the
     * tap.
     */
    String imageUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Intent intent = getIntent();
        preference = new Preference(this);
        calendar = Calendar.getInstance();

        String profileJson = intent.getStringExtra("data");
        // Each getString throws JSONException when its key is missing, so one absent key skips
        // every field after it. Those fields stay null, and setText then shows them empty.
        // imageUrl keeps its empty default if the failure comes before profile_pic.
        try {
            JSONObject jsonObject = new JSONObject(profileJson);
            JSONObject data = jsonObject.getJSONObject("data");
            firstname = data.getString("firstname");
            lastname = data.getString("lastname");
            email = data.getString("email");
            mobilenumber = data.getString("mobile");
            dob = data.getString("dob");
            city = data.getString("city");
            country = data.getString("country");
            uid = data.getString("UDID");
            did = data.getString("DID");
            imageUrl=data.getString("profile_pic");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Widgets must be bound right after setContentView and before any listener or setText call
        // below, or those calls would hit null fields.
        findViews();
        apiCall = new ApiCall(this, this);

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just called
        // with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves exactly like the back key.
                ProfileActivity.super.onBackPressed();
            }
        });

        editicon.setOnClickListener(this);
        dobTextView.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        profile_image.setOnClickListener(this);

        firstNameEditText.setText(firstname);
        lastNameEditText.setText(lastname);
        emailidEditText.setText(email);
        mobilenumEditText.setText(mobilenumber);
        dobTextView.setText(dob);
        cityEditText.setText(city);
        countryEditText.setText(country);
        uidEditText.setText(uid);
        didEditText.setText(did);
        // The password cannot be changed from this screen, so both the field and its row view are
        // hidden.
        passwordEditText.setVisibility(View.GONE);
        password_view.setVisibility(View.GONE);

        // The picture is loaded only when the profile supplied a non-empty URL. Picasso scales it
        // to the view and shows the user drawable if loading fails.
        if(!imageUrl.equalsIgnoreCase("")&&!imageUrl.equalsIgnoreCase(null)){
            Picasso.with(this)
                    .load(imageUrl)
                    .noFade()
                    .fit()
                    .error(R.drawable.user)
                    .into(profile_image);
        }
    }

    private void findViews() {

        firstNameEditText = (EditText) findViewById(R.id.firstname);
        lastNameEditText = (EditText) findViewById(R.id.lastName);
        cityEditText = (EditText) findViewById(R.id.city);
        countryEditText = (EditText) findViewById(R.id.country);
        emailidEditText = (EditText) findViewById(R.id.emailid);
        passwordEditText = (EditText) findViewById(R.id.password);
        mobilenumEditText = (EditText) findViewById(R.id.mobilenum);
        uidEditText = (EditText) findViewById(R.id.uid);
        didEditText = (EditText) findViewById(R.id.did);
        dobTextView = (TextView) findViewById(R.id.dob);
        updateButton = (Button) findViewById(R.id.signiupbtn);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        editicon = (ImageView) findViewById(R.id.edit);
        password_view = findViewById(R.id.password_view);
        profile_image = (ImageView)findViewById(R.id.profile_image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dob:
                // The picker always opens on today's date, because calendar is filled once in
                // onCreate and is never updated from a chosen value.
                new DatePickerDialog(this, onDateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH))
                        .show();
                break;
            case R.id.signiupbtn:
                update();
                break;

            // Edit mode unlocks name, city, country, mobile and date. Email, password, UDID and
            // DID are kept disabled, and update() sends none of those four.
            case R.id.edit:
                firstNameEditText.setEnabled(true);
                lastNameEditText.setEnabled(true);
                cityEditText.setEnabled(true);
                countryEditText.setEnabled(true);
                emailidEditText.setEnabled(false);
                passwordEditText.setEnabled(false);
                mobilenumEditText.setEnabled(true);
                uidEditText.setEnabled(false);
                didEditText.setEnabled(false);
                dobTextView.setEnabled(true);
                break;
            case R.id.profile_image:
                // On Android 6.0 and later, the picker opens only when both permissions are
                // already granted. Otherwise they are requested, and the user must tap the picture
                // again, since nothing here reacts to the grant result. Earlier versions open the
                // picker directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkReadWriteStoragePermission(ProfileActivity.this)) {
                        ImageTaken.selectImage(ProfileActivity.this, false, 2);
                    }
                }else {
                    ImageTaken.selectImage(ProfileActivity.this, false, 2);
                }
                break;
        }
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1. There is no zero padding, so 5 March 2001
            // becomes "2001-3-5".
            dobTextView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

        }
    };

    /**
     * Builds the POST body from the current widget text, not from the fields parsed in onCreate.
     * It adds the session id from Preference as userid.
     */
    private void update() {

        String firstName = firstNameEditText.getText().toString();
        String lastName = lastNameEditText.getText().toString();
        String dob = dobTextView.getText().toString();
        String city = cityEditText.getText().toString();
        String country = countryEditText.getText().toString();
        String emailId = emailidEditText.getText().toString();
        String mobileNumber = mobilenumEditText.getText().toString();

        HashMap<String, String> param = new HashMap<>();
        param.put("userid", preference.getSessionId());
        param.put("firstname", firstName);
        param.put("lastname", lastName);
        param.put("dob", dob);
        param.put("city", city);
        param.put("country", country);
        param.put("mobile", mobileNumber);
        // Holds the URL from the last upload that finished, or the original one. An upload still
        // running when update is tapped is not reflected.
        param.put("profile_pic", imageUrl);

        // 1 is the POST request method
        apiCall.sendData(1, "https://portal.example/api/v1/UpdateProfile", param, PRO_UPDATE);
    }

    @Override
    public void onResponse(String response, String tag) {
        Log.d("PROFILE", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // status_code is compared as a string, so only "200" counts as success, and a missing
            // key throws and is only logged. On success, data.message is toasted and the screen
            // closes. Otherwise the data value itself is shown as the message and the screen stays
            // open.
            if (jsonObject.getString("status_code").equalsIgnoreCase("200")) {
                JSONObject data = jsonObject.optJSONObject("data");
                String message = data.optString("message");
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                ProfileActivity.this.finish();
            } else {
                String message = jsonObject.optString("data");
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Every activity result is handed to ImageTaken together with this callback. onSuccess
        // starts the upload and shows the bitmap at once, before the server has answered.
        ImageTaken.handleOnActivityResult(this, requestCode, resultCode, data, new ImageCallback() {
            @Override
            public void onSuccess(File path, Bitmap bitMap) {
                uploadImageInServer(path, true, "https://portal.example/api/v1/UploadProfileImage");
                profile_image.setImageBitmap(bitMap);
            }

            @Override
            public void onCrop(File path, Bitmap bitMap, boolean alreadyCroped, String errorMessage) {

                // When the image was already cropped, the bitmap is only shown and no upload
                // starts here. Otherwise the supplied error text is toasted.
                if (alreadyCroped) {
                    profile_image.setImageBitmap(bitMap);
                } else {
                    Toast.makeText(ProfileActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the file to BackgroundUploader with a callback. The callback methods that act switch
     * to the UI thread with runOnUiThread before touching imageUrl or showing a toast.
     */
    private void uploadImageInServer(File file, boolean showProgress, final String serverUrl) {

        final String fileName = file.getName();
        CallbackImg callback = new CallbackImg() {
            @Override
            public void onSuccess(String result) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONObject jsonObject = new JSONObject(result);
                                // Only a "200" status_code replaces imageUrl with data.url. Any
                                // other reply or parse error is dropped silently, and the previous
                                // URL stays in place.
                                if (jsonObject.getString("status_code").equalsIgnoreCase("200")) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    imageUrl = data.optString("url");
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // The overload that also receives a response code has no body, so any result delivered
            // through it changes nothing.
            @Override
            public void onSuccess(int responseCode, String result) {

            }
        };
        BackgroundUploader backgroundUploader = new BackgroundUploader(serverUrl, file, fileName, this, showProgress, 0, callback);
        backgroundUploader.execute();
    }

    /**
     * Returns true only when both write storage and camera are granted. If either is missing, both
     * are requested together and false is returned. requestPermissions needs API 23, and it is
     * reached only under the version check in onClick.
     */
    public boolean checkReadWriteStoragePermission(Context context) {

        int permissionCheckWriteStorage = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckCamera = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);

        String[] permissionRequested = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        if (!((permissionCheckWriteStorage == PackageManager.PERMISSION_GRANTED) &&
                (permissionCheckCamera == PackageManager.PERMISSION_GRANTED))
                ) {
            requestPermissions(permissionRequested, REQUEST_WRITE_STORAGE_PERMISSION);
            return false;
        }
        return true;
    }
}
