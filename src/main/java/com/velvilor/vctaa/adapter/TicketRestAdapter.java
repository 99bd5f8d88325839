/*
 * Binds a list of place rows into item views, loads each row's image through ImageLoader and opens
 * TicketRestsDetailedActivity when a row is tapped. getView recycles views through ViewHolder
 * tags, fills the text and image, and reads the busy flag twice: once to choose the image loader
 * argument and once to decide whether to attach the click listener. refreshData swaps the backing
 * list and triggers a rebind.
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
import com.velvilor.vctaa.activity.TicketRestsDetailedActivity;
import com.velvilor.vctaa.utils.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;

public class TicketRestAdapter extends BaseAdapter {
	 
    /**
     * Rows keyed by "name", "price", "score", "address", "tel", "distance", "image", "lat" and
     * "lng". The list is held by reference.
     */
    private LinkedList<HashMap<String, Object>> data;
    private Context mContext;
    private boolean mBusy = false;
    private ImageLoader mImageLoader;
 
    public TicketRestAdapter(Context context, LinkedList<HashMap<String, Object>> data) {
        mContext = context;
        this.data = data;   
        // One loader per adapter, created from the same context that inflates the rows.
        mImageLoader = new ImageLoader(mContext);
    }
    
    public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
    }
    
    /**
     * Replaces the reference and notifies, so the list calls getCount and getView again against
     * newData.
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
        // Every row reports id 0, so rows have no stable ids.
        return 0;
    }
 
    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final ViewHolder viewHolder; 
        // Inflates only when there is no view to recycle. The holder is stored as the tag for
        // later binds.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_ticket_rest_item, null);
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

    	// Missing keys give null. A non-String value would fail these casts with
    	// ClassCastException.
    	final String mName = (String)data.get(position).get("name");
		final String mPrice =(String) data.get(position).get("price");
		final String mScore =(String) data.get(position).get("score");
		final String mAddress =(String) data.get(position).get("address");
		final String mTel = (String)data.get(position).get("tel");
		final String mDistance =(String) data.get(position).get("distance");
		final String mImage =(String) data.get(position).get("image");
		final String mLat =(String) data.get(position).get("lat");
		final String mLng =(String) data.get(position).get("lng");
		
		// Both branches load the image. mBusy only picks the third argument.
		if (!mBusy) {
			mImageLoader.displayImage(mImage, viewHolder.image, false);
		} else {
			mImageLoader.displayImage(mImage, viewHolder.image, true);
		}
		
		// Only an exact empty string hides the image. A null image stays visible.
		if("".equals(mImage)){
			viewHolder.image.setVisibility(android.view.View.GONE);
		}
		else{
			viewHolder.image.setVisibility(android.view.View.VISIBLE);
		}
    	
                                                                  	        
        // A null value skips setText, so a recycled view keeps the earlier row's text in that
        // field.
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
        
        // While busy, no listener is set. A freshly inflated row then has none, and a recycled row
        // keeps whatever listener its last non-busy bind attached.
        if(!mBusy){
        	viewHolder.rlTicketDetailed.setOnClickListener(new View.OnClickListener() {					
                @Override
                public void onClick(View paramView) {
                	Intent intent = new Intent();
    				// The values come from this bind's final locals. tel, lat and lng are passed
    				// even though the row does not display them.
    				intent.putExtra("name", mName);
    				intent.putExtra("image", mImage);
    				intent.putExtra("address", mAddress);
    				intent.putExtra("tel", mTel);
    				intent.putExtra("lat", mLat);
    				intent.putExtra("lng", mLng);
    				intent.setClass(mContext, TicketRestsDetailedActivity.class);
    				// Lets startActivity work when mContext is not an Activity.
    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    				mContext.startActivity(intent);
                }
            });
        	}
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
