/*
 * Main screen with a navigation drawer. It loads HomeFragment into the content area and turns each
 * drawer entry into an action in onClick: toggling a category panel, opening FeedBack, logging
 * out, or sending a POST request through ApiCall. Each request carries a tag constant, and
 * onResponse uses that tag to route the reply. Categories are appended to the list the
 * CategoryAdapter shows, the profile JSON is forwarded to ProfileActivity, and a non-empty library
 * is forwarded to CategoryVideoPlay_Activity. Shared state is categoryModelList, the isClicked
 * toggle and the Preference holding the session id.
 */
package com.zenmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerix.R;
import com.zenmerix.adapter.CategoryAdapter;
import com.zenmerix.fragment.HomeFragment;
import com.zenmerix.model.CategoryModel;
import com.zenmerix.network.ApiCall;
import com.zenmerix.network.ApiResponse;
import com.zenmerix.util.Preference;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ApiResponse {

    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Request tags: each is given to sendData and matched again in onResponse to choose how the
     * reply is handled.
     */
    private static final String GET_CATEGORY = "category";
    private static final String GET_LIBRARY = "getlibrary";
    private static final String GET_PROFILE = "getprofile";
    private DrawerLayout mDrawerLayout;
    private TextView categoriestextview, profileTextView;
    private Toolbar toolbar;
    private LinearLayout categoriesLinearLayout;
    private List<String> itemList = new ArrayList<>();
    /**
     * Tracks whether the categories panel is shown, so each tap on the categories entry flips it.
     */
    private boolean isClicked = false;

    private RecyclerView mRecyclerView;
    private CategoryAdapter mAdapter;
    private ApiCall apiCall;
    /**
     * The same list object is given to CategoryAdapter, so items appended in onResponse show up
     * after notifyDataSetChanged.
     */
    private List<CategoryModel> categoryModelList = new ArrayList<>();
    ActionBarDrawerToggle mDrawerToggle;
    private Preference preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        preference = new Preference(this);


        HomeFragment homeFragment = new HomeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment, homeFragment);
        // Replaces rather than adds, so the container holds only HomeFragment.
        fragmentTransaction.commit();


        findViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Runs after setSupportActionBar so the toggle is attached to the toolbar that is now the
        // action bar.
        setupDrawerToggle();

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerviewCategories);
        mAdapter = new CategoryAdapter(this, categoryModelList, 1);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);


        apiCall = new ApiCall(this, this);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Closes the drawer whenever the screen comes back, for example on returning from FeedBack
        // or ProfileActivity.
        mDrawerLayout.closeDrawers();

    }

    private void findViews() {
        categoriestextview = (TextView) findViewById(R.id.categoriestextview);
        categoriestextview.setOnClickListener(this);

        categoriesLinearLayout = (LinearLayout) findViewById(R.id.categories);

        profileTextView = (TextView) findViewById(R.id.profile);
        profileTextView.setOnClickListener(this);

        TextView logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(this);

        TextView suggestion = (TextView) findViewById(R.id.suggestion);
        suggestion.setOnClickListener(this);


        TextView feedback = (TextView) findViewById(R.id.feedback);
        feedback.setOnClickListener(this);

        TextView home = (TextView) findViewById(R.id.home);
        home.setOnClickListener(this);

        TextView library = (TextView) findViewById(R.id.library);
        library.setOnClickListener(this);

    }

    void setupDrawerToggle() {
        // The same string resource is used for the open and close descriptions.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        //This is necessary to change the icon of the Drawer Toggle upon state change.
        mDrawerToggle.syncState();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.categoriestextview:

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("parent", "0");
                params.put("userid", preference.getSessionId());
                // Categories are fetched only while the list is empty, so later taps only show or
                // hide the panel; if a reply adds nothing, the next tap requests again.
                if (categoryModelList.size() == 0)
                    apiCall.sendData(1, "https://videoapp.example/api/v1/getCategory", params, GET_CATEGORY);
                // The panel is toggled at once, before any reply, so it can be shown while still
                // empty.
                if (!isClicked) {
                    isClicked = true;
                    categoriesLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    isClicked = false;
                    categoriesLinearLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.feedback:
                Intent feedback = new Intent(this, FeedBack.class);
                // Sent as the String "1", which FeedBack reads with getIntExtra default 1, so it
                // opens in feedback mode; the suggestion entry sends the int 2.
                feedback.putExtra("data", "1");
                startActivity(feedback);
                break;
            case R.id.suggestion:
                Intent suggestion = new Intent(this, FeedBack.class);
                suggestion.putExtra("data", 2);
                startActivity(suggestion);
                break;
            case R.id.library:
                getLibrary();
                break;
            case R.id.profile:
                profile();
                break;
            case R.id.logout:
                // Clears stored preferences and the Facebook session, then finishes so back
                // navigation does not return to this screen.
                preference.clear();
                LoginManager.getInstance().logOut();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.home:
                mDrawerLayout.closeDrawers();
                break;

            default:
                break;

        }

    }

    /**
     * Requests the user's favourites; the reply is handled under GET_LIBRARY in onResponse.
     */
    private void getLibrary() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", preference.getSessionId());
        apiCall.sendData(1, "https://videoapp.example/api/v1/getFavouriteByuserid", params, GET_LIBRARY);
    }

    private void profile() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", preference.getSessionId());
        apiCall.sendData(1, "https://videoapp.example/api/v1/getProfile", params, GET_PROFILE);
    }

    @Override
    public void onResponse(String value, String tag) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            String status_code = jsonObject.getString("status_code");
            Log.d(TAG, "-----" + tag);
            Log.d(TAG, value);
            // Replies whose status_code is not "200" are dropped without any message, and a
            // missing status_code ends in the outer catch.
            if (status_code.equalsIgnoreCase("200")) {
                if (tag.equals(GET_CATEGORY)) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // A missing field in any category throws and stops the loop, but categories
                    // added before it stay in the list without an adapter refresh.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = object.getString("id");
                        String categoryname = object.getString("categoryname");
                        String imagepath = object.getString("imagepath");

                        CategoryModel categoryModel = new CategoryModel(id, categoryname, imagepath);
                        categoryModelList.add(categoryModel);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                if (tag.equals(GET_PROFILE)) {
                    Intent intent = new Intent(this, ProfileActivity.class);
                    // The whole raw reply is forwarded, so ProfileActivity parses the profile
                    // itself.
                    intent.putExtra("data", value);
                    startActivity(intent);
                }

                if (tag.equals(GET_LIBRARY)) {
                    try {
                        Log.d(TAG, value);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // k = 1 tells CategoryVideoPlay_Activity the list came from the library;
                        // an empty array shows a toast and closes the drawer instead of opening
                        // the player.
                        if (jsonArray.length() > 0) {
                            Intent intent = new Intent(this, CategoryVideoPlay_Activity.class);
                            intent.putExtra("data", value);
                            intent.putExtra("k", 1);
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
                            mDrawerLayout.closeDrawers();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String value) {

    }


    public void share(View view) {
        try {

            // Opens the system chooser with a plain-text message; any exception, such as a missing
            // share target, is swallowed.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Catch Me");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "\n\tHey! Download ZENMERIX for beeter study.\n\n" + "https://play.google.com/store/apps/details?id=com.zenmerix \n" + "\n");
            startActivity(Intent.createChooser(shareIntent, "Share ZENMERIX Me"));
        } catch (Exception e) {
        }
    }

    /**
     * Revokes the app's Facebook permissions with a Graph API DELETE on /me/permissions, then logs
     * out locally once the asynchronous request completes.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                // Runs after the server replies, whether the revoke succeeded or failed.
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }
}
