/*
 * Collects new-account details and posts them to a registration endpoint through ApiCall.
 * findViews binds the form and wires the sign-up button and the date field to onClick. The date
 * field opens a picker that writes the chosen date as text. The sign-up button runs register(),
 * which reads every widget into a parameter map. ApiCall delivers the reply to onResponse, which
 * shows the server's message and opens LoginActivity when the reported status is 1.
 */
package com.zenmerix.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerix.R;
import com.zenmerix.network.ApiCall;
import com.zenmerix.network.ApiResponse;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ApiResponse {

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
    private Button signupButton;
    private ApiCall apiCall;
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // findViews also attaches the click listeners, so it must run after setContentView, or
        // every lookup returns null.
        findViews();
        apiCall = new ApiCall(this, this);
        // calendar is created after the listeners are attached, but it is read only in onClick,
        // which cannot fire before onCreate returns.
        calendar = Calendar.getInstance();
    }

    private void findViews() {
        firstNameEditText=(EditText)findViewById(R.id.firstname);
        lastNameEditText=(EditText)findViewById(R.id.lastName);
        dobTextView=(TextView)findViewById(R.id.dob);
        cityEditText=(EditText)findViewById(R.id.city);
        countryEditText=(EditText)findViewById(R.id.country);
        emailidEditText=(EditText)findViewById(R.id.emailid);
        passwordEditText=(EditText)findViewById(R.id.password);
        mobilenumEditText=(EditText)findViewById(R.id.mobilenum);
        uidEditText=(EditText)findViewById(R.id.uid);
        didEditText=(EditText)findViewById(R.id.did);
        signupButton=(Button)findViewById(R.id.signiupbtn);
        signupButton.setOnClickListener(this);

        dobTextView.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.signiupbtn:
                register();
                break;
            case R.id.dob:
                // The picker opens on today's date each time, because calendar is never updated
                // from the chosen value.
                new DatePickerDialog(this, onDateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH))
                        .show();
        }
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The month is zero-based, hence the +1, and values are not padded. Picking 5 March
            // 2001 gives "2001-3-5".
            dobTextView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

        }
    };

    /**
     * Sends each field's text as it stands, so an empty field goes out as an empty string.
     * username, user_type and gsm_token are fixed values, not user input.
     */
    private void register() {
        String firstName=firstNameEditText.getText().toString();
        String lastName=lastNameEditText.getText().toString();
        String dob=dobTextView.getText().toString();
        String city=cityEditText.getText().toString();
        String countryEdit=countryEditText.getText().toString();
        String emailId=emailidEditText.getText().toString();
        String password=passwordEditText.getText().toString();
        String mobileNumber=mobilenumEditText.getText().toString();
        String uid=uidEditText.getText().toString();
        String did=didEditText.getText().toString();

        HashMap<String,String> param=new HashMap<>();
        param.put("email",emailId);
        param.put("password",password);
        param.put("firstname",firstName);
        param.put("lastname",lastName);
        param.put("dob",dob);
        param.put("city",city);
        param.put("country",countryEdit);
        param.put("mobile",mobileNumber);
        // UDID and DID use the same key names that ProfileActivity reads from the profile JSON.
        param.put("UDID",uid);
        param.put("DID",did);
        param.put("username","sampleapp");
        param.put("user_type","1");
        param.put("gsm_token","sdfsdfsdfsdfs323242342342sdfsd");
        // 1 is the POST request method
        apiCall.sendData(1,"https://portal.example/api/v1/Registration",param,"registration");
    }

    @Override
    public void onResponse(String response, String tag) {

        // status comes from the nested data object, while message and status_code are top-level. A
        // missing key throws before the toast, so nothing is shown.
        try {
            JSONObject jsonObject=new JSONObject(response);
            JSONObject data=jsonObject.getJSONObject("data");
            int status=data.getInt("status");
            String message=jsonObject.getString("message");
            String code=jsonObject.getString("status_code");
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            // The message is toasted whatever the status. Only status 1 opens LoginActivity, and
            // this activity is not finished, so it stays on the back stack.
            if (status==1){
                Intent i=new Intent(this,LoginActivity.class);
                startActivity(i);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String errorMessage) {

    }
}
