/*
 * Shows the details of a finished order from the extras of the launching intent, and lets the user
 * open its QR code, delete it or go to the ticket's detail screen. onCreate fills the text views
 * from the intent extras and the "Config" preferences, builds a fixed-height list of companions,
 * and wires the buttons. The delete button posts the order number with the stored uid and token on
 * a background thread, and the handler field closes the screen on the main thread. onResume
 * reapplies the header skin colour, and it and onPause report page timing through MobclickAgent.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.FollowsInforBean;
import com.velvilor.vctaa.bean.RemindBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.ImageLoader;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFinishedDetailedActivity extends Activity{

	private TextView mTxtHeaderName;
	private ImageButton mBtnBack;
	private Button mBtnRight;
	/**
	 * Starts empty and is only replaced when the extras contain "numberName", so the QR screen can
	 * receive an empty string.
	 */
	private String qrcode="";
	private ImageLoader mImageLoader;
	private RelativeLayout headerColor;
	/**
	 * Public and assigned only when the delete button is clicked; the handler dismisses it, so a
	 * message must not arrive before that click.
	 */
	public ProgressDialog myDialog = null;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_finished_detailed);
		mBtnBack = (ImageButton)findViewById(R.id.header_btn_back);
		mTxtHeaderName = (TextView)findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("订单详情");
		mBtnRight = (Button)findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);
		
		headerColor=(RelativeLayout)findViewById(R.id.header);
        String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
        Log.d("首页","---------->changeSkin() 被执行 / skinFileName: "+skinFileName);

        // A null skin name falls back to the skin_3 colour, while an unknown name such as "skin_9"
        // matches no branch and leaves the layout's own background.
        if(skinFileName != null){
            if("skin_1".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
            } else if("skin_2".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
            } else if("skin_3".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
            } else if("skin_4".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
            } else if("skin_5".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
            }
        }
        else{
        	  headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }
		
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderFinishedDetailedActivity.this.finish();
			}
		});
		
		// Kept for the single displayImage call on the ticket image below.
		mImageLoader = new ImageLoader(OrderFinishedDetailedActivity.this);
		bundle = this.getIntent().getExtras();
		
		if(bundle!=null)
		{
			// Every extras-driven view is filled only when "numberName" is present; otherwise only
			// the header and the click handlers below are set up.
			if(bundle.containsKey("numberName"))
			{
				System.out.println("=========="+"qrcode"+bundle.getString("qrcode"));
				qrcode=bundle.getString("qrcode");
				
				TextView mTxtName = (TextView)findViewById(R.id.txt_name);
				mTxtName.setText(bundle.getString("name"));
				TextView mTxtNumber = (TextView)findViewById(R.id.txt_number);
				mTxtNumber.setText(bundle.getString("number"));
				TextView mTxtPlayTime = (TextView)findViewById(R.id.txt_play_time);
				mTxtPlayTime.setText(bundle.getString("playTime"));
				TextView mTxtPlay_sale_ticket_info = (TextView)findViewById(R.id.txt_play_sale_ticket_info);
				mTxtPlay_sale_ticket_info.setText(bundle.getString("sale_ticket_info"));
				RelativeLayout sale_ticket=(RelativeLayout)findViewById(R.id.sale_ticket_info);
				// An empty string hides the row, but a missing extra gives null, and
				// "".equalsIgnoreCase(null) is false, so the row stays visible.
				if("".equalsIgnoreCase(bundle.getString("sale_ticket_info")))
				{
					sale_ticket.setVisibility(View.GONE);
				}else{
					sale_ticket.setVisibility(View.VISIBLE);
				}
				
				TextView mTxtPriceName = (TextView)findViewById(R.id.txt_price_name);
				mTxtPriceName.setText(bundle.getString("numberName"));
				ImageView image = (ImageView)findViewById(R.id.img_ticket);
				mImageLoader.displayImage(bundle.getString("image"), image, true);
				TextView mTxtPrice = (TextView)findViewById(R.id.txt_price);
				mTxtPrice.setText(bundle.getString("price"));
				TextView mTxtPriceTrue = (TextView)findViewById(R.id.txt_price_true);
				// Both price views show the same "price" extra.
				mTxtPriceTrue.setText(bundle.getString("price"));
				TextView mTxtPayMode = (TextView)findViewById(R.id.txt_pay_mode);
				
				// The comparison ignores case, and any value other than "1", including null,
				// selects the second label.
				if("1".equalsIgnoreCase(bundle.getString("payMode")))
				{
					mTxtPayMode.setText("在线支付");
				}else{
					mTxtPayMode.setText("在线提交，线下支付");
				}
				
				// The passenger's name, phone and ID number come from stored preferences rather
				// than the intent, each defaulting to an empty string.
				SharedPreferences preferences = getSharedPreferences(  
                        "Config", MODE_PRIVATE);
      
				TextView mTxtPassName = (TextView)findViewById(R.id.txt_pass_name);
				mTxtPassName.setText(preferences.getString("passName", ""));
				TextView mTxtPassPhone = (TextView)findViewById(R.id.txt_pass_phone);
				mTxtPassPhone.setText(preferences.getString("passPhone", ""));
				TextView mTxtPassIdNumber = (TextView)findViewById(R.id.txt_pass_idnumber);
				mTxtPassIdNumber.setText(preferences.getString("idNumber", ""));
				
				//随行人信息
				if(bundle.getParcelableArrayList("follows").size()!=0)
				{
					Log.i("随行人信息", "----------->"+bundle.getString("followsnum"));
					Log.i("随行人信息", "----------->"+bundle.getParcelableArrayList("follows").get(0).toString());
					listView=(ListView)findViewById(R.id.followsListView);		
					int n;
					// Copies "followsnum" entries from "follows" into the field list. The count is
					// parsed again on each pass and must be numeric and no larger than the list,
					// or valueOf or get(n) throws.
					for(n=0;n<Integer.valueOf(bundle.getString("followsnum"));n++)
					{
						FollowsInforBean cfb=(FollowsInforBean)bundle.getParcelableArrayList("follows").get(n);
						followsInforBeans.add(cfb);
					}

					// Each row map uses the keys that the adapter below binds to the name, ID
					// number and phone fields.
					List<HashMap<String,Object>> data=new ArrayList<HashMap<String,Object>>();

					for(int i=0;i<followsInforBeans.size();i++)
					{
						HashMap<String,Object> hashMap = new HashMap<String,Object>();
					hashMap.put("idnumber", followsInforBeans.get(i).getIdnumber());
					hashMap.put("name",followsInforBeans.get(i).getName());
					hashMap.put("phone",followsInforBeans.get(i).getPhone());
					
					data.add(hashMap);
					}
					SimpleAdapter listItemAdapter=new SimpleAdapter(OrderFinishedDetailedActivity.this,
							data,
	                		R.layout.activity_order_finish_item,            
	            	      new String[] {"name", "idnumber", "phone"}, 
	            	      new int[] {R.id.edt_name,R.id.edt_idnumber,R.id.edt_phone} 
	              );
					listView.setAdapter(listItemAdapter);
					
					// Measures every row with a fresh view and unspecified size constraints, so
					// the list is tall enough to show all rows at once.
					int totalHeight = 0;
			        for(int j = 0,len = followsInforBeans.size(); j < len; j++){
			            View listItem = listItemAdapter.getView(j, null, listView);
			            listItem.measure(0,0);  
						totalHeight += listItem.getMeasuredHeight();
			        }
			 
			        ViewGroup.LayoutParams params = listView.getLayoutParams();
			        // Adds a divider between each pair of rows: with 3 rows of 100 px and a 2 px
			        // divider, the height is 300 + 2 * 2 = 304.
			        params.height = totalHeight + (listView.getDividerHeight() * (listItemAdapter.getCount() - 1));
			        listView.setLayoutParams(params);
				}
				
				//票数=儿童票数+老人票数+n+1
				TextView mTicketNum = (TextView) findViewById(R.id.order_ticketnum);
				// Each extra must be a numeric string. With childNumber "2", olderNumber "1" and n
				// "3", the shown count is 2 + 1 + 3 + 1 = 7.
				mTicketNum.setText("票数：" + (Integer.valueOf(bundle.getString("childNumber"))
						+ Integer.valueOf(bundle.getString("olderNumber"))
						+ Integer.valueOf(bundle.getString("n")) + 1) + "张");
			}
		}
		RelativeLayout rl_qrcode=(RelativeLayout)findViewById(R.id.rl_order_qrcode);
		rl_qrcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes whatever qrcode holds when clicked, which is empty if the extras lacked
				// "numberName".
				intent.putExtra("qrcode", qrcode);
				 intent.setClass(OrderFinishedDetailedActivity.this, OrderQRCodeActivity.class);
		         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		         OrderFinishedDetailedActivity.this.startActivity(intent);
			}
		});
		// uid and token are read once here and captured as finals, so a later change to the
		// preferences does not reach the delete request.
		SharedPreferences preferences = getSharedPreferences(  
                "Config", MODE_PRIVATE);

		final String mId = preferences.getString("uid" , "");
		final String mToken = preferences.getString("token" , "");
		Button mBtndel = (Button)findViewById(R.id.btn_submit_del);
		mBtndel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shown before the thread starts; the handler dismisses it on both the success and
				// the failure path.
				myDialog = ProgressDialog.show(OrderFinishedDetailedActivity.this, "",  
		               "正在提交...");
				new Thread() {
					public void run() {
						Map<String, String> params = new HashMap<String, String>();

						params.put("uid", mId);
						params.put("token", mToken);
						// Uses the order number from the intent extras as the key of the order to
						// delete.
						params.put("number", bundle.getString("number"));
						
						try {
							String info = HttpUtils.post("https://app.example/v2/Order/deleteOrder", params); 
							Gson gson = new Gson();

							RemindBean del = gson.fromJson(info, RemindBean.class);
							// Only a tag equal to "SUCCESS", ignoring case, counts as success; any
							// other tag sends what 0 with the server's error text.
							if(("SUCCESS").equalsIgnoreCase(del.getTag()))
							{
								// The request runs off the main thread, so the result goes through
								// the handler, whose handleMessage runs on the thread that created
								// it.
								Message msg = handler.obtainMessage();
								msg.what=1;
								handler.sendMessage(msg);
							}else{
								Message msg = handler.obtainMessage();
								msg.what=0;
								msg.obj=del.getError();
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what=0;
							handler.sendMessage(msg);
						}
					}
				}.start();
			}
		});
		Button mBtnTwoPay = (Button)findViewById(R.id.btn_pay_two);
		mBtnTwoPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes the ticket id and name so the detail screen can show the ticket again.
				intent.putExtra("id",bundle.getString("ticketId"));
				Log.i("跳转景区页面id","------------->"+bundle.getString("ticketId"));
				intent.putExtra("name", bundle.getString("name"));
				Log.i("跳转景区页面name","------------->"+bundle.getString("name"));
		        intent.setClass(OrderFinishedDetailedActivity.this,TicketDetailedActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        OrderFinishedDetailedActivity.this.startActivity(intent);
			}
		});
		
	}
	/**
	 * Public and initialised to "0"; onCreate reads the count from the "followsnum" extra instead.
	 */
	public String followsnum="0";
	private ListView listView;
	/**
	 * Filled only by the copy loop in onCreate and sized against by the height loop there.
	 */
	private ArrayList<FollowsInforBean> followsInforBeans=new ArrayList<FollowsInforBean>();
	/**
	 * The handler is created during construction on the main thread, so handleMessage runs there.
	 * A message with what 0 means the delete failed, and obj, if set, carries the server's error
	 * text. A message with what 1 means the delete succeeded. Either way the screen closes once the
	 * dialog is dismissed and the result shown.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				myDialog.dismiss(); 
				Toast.makeText(OrderFinishedDetailedActivity.this, msg.obj != null ? msg.obj.toString() : "订单删除失败", Toast.LENGTH_SHORT).show();
				OrderFinishedDetailedActivity.this.finish();
				break;
			
			case 1:
				myDialog.dismiss(); 
				Toast.makeText(OrderFinishedDetailedActivity.this, "订单删除成功", Toast.LENGTH_SHORT).show();
				OrderFinishedDetailedActivity.this.finish();
				break;
			}
			
		}
	};
    
	@Override
    public void onResume() {
        super.onResume();
        // Starts page timing under the label "SplashScreen", which onPause ends with the same
        // label, so the two calls must stay paired.
        MobclickAgent.onPageStart("SplashScreen");  //统计页面
        MobclickAgent.onResume(this);          //统计时长
        headerColor=(RelativeLayout)findViewById(R.id.header);
        // Repeats the skin lookup from onCreate so that a skin changed elsewhere is applied when
        // the user returns to this screen.
        String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
        Log.d("首页","---------->changeSkin() 被执行 / skinFileName: "+skinFileName);

        if(skinFileName != null){
            if("skin_1".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
            } else if("skin_2".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
            } else if("skin_3".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
            } else if("skin_4".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
            } else if("skin_5".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
            }
        }
        else{
        	headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
       }

    }
    /**
     * Ends the page and session timing begun in onResume.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

	
}
