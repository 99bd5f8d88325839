/*
 * Binds a list of place rows, each a map of strings, into inflated item views, loads each row's
 * image through ImageLoader and opens TicketHotelDetailedActivity when a row is tapped. The list
 * reads getCount and getView; getView reuses views through ViewHolder tags, fills text and image,
 * and sets a click listener that carries values captured during that bind. refreshData swaps the
 * backing list and triggers a rebind. The busy flag only changes the argument passed to the image
 * loader; it does not change what text or listener a row gets.
 */
package com.velvilor.vctaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.activity.TicketHotelDetailedActivity;
import com.velvilor.vctaa.utils.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;

public class TicketHotelAdapter extends BaseAdapter {
	 
    /**
     * Rows as maps keyed by "name", "price", "score", "address", "tel", "distance", "image", "lat"
     * and "lng". The list is held by reference, and refreshData replaces it.
     */
    private LinkedList<HashMap<String, Object>> data;
    private Context mContext;
    /**
     * Defaults to false, so every bind before the first setFlagBusy call uses the non-busy image
     * load.
     */
    private boolean mBusy = false;
    private ImageLoader mImageLoader;
 
    public TicketHotelAdapter(Context context, LinkedList<HashMap<String, Object>> data) {
        mContext = context;
        this.data = data;   
        mImageLoader = new ImageLoader(mContext);
    }
    
    /**
     * Read on each bind and passed on to the image loader.
     */
    public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
    }
    
    /**
     * Replaces the reference rather than merging. notifyDataSetChanged then makes the list call
     * getCount and getView again against newData.
     */
    public void refreshData(LinkedList<HashMap<String, Object>> newData) {
    	data = newData;
    	notifyDataSetChanged();
    }
    
 
    public int getCount() {
        return data.size();
    }
 
    public Object getItem(int pos) {
        return data.get(pos);
    }
 
    public long getItemId(int pos) {
        // Every row reports id 0, so rows have no stable ids here.
        return 0;
    }
 
    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final ViewHolder viewHolder; 
        // A new view is inflated only when there is nothing to recycle. The holder is stored as
        // the view's tag so later binds skip the findViewById lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_ticket_hotel_item, null);
            viewHolder = new ViewHolder();

            viewHolder.rlTicketDetailed = (RelativeLayout) convertView.findViewById(R.id.rl_item_detailed);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.item_price);
            viewHolder.score = (TextView) convertView.findViewById(R.id.item_score);
            viewHolder.address = (TextView) convertView.findViewById(R.id.item_address);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.item_distance);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(viewHolder);

		}else{
	            viewHolder = (ViewHolder) convertView.getTag();  
		}
    	
    	// A missing key yields null. A value stored as a non-String type would throw
    	// ClassCastException at these casts.
    	final String mName = (String)data.get(position).get("name");
		final String mPrice = (String)data.get(position).get("price");
		final String mScore = (String)data.get(position).get("score");
		final String mAddress = (String)data.get(position).get("address");
		final String mTel = (String)data.get(position).get("tel");
		final String mDistance = (String)data.get(position).get("distance");
		final String mImage = (String)data.get(position).get("image");
		final String mLat = (String)data.get(position).get("lat");
		final String mLng = (String)data.get(position).get("lng");
    	
		// Both branches load the image. Only the third argument differs, chosen by mBusy at bind
		// time.
		if (!mBusy) {
			mImageLoader.displayImage(mImage, viewHolder.image, false);
		} else {
			mImageLoader.displayImage(mImage, viewHolder.image, true);
		}
		
		// Only an exact empty string hides the image. A null image is not equal to "", so it
		// leaves the view visible.
		if("".equals(mImage)){
			viewHolder.image.setVisibility(android.view.View.GONE);
		}
		else{
			viewHolder.image.setVisibility(android.view.View.VISIBLE);
		}
		
        // Null values skip setText, so on a recycled view that field keeps the text from the row
        // it showed before.
        if(mName!=null){
            viewHolder.name.setText(mName);
        }
         if(mPrice!=null){
            viewHolder.price.setText(mPrice);
        }


         if(mScore!=null){
        	 viewHolder.score.setText(mScore);
        }
         
         if(mAddress!=null){
        	 viewHolder.address.setText(mAddress);
        }
          if(mDistance!=null){
        	 viewHolder.distance.setText(mDistance);
        }
                                           
        // Set on every bind, busy or not, so a recycled row never keeps an earlier row's listener.
        	viewHolder.rlTicketDetailed.setOnClickListener(new View.OnClickListener() {					
                @Override
                public void onClick(View paramView) {
                	// The extras come from the final locals of this bind, so tel, lat and lng
                	// reach the detail screen even though the row does not show them.
                	Intent intent = new Intent();
    				intent.putExtra("name", mName);
    				intent.putExtra("image", mImage);
    				intent.putExtra("address", mAddress);
    				intent.putExtra("tel", mTel);
    				intent.putExtra("lat", mLat);
    				intent.putExtra("lng", mLng);
    				intent.setClass(mContext, TicketHotelDetailedActivity.class);
    				// Lets startActivity work when mContext is not an Activity.
    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    				mContext.startActivity(intent);
                }
            });
 
        return convertView;
    }
    
    public static class ViewHolder {
	  RelativeLayout rlTicketDetailed;
	  TextView address;
      TextView distance;
      public ImageView image;
      TextView name;
      TextView price;
      TextView score;
	  	   
  	}
}
