/*
 * A home screen fragment with four tappable tiles and a keyword search box. The category tile, the
 * library tile and the search box each send a request through one shared ApiCall, tagged with a
 * type string; ApiCall reports back to onResponse, which uses that tag to choose the next screen.
 * The library tile and the search box use the same tag, so their replies follow the same path: a
 * non-empty "data" array opens the video list, and an empty one shows a toast. The feedback and
 * suggestion tiles open the same activity and tell it apart only by an integer extra.
 */
package com.zenmerix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerix.R;
import com.zenmerix.activity.CategoryMain;
import com.zenmerix.activity.CategoryVideoPlay_Activity;
import com.zenmerix.activity.FeedBack;
import com.zenmerix.network.ApiCall;
import com.zenmerix.network.ApiResponse;
import com.zenmerix.util.Preference;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener, ApiResponse {
    /**
     * Tags passed with each request and echoed back as the type argument of onResponse; they
     * decide which branch handles the reply.
     */
    private static final String GET_CATEGORY = "category";
    /**
     * Used by both the library tile and the keyword search, so both replies go through the same
     * video-list branch.
     */
    private static final String GET_LIBRARY = "getLibrary";
    private ApiCall apiCall;
    private Preference preference;
    private EditText searcheditText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Supplies the session id that every request here sends as "userid".
        preference = new Preference(getActivity());
        RelativeLayout categoryLayout = (RelativeLayout)view.findViewById(R.id.category);
        categoryLayout.setOnClickListener(this);
        RelativeLayout libraryLayout = (RelativeLayout)view.findViewById(R.id.library);
        libraryLayout.setOnClickListener(this);
        RelativeLayout feed=(RelativeLayout)view.findViewById(R.id.feedback);
        RelativeLayout suggestion=(RelativeLayout)view.findViewById(R.id.suggestion);
        suggestion.setOnClickListener(this);
        feed.setOnClickListener(this);
        // The fragment registers itself as the listener, so replies from every request arrive in
        // onResponse or onError below.
        apiCall = new ApiCall(getContext(), this);

      searcheditText=(EditText)view.findViewById(R.id.search) ;
      searcheditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    performSearch();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    private void performSearch() {
        // Only an empty string is rejected; text made only of spaces passes this check and is sent
        // as the keyword.
        if (searcheditText.getText().toString().isEmpty()){

            Toast.makeText(getActivity(),"Please Enter Search Keyword",Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("userid", preference.getSessionId());
        params.put("keyword", searcheditText.getText().toString());
        // The GET_LIBRARY tag sends search results to the same handling as the favourites list.
        apiCall.sendData(1, "https://api.example/api/v1/GetSearchByKeywords", params, GET_LIBRARY);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.category:
                getCategory();
                break;
            case R.id.library:
                getLibrary();
                break;

            case R.id.feedback:
                Intent intent=new Intent(getActivity(),FeedBack.class);
                // The integer extra is the only difference between the feedback launch (1) and the
                // suggestion launch (2) of the same activity.
                intent.putExtra("data",1);
                getActivity().startActivity(intent);
                break;

            case R.id.suggestion:
                Intent suggestionIntent=new Intent(getActivity(),FeedBack.class);
                suggestionIntent.putExtra("data",2);
                getActivity().startActivity(suggestionIntent);
                break;
        }
    }

    private void getLibrary() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", preference.getSessionId());
        apiCall.sendData(1, "https://api.example/api/v1/getFavouriteByuserid", params, GET_LIBRARY);
    }

    private void getCategory() {

        HashMap<String, String> params = new HashMap<>();
        params.put("parent", "0");
        params.put("userid",preference.getSessionId());
        apiCall.sendData(1, "https://api.example/api/v1/getCategory", params, GET_CATEGORY);
    }

    @Override
    public void onResponse(String response, String type) {
        // Any exception here, such as a non-JSON body or a missing "status_code", is caught by the
        // outer handler and shows nothing to the user.
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The status is read as a string and compared without regard to case; a reply that is
            // not "200" takes no branch and shows nothing.
            if (jsonObject.getString("status_code").equalsIgnoreCase("200")) {
                if (type.equals(GET_CATEGORY)){

                    Intent intent = new Intent(getActivity(), CategoryMain.class);
                    // The raw response text is passed on whole, and CategoryMain parses it itself.
                    intent.putExtra("response", response);
                    startActivity(intent);
                }

                if (type.equals(GET_LIBRARY)){
                    try {
                        Log.d("ContentValues", response);


                        // getJSONArray throws if "data" is missing or is not an array, and the
                        // inner catch handles that; an empty array shows the "No data found"
                        // toast.
                        if (jsonObject.getJSONArray("data").length()>0) {

                            Intent intent = new Intent(getActivity(), CategoryVideoPlay_Activity.class);
                            intent.putExtra("data", response);
                            intent.putExtra("k", 1);
                            startActivity(intent);
                        }
                        else{
                        Toast.makeText(getActivity(),"No data found",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Empty, so a failed request leaves the screen unchanged with no message.
     */
    @Override
    public void onError(String error) {

    }
}
