/*
 * Binds ticket price rows into item views and gates booking when the row or its order button is
 * tapped. Each bind fills the name, sub-heading, prices and recommend badge. Each click reads the
 * uid and passId from the "Config" shared preferences. It sends the user to login, to the online
 * pass screen, or to TicketDetailedSubmitActivity with the row's id and name, depending on those
 * values and the row's status. refreshData swaps the backing list and rebinds. The uid and passId
 * fields are shared by all rows and are rewritten on every click.
 */
package com.velvilor.vctaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.activity.LoginActivity;
import com.velvilor.vctaa.activity.OnlinePassActivity;
import com.velvilor.vctaa.activity.TicketDetailedSubmitActivity;

import java.util.HashMap;
import java.util.LinkedList;

public class TicketPriceAdapter extends BaseAdapter {
	 
    /**
     * Rows as maps keyed by "id", "name", "subHead", "price", "status", "vipPrice", "followPrice"
     * and "isRecommend". The list is held by reference and replaced by refreshData.
     */
    private LinkedList<HashMap<String, Object>> data;
    private Context mContext;
    private boolean mBusy = false;
	/**
	 * Each starts as "0". Every click overwrites both from preferences, so they hold the values
	 * read by the most recent click on any row.
	 */
	public String uid="0";
	public String passId="0";
    
 
    public TicketPriceAdapter(Context context, LinkedList<HashMap<String, Object>> data) {
        mContext = context;
        this.data = data;   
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
 
    /**
     * Each row reports id 0, so there are no stable row ids.
     */
    public long getItemId(int pos) {
        return 0;
    }
 
    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final ViewHolder viewHolder; 
        // Inflates only when no view is recycled. The holder is kept in the tag so recycled views
        // reuse the looked-up children.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_ticket_price_item, null);
            viewHolder = new ViewHolder();

         viewHolder.rlTicketDetailed = (LinearLayout)convertView.findViewById(R.id.rl_ticket_item_price_detailed);
         viewHolder.name = (TextView) convertView.findViewById(R.id.txt_ticket_item_price_name);
         viewHolder.vipPrice = (TextView) convertView.findViewById(R.id.txt_ticket_item_price_vip);
         viewHolder.followPrice = (TextView) convertView.findViewById(R.id.txt_ticket_item_price_follow);
         viewHolder.price = (TextView) convertView.findViewById(R.id.txt_ticket_item_price);
         viewHolder.subHead = (TextView) convertView.findViewById(R.id.txt_ticket_item_price_sub_head);
  		viewHolder.order = (Button)convertView.findViewById(R.id.btn_ticket_item_price_order);
            convertView.setTag(viewHolder);
		}else{
	            viewHolder = (ViewHolder) convertView.getTag();  
		}
    	

    	// Missing keys give null, and a non-String value would throw ClassCastException here. id
    	// and status are only used later by the click listeners.
    	final String mId = (String)data.get(position).get("id");
		final String mName = (String)data.get(position).get("name");
		final String mSubHead = (String)data.get(position).get("subHead");
		final String mPrice = (String)data.get(position).get("price");
		final String mStatus = (String)data.get(position).get("status");
		final String mVipPrice = (String)data.get(position).get("vipPrice");
		final String mFollowPrice = (String)data.get(position).get("followPrice");
		final String mIsRecommend = (String)data.get(position).get("isRecommend");
		
	     if(mName!=null){
            viewHolder.name.setText(mName);
        }

         // Only an exact empty string hides the sub-heading. A null value is not equal to "", so
         // it takes the visible branch and is passed to setText.
         if(!"".equals(mSubHead)){
            viewHolder.subHead.setText(mSubHead);
            viewHolder.subHead.setVisibility(android.view.View.VISIBLE);
        	}
         else{
        	 viewHolder.subHead.setVisibility(android.view.View.GONE);
         }

         if(mPrice!=null){
        	 viewHolder.price.setText(mPrice);
         }

         if(mVipPrice!=null){
        	 viewHolder.vipPrice.setText(mVipPrice);
         }

         if(mFollowPrice!=null){
        	 viewHolder.followPrice.setText(mFollowPrice);
         }
         
