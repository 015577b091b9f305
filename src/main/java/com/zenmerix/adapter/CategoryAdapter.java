/*
 * Shows categories in a RecyclerView and, when a row is tapped, posts that category's id and the
 * session id to the subcategory endpoint through the tapped holder's ApiCall. The request tag
 * carries the row position. The holder's onResponse reads that position back to pick the title,
 * then opens CategoryActivity with the raw response and that title. The type given to the
 * constructor picks one of two row styles: type 1 is a left-aligned text bar on the primary colour
 * with no image, and any other value is a centred label over a Picasso-loaded image.
 */
package com.zenmerix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.R;
import com.zenmerix.activity.CategoryActivity;
import com.zenmerix.model.CategoryModel;
import com.zenmerix.network.ApiCall;
import com.zenmerix.network.ApiResponse;
import com.zenmerix.util.Preference;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    private List<CategoryModel> itemList;
    private Context mContext;
    private Preference preference;
    /**
     * Prefix of the request tag. onClick appends the row position, so a tap on row 3 gives
     * "getCategry/3", and onResponse reads element 1 of the split on "/".
     */
    private static final String GET_CATEGORY = "getCategry/";
    /**
     * Only the value 1 selects the plain text style in onBindViewHolder; every other value selects
     * the image style.
     */
    int type;



    public CategoryAdapter(Context mContext, List<CategoryModel> itemList, int type) {
        this.mContext = mContext;
        this.itemList = itemList;
        // The Preference supplies the session id sent as "userid" with each tap.
        preference = new Preference(mContext);
        this.type=type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.itemName.setText(itemList.get(position).getCategory_name());

        // Both branches set background, gravity and image visibility, so a recycled holder never
        // keeps the other style's settings.
        if (type == 1)
        {
            holder.itemName.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.itemName.setGravity(Gravity.LEFT);
            holder.img.setVisibility(View.GONE);
        }else {

            holder.img.setVisibility(View.VISIBLE);
            holder.itemName.setGravity(Gravity.CENTER);
            // A null or empty path skips Picasso, so no load is started for that row, and clears
            // the image that a recycled holder still shows.
            if (itemList.get(position).getimagePath() != null && !itemList.get(position).getimagePath().equalsIgnoreCase("")) {
                Picasso.with(mContext).load(itemList.get(position).getimagePath()).into(holder.img);
            } else {
                Picasso.with(mContext).cancelRequest(holder.img);
                holder.img.setImageDrawable(null);
            }

            holder.itemName.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

        }


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ApiResponse {
        TextView itemName;
        ImageView img;

        ApiCall apiCall;

        public MyViewHolder(View view) {
            super(view);
            itemName = (TextView) view.findViewById(R.id.itemname);
            img = (ImageView)view.findViewById(R.id.img);
            view.setOnClickListener(this);

            // Each holder owns its own ApiCall with itself as the callback, so the reply comes
            // back to the holder whose row was tapped.
            apiCall=new ApiCall(mContext,this);

        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> data=new HashMap<>();
            // getAdapterPosition is read at click time, so the id follows whatever row the holder
            // is bound to now.
            data.put("cateid",itemList.get(getAdapterPosition()).getId());
            data.put("userid",preference.getSessionId())    ;
            apiCall.sendData(1,"https://videoapp.example/api/v1/getsubcatebycateid",data, GET_CATEGORY+getAdapterPosition());
        }

        @Override
        public void onResponse(String res, String tag) {
            try {
                JSONObject object=new JSONObject(res);
                String statuscode=object.getString("status_code");
                // Any status other than "200" ends here with no screen opened and no message.
                if(statuscode.equalsIgnoreCase("200")){
                    // The position comes from the tag, so "getCategry/3" gives 3 and the title is
                    // taken from the row that was tapped when the request was sent.
                    int position=Integer.parseInt(tag.split("/")[1]);
                    Intent intent=new Intent(mContext, CategoryActivity.class);
                    // The whole response text is passed unparsed under "data" for CategoryActivity
                    // to read.
                    intent.putExtra("data",res);
                    intent.putExtra("title", itemList.get(position).getCategory_name());
                    mContext.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String onerror) {

        }
    }
}
