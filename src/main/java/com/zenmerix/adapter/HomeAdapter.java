/*
 * Binds video rows in a RecyclerView, each with a title, detail, time and heart icon, and handles
 * three taps per row: the heart, the row and the "view more" text. The heart sends the opposite of
 * the row's favourite flag to the favourite endpoint through one ApiCall shared by the whole
 * adapter, which is also its callback. The tag encodes the row and the status sent, so onResponse
 * can set that row's flag and redraw once the server answers 200. A row tap asks the hosting
 * CategoryVideoPlay_Activity to switch to that position, and "view more" opens a dialog with the
 * full detail text.
 */
package com.zenmerix.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerix.R;
import com.zenmerix.activity.CategoryVideoPlay_Activity;
import com.zenmerix.model.HomeModel;
import com.zenmerix.network.ApiCall;
import com.zenmerix.network.ApiResponse;
import com.zenmerix.util.Preference;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter itself is the ApiResponse, so replies for every row arrive at one onResponse and are
 * told apart only by their tag.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> implements ApiResponse {
    private List<HomeModel> homeModels;
    private Context mContext;

    /**
     * A single ApiCall serves all rows, which is why each request's tag must carry its row
     * position.
     */
    private ApiCall apiCall;
    private Preference preference;

    public HomeAdapter(Context mContext, List<HomeModel> homeModels) {

        this.homeModels=homeModels;
        this.mContext=mContext;
        preference=new Preference(mContext);
        apiCall=new ApiCall(mContext,this);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        HomeModel homeModel=homeModels.get(position);
        holder.title.setText(homeModel.getTitle());
        holder.descview.setText(homeModel.getdetail());
        holder.time.setText(homeModel.getTime());
        // The heart drawable is set on each bind in both branches, so a recycled holder always
        // shows this row's flag.
        if(homeModel.getIsfavorite())
        {
            holder.imageView.setBackgroundResource(R.drawable.ic_favorite_white_24dp);
        }else {
            holder.imageView.setBackgroundResource(R.drawable.ic_favorite_border_white_24dp);
        }


    }

    @Override
    public int getItemCount() {
        return homeModels.size();
    }

    @Override
    public void onResponse(String json, String tag) {

        try {
            JSONObject object=new JSONObject(json);
            String status_code=object.getString("status_code");
            // A status other than "200" leaves the flag unchanged, so the heart keeps its old
            // state.
            if(status_code.equalsIgnoreCase("200")){
                // optString does not throw when "data" is absent, so the flag update below still
                // runs.
                String msg=object.optString("data");
                // The index and the status sent are parsed from the tag, e.g. "addtofvoroute/4/1"
                // gives row 4 and status "1". The local flag takes that status only after the
                // server answers 200, so the heart follows the confirmed state.
                int position=Integer.parseInt(tag.split("/")[1]);
                // The status in the tag, not the old flag, decides the new value: a trailing "1"
                // makes the row a favourite and anything else clears it.
                homeModels.get(position).setIsfavorite(tag.split("/")[2].equals("1"));
                // notifyDataSetChanged redraws every row, not just the one whose flag changed.
                notifyDataSetChanged();
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }


        }catch (JSONException e)
        {e.printStackTrace();}
    }

    @Override
    public void onError(String error) {

    }

    class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView title;
        TextView time;
        TextView descview;
        TextView viewmore;
        private ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            title=(TextView)view.findViewById(R.id.textview_title);
            time=(TextView)view.findViewById(R.id.timeview);
            descview=(TextView)view.findViewById(R.id.descview);
            viewmore=(TextView)view.findViewById(R.id.viewmore);
            imageView=(ImageView)view.findViewById(R.id.addtofavorote);


            // Listeners are set once per holder, and each reads getAdapterPosition when clicked,
            // so they act on whichever row the holder is bound to at that moment.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current flag picks the status sent. A favourite sends "0" to remove it,
                    // otherwise "1" adds it. For example, a tap on row 2 when it is not a
                    // favourite sends status "1" with tag "addtofvoroute/2/1".
                    if(homeModels.get(getAdapterPosition()).getIsfavorite())
                     {
                         HashMap<String, String>data=new HashMap<>();
                         data.put("userid",preference.getSessionId());
                         data.put("videoid",homeModels.get(getAdapterPosition()).getId());
                         data.put("status","0");
                         apiCall.sendData(1, "https://videoapp.example/api/v1/CreateFavourite",data, ADD_TO_FAVORITE+getAdapterPosition()+"/0");
                    }else
                    {
                        HashMap<String, String>data=new HashMap<>();
                        data.put("userid",preference.getSessionId());
                        data.put("videoid",homeModels.get(getAdapterPosition()).getId());
                        data.put("status","1");
                        apiCall.sendData(1, "https://videoapp.example/api/v1/CreateFavourite",data, ADD_TO_FAVORITE+getAdapterPosition()+"/1");
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the adapter's context to be a CategoryVideoPlay_Activity.
                    // Any other context throws ClassCastException on a row tap.
                    CategoryVideoPlay_Activity activity=(CategoryVideoPlay_Activity)mContext;
                    activity.changeVideo(getAdapterPosition());
                }
            });

            viewmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty title, not null, is passed, so the dialog's title view stays
                    // visible with no text.
                    showMessageDialog(mContext,"",homeModels.get(getAdapterPosition()).getdetail());
                }
            });

        }


    }

    /**
     * Tag prefix for favourite requests. The row position and the status sent are appended,
     * each after a slash.
     */
    private static final String ADD_TO_FAVORITE = "addtofvoroute/";

    /**
     * Builds an AlertDialog from a custom layout with the given title and message. Both the OK and
     * Cancel buttons only dismiss it.
     */
    public static void showMessageDialog(final Context activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_layout_diialog, null);
        TextView title_textView = (TextView) view.findViewById(R.id.txt_title);
        TextView msg_textView = (TextView) view.findViewById(R.id.txt_dialogmsg);
        // Only a null title hides the title view. Any other string, even an empty one, keeps it
        // shown.
        if (title == null) {
            title_textView.setVisibility(View.GONE);
        }

        title_textView.setText(title);
        msg_textView.setText(message);
        Button ok = (Button) view.findViewById(R.id.btn_ok);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // The context must be an Activity or the cast throws. Showing a dialog on a finishing
        // activity can fail, so it is skipped then.
        if (!((Activity) activity).isFinishing()) {
            alertDialog.show();
        }
    }
}