         // The match ignores case, so "TRUE" also shows the hot background. Both branches set a
         // background, so a recycled button never keeps the previous row's badge.
         if("true".equalsIgnoreCase(mIsRecommend)){
        	 viewHolder.order.setBackgroundResource(R.drawable.hot);
         }
         else{
        	 viewHolder.order.setBackgroundResource(R.drawable.order);
         }
                                      
        // Both listeners are set in every bind, busy or not, so a recycled row acts on this bind's price.
        	viewHolder.rlTicketDetailed.setOnClickListener(new View.OnClickListener() {					
                @Override
                public void onClick(View paramView) {
    				// Preferences are read at click time rather than at bind time, so a login or
    				// pass change applies without a rebind. A missing key reads as "0".
    				SharedPreferences config = mContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
    				uid = config.getString("uid", "0");
    				passId = config.getString("passId", "0");
    				
    				// Login is checked first. For example, uid "0" with any passId goes to
    				// LoginActivity, and that intent is started without the new-task flag.
    				if("0".equalsIgnoreCase(uid))
    				{
    					Intent intentLogin = new Intent();
    					intentLogin.setClass(mContext,LoginActivity.class);
    					mContext.startActivity(intentLogin);
    				}
    				else if("0".equalsIgnoreCase(passId) || "".equalsIgnoreCase(passId))
    				{
    					
    					// Reached when uid is set but passId is "0" or empty. A long toast is
    					// shown, then OnlinePassActivity opens.
    					Toast.makeText(mContext, "您不是景区通行证持证会员,还不能预订", Toast.LENGTH_LONG).show();
    					
    					Intent intent = new Intent();
    					intent.setClass(mContext,OnlinePassActivity.class);
    					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					mContext.startActivity(intent);
    				}
    				else{
    					// Only a status of exactly "1" allows booking. For example, status "0" or
    					// null shows the long maintenance toast and opens nothing.
    					if("1".equalsIgnoreCase(mStatus)){
                    	Intent intent = new Intent();
        				// Only the id and name go to the submit screen. The prices are not passed.
        				intent.putExtra("id", mId);
        				intent.putExtra("name", mName);
        				intent.setClass(mContext, TicketDetailedSubmitActivity.class);
        				// Needed so startActivity works when mContext is not an Activity.
        				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        				mContext.startActivity(intent);
                    	}
                    	else{

        					Toast.makeText(mContext, "此价格正在维护中,还不能预订", Toast.LENGTH_LONG).show();
                    	}
    					
    				
    				}
                	
                	
                }
            });
            // Repeats the row listener's gate step by step, so tapping the row and tapping the
            // order button behave the same. A change to one listener has to be mirrored in the
            // other.
            viewHolder.order.setOnClickListener(new View.OnClickListener() {					
                @Override
                public void onClick(View paramView) {
    				SharedPreferences config = mContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
    				uid = config.getString("uid", "0");
    				passId = config.getString("passId", "0");
    				
    				if("0".equalsIgnoreCase(uid))
    				{
    					Intent intentLogin = new Intent();
    					intentLogin.setClass(mContext,LoginActivity.class);
    					mContext.startActivity(intentLogin);
    				}
    				else if("0".equalsIgnoreCase(passId) || "".equalsIgnoreCase(passId))
    				{
    					
    					Toast.makeText(mContext, "您不是景区通行证持证会员,还不能预订", Toast.LENGTH_LONG).show();
    					
    					Intent intent = new Intent();
    					intent.setClass(mContext,OnlinePassActivity.class);
    					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					mContext.startActivity(intent);
    				}
    				else{
    					if("1".equalsIgnoreCase(mStatus)){
                    	Intent intent = new Intent();
        				intent.putExtra("id", mId);
        				intent.putExtra("name", mName);
        				intent.setClass(mContext, TicketDetailedSubmitActivity.class);
        				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        				mContext.startActivity(intent);
                    	}
                    	else{

        					Toast.makeText(mContext, "此价格正在维护中,还不能预订", Toast.LENGTH_LONG).show();
                    	}
    					
    				
    				}
                	
                	
                }
            });
 
        return convertView;
    }
    
    public static class ViewHolder {
	  LinearLayout rlTicketDetailed;
	  TextView followPrice;
      TextView name;
      Button order;
      TextView price;
      TextView subHead;
      TextView vipPrice;
	  	   
  	}
}
