/*
 * Binds order rows into item views that show the name, image, price and a computed ticket count,
 * and opens AaOrderNotPayDetailedActivity with the order number when the row or its pay button is
 * tapped. getView recycles views through ViewHolder tags and loads images through ImageLoader,
 * with the busy flag choosing the loader argument. The same flag also gates whether either click
 * listener is attached. refreshData swaps the backing list and rebinds.
 */
package com.velvilor.vctaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.activity.AaOrderNotPayDetailedActivity;
import com.velvilor.vctaa.utils.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;

public class WalletrRcordAdapter extends BaseAdapter {
	 
    /**
     * Rows keyed by "name", "image", "number", "price", "childNumber", "n" and "olderNumber". The
     * list is held by reference.
     */
    private LinkedList<HashMap<String, Object>> data;
    private Context mContext;
    private boolean mBusy = false;
    private ImageLoader mImageLoader;
 
    public WalletrRcordAdapter(Context context, LinkedList<HashMap<String, Object>> data) {
        mContext = context;
        this.data = data;
        mImageLoader = new ImageLoader(mContext);
    }
    
    public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
    }
    
    /**
     * Replaces the reference and calls notifyDataSetChanged, so the list re-queries getCount and
     * getView against newData.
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
        // Each row reports id 0, so there are no stable row ids.
        return 0;
    }
 
    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final ViewHolder viewHolder; 
        // Inflates the order item layout only when there is nothing to recycle. The holder is
        // stored as the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_aa_order_notpay_item, null);
            viewHolder = new ViewHolder();

         viewHolder.rlTicketDetailed = (LinearLayout)convertView.findViewById(R.id.rl_order_item_detailed);
         viewHolder.name = (TextView) convertView.findViewById(R.id.order_item_name);
         viewHolder.ticketSum = (TextView) convertView.findViewById(R.id.order_item_ticket_sum);
         viewHolder.image = (ImageView) convertView.findViewById(R.id.order_item_image);
         viewHolder.price = (TextView) convertView.findViewById(R.id.order_item_price);
         viewHolder.twoPay = (Button) convertView.findViewById(R.id.btn_pay);
            convertView.setTag(viewHolder);
		}else{
	            viewHolder = (ViewHolder) convertView.getTag();  
		}
    	
		// Missing keys give null. The three count values must be present and numeric, because the
		// ticket count below parses them.
		final String mName = (String)data.get(position).get("name");
		final String mImage = (String)data.get(position).get("image");
		final String mNumber = (String)data.get(position).get("number");
		
		final String mPrice = (String) data.get(position).get("price");

		final String mChildNumber = (String) data.get(position).get("childNumber");
		final String mN = (String) data.get(position).get("n");
		final String mOlderNumber = (String) data.get(position).get("olderNumber");
		
		// Both branches load the image. mBusy only picks the third argument.
		if (!mBusy) {
			mImageLoader.displayImage(mImage, viewHolder.image, false);
		} else {
			mImageLoader.displayImage(mImage, viewHolder.image, true);
		}
		
        // A null name or price skips setText, so a recycled view keeps the previous row's text in
        // that field.
        if(mName!=null){
            viewHolder.name.setText(mName);
        }
         if(mPrice!=null){
            viewHolder.price.setText(mPrice);
        }

         // The count is olderNumber + childNumber + n + 1. For example, "2", "1" and "0" give
         // 2+1+0+1 = 4. A null or non-numeric value makes Integer.valueOf throw
         // NumberFormatException, which escapes getView.
         int ticketSum =Integer.valueOf(mOlderNumber)+Integer.valueOf(mChildNumber)+Integer.valueOf(mN)+1;
         // Always set, so a recycled row never shows a stale count.
         viewHolder.ticketSum.setText("票数："+ticketSum+"张");
                                      
        // While busy, neither listener is set. A recycled row then keeps the listeners from its
        // last non-busy bind.
        if(!mBusy){
        	viewHolder.rlTicketDetailed.setOnClickListener(new View.OnClickListener() {					
                @Override
                public void onClick(View paramView) {
                	
                	Intent intent = new Intent();
    				intent.putExtra("number", mNumber);
    				// The count is recomputed from the captured strings with the same formula as
    				// the row text. The extra is an int.
    				intent.putExtra("ticketSum", Integer.valueOf(mOlderNumber)+Integer.valueOf(mChildNumber)+Integer.valueOf(mN)+1);
    				intent.setClass(mContext, AaOrderNotPayDetailedActivity.class);
    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    				mContext.startActivity(intent);
                	
                	
                }
            });
            // Sends the same number and count as the row listener, so both taps open the same
            // detail screen.
            viewHolder.twoPay.setOnClickListener(new View.OnClickListener() {					
                @Override
                public void onClick(View paramView) {

                	Intent intent = new Intent();
    				intent.putExtra("number", mNumber);
    				intent.putExtra("ticketSum", Integer.valueOf(mOlderNumber)+Integer.valueOf(mChildNumber)+Integer.valueOf(mN)+1);
    				intent.setClass(mContext, AaOrderNotPayDetailedActivity.class);
    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    				mContext.startActivity(intent);
                	
                }
            });
        }
 
        return convertView;
    }
    
    public static class ViewHolder {
	  LinearLayout rlTicketDetailed;
      TextView level;
      TextView name;
      public ImageView image;
      TextView ticketSum;
      TextView price;
      Button twoPay;
  	     	
	  	   
  	}
}
