/*
 * Lists subcategories in a RecyclerView, with each row showing a name over an image loaded with
 * Picasso. Tapping a row posts its id and the session id to the video-list endpoint through that
 * holder's ApiCall, and the holder itself receives the reply. On status "200" with a non-empty
 * "data" array it opens CategoryVideoPlay_Activity with the raw response. An empty array shows a
 * "No data found" toast instead.
 */
package com.zenmerix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerix.R;
import com.zenmerix.activity.CategoryVideoPlay_Activity;
import com.zenmerix.model.CategoryModel;
import com.zenmerix.network.ApiCall;
import com.zenmerix.network.ApiResponse;
import com.zenmerix.util.Preference;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder> {
    private List<CategoryModel> itemList;
    private Context mContext;
    private Preference preference;

    public CategoryListAdapter(Context mContext, List<CategoryModel> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
        // The Preference supplies the session id sent as "userid" on each tap.
        preference =new Preference(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The name is set on every bind, so a recycled holder always shows the current row's text.
        holder.itemName.setText(itemList.get(position).getCategory_name());
        // A null or empty image path skips Picasso for this row and clears the image that a
        // recycled holder still shows.
        if (itemList.get(position).getimagePath() != null && !itemList.get(position).getimagePath().equalsIgnoreCase("")) {
            Picasso.with(mContext).load(itemList.get(position).getimagePath()).into(holder.imageView);
        } else {
            Picasso.with(mContext).cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ApiResponse {
        TextView itemName;
        ImageView imageView;
        ApiCall apiCall;

        public MyViewHolder(View view) {
            super(view);
            itemName = (TextView) view.findViewById(R.id.itemname);
            imageView = (ImageView) view.findViewById(R.id.img);

            // The whole row view is the click target, and the holder handles the click itself.
            view.setOnClickListener(this);

            // One ApiCall per holder, with the holder as callback, so each reply returns to the
            // holder that sent it.
            apiCall = new ApiCall(mContext, this);

        }

        @Override
        public void onClick(View view) {
            HashMap<String, String> data = new HashMap<>();
            // getAdapterPosition at click time picks the row bound now, and its id is sent under
            // "subcategoryid".
            data.put("subcategoryid", itemList.get(getAdapterPosition()).getId());

            data.put("userid", preference.getSessionId());
            // The tag is a fixed string and onResponse never reads it, so what opens depends only
            // on the response body.
            apiCall.sendData(1, "https://videoapp.example/api/v1/getAllVideolistBySubCategoryId", data, "getCategor");
        }

        @Override
        public void onResponse(String res, String tag) {
            try {
                JSONObject object = new JSONObject(res);
                String statuscode = object.getString("status_code");
                // A status other than "200" ends silently, with no screen and no toast.
                if (statuscode.equalsIgnoreCase("200")) {
                    // getJSONArray throws JSONException when "data" is missing or not an array.
                    // The catch below only logs it, so nothing is shown then.
                    JSONArray jsonArray=object.getJSONArray("data");
                    if(jsonArray.length()>0) {
                        Intent intent = new Intent(mContext, CategoryVideoPlay_Activity.class);
                        // The raw response text goes on to the video screen unparsed, together
                        // with the "k" extra.
                        intent.putExtra("data", res);
                        intent.putExtra("k", 2);
                        mContext.startActivity(intent);
                    }else {
                        Toast.makeText(mContext,"No data found",Toast.LENGTH_SHORT).show();
                    }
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
