/*
 * Second booking tab: it shows a description fetched on a worker thread and opens the payment
 * screen with this tab's id, name and description. The fetched text reaches the UI through
 * View.post, and the same callback stores it in mDesc for the payment intent.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.AaRulesBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

public class TicketDetailedSubmitFragment1 extends Fragment {

	private TextView mAaTitle;
	private Button mAaPay;
	/**
	 * Defaults to "0" when the arguments hold no "id".
	 */
	public String mPriceId="0";
	public String mName;
	public String mDesc;
	AaRulesBean myJson;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment's container adds the returned view itself.
		return inflater.inflate(
				R.layout.activity_ticket_detailed_paid_aa_fragment1, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAaTitle = (TextView) getView().findViewById(R.id.aa);
		mAaPay = (Button) getView().findViewById(R.id.btn_aa_pay);
		//获得AA介绍数据
		String urlPath = "http://app.android.vctaa.com/v2/AApay/desc";
		new Thread() {
			public void run() {
        try {
	    	String json = HttpUtils.get(urlPath);  
	    	Gson gson = new Gson();
	        myJson = gson.fromJson(json, AaRulesBean.class);
			// Only a "SUCCESS" tag updates the text. On any other tag or an exception, the title
			// keeps its layout text and mDesc stays null.
			if(myJson.getTag().equals("SUCCESS")){
				// post hands the update to the UI thread, since views may only be changed there.
				mAaTitle.post(new Runnable() {
					public void run() {
				mAaTitle.setText(myJson.getDesc());
				mDesc=myJson.getDesc();
					}
				});
			} 
		} catch (Exception e) {  
			e.printStackTrace();
		}
			}
		}.start();
        
        // The arguments come from TicketDetailedSubmitActivity, which sets both id and name.
        if(getArguments().containsKey("id")){
         	mPriceId=getArguments().getString("id");//接收id
         	mName=getArguments().getString("name");
         	System.out.println("===mPriceId="+mPriceId);
        }
		//跳转AA付款流程
        mAaPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();  
                // desc is whatever mDesc holds at the moment of the tap, which is null if the
                // description has not arrived yet.
                intent.putExtra("id",mPriceId);
                intent.putExtra("name",mName);
                intent.putExtra("desc",mDesc);
                intent.setClass(getActivity(), TicketDetailedSubmitAaPayActivity.class);  
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                getActivity().startActivity(intent);
            }  	
        });
        
	}   
    
    public void onStop(){
    	super.onStop();
    	
    }
    
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	public void onDestroy() {
		super.onDestroy();
		
	}

}
