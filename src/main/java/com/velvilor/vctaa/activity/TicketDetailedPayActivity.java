/*
 * Collects traveller details for a ticket order and submits the order. onCreate reads the price,
 * ticket, count and mode extras, then builds two fixed-height lists of editable rows: one for
 * followers and one for older followers, sized by followNum and followOlderNum. A row's add button
 * opens AddUserFromMsgActivity, and onActivityResult copies the picked name, ID number and phone
 * into the row at clickedPosition. The pay button checks every row and turns the rows into JSON
 * arrays. It then, on a background thread, posts a create-order request and, if that succeeds, a
 * pay request; handler closes the progress dialog and shows any failure.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.FollosPeopleBean;
import com.velvilor.vctaa.bean.OrderPayBean;
import com.velvilor.vctaa.bean.OrderSubmitBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.IDCard;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("CutPasteId")
public class TicketDetailedPayActivity extends Activity {

	private ImageButton mBtnBack;
	private TextView mTxtHeaderName;
	private Button mBtnRight;
	/**
	 * Shown as the amount due and sent unchanged in both requests; it is never parsed here.
	 */
	public String mPrice= "";
	public String mTicketId= "";
	/**
	 * Defaults to "1" when the extra is absent; "1" labels the button one way and leads to
	 * WebViewPayActivity after paying, while any other value leads to OrderActivity.
	 */
	public String mPayMode= "1";
	public String mOrderNumber= "";
	public String mpriceId= "";
	public String mtime= "";
	public String mfollowChildNum = "";
	/**
	 * Starts true, but once a "price" extra exists it takes the "isReadName" extra, which
	 * Bundle.getBoolean reads as false when the key is missing; false skips building both lists
	 * and all follower checks.
	 */
	public Boolean isRealName = true;
	/**
	 * Stay null unless the "price" extra is present, in which case a missing key reads as false; a
	 * null value is sent as the text "null" because it is concatenated with an empty string.
	 */
	public Boolean mEnablechange;
	public Boolean mEnablerefund;


	private RelativeLayout followMsg;

	public ProgressDialog myDialog = null;

	/**
	 * Counts are kept as strings because they are passed straight into the request; each is parsed
	 * with Integer.parseInt wherever a loop needs it, so a non-numeric value throws
	 * NumberFormatException.
	 */
	public String mFollowOlderNum = "0";
	public String mFollowNum = "0";
	private ListView listView;
	private ListView listViewOlder;
	private Adapter adapter ;
    private AdapterOlder adapterOlder ;
	/**
	 * Row index of the last add button pressed, shared by both adapters; onActivityResult uses it
	 * to find the row to fill.
	 */
	private int clickedPosition;
	/**
	 * Holds one empty string per follower row; only its size matters, since it sets
	 * Adapter.getCount.
	 */
	List<String> dataList = new ArrayList<String>();
	/**
	 * Typed names keyed by row position, written by each row's TextWatcher and put back when
	 * getView rebuilds that row.
	 */
	HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
	/**
	 * Comma-joined follower objects, wrapped into a JSON array at submit time and sent as
	 * "follows"; it stays empty when the real-name branch is skipped.
	 */
	private String tempJson = "";

	List<String> dataListOlder = new ArrayList<String>();
	HashMap<Integer, String> hashMapOlder = new HashMap<Integer, String>();
	private String tempJsonOlder = "";
	/**
	 * These point at the fields of whichever row was handled last; the submit loop and
	 * onActivityResult both reassign them.
	 */
	private EditText etname;
	private EditText etidnumber;
	private EditText etphone;
	private EditText etnameolder;
	private EditText etidnumberolder;
	private EditText etphoneolder;
	private String name;
	private String idnumber;
	private String phone;
	/**
	 * Request codes that tell onActivityResult which list started the picker: 1 for followers, 3
	 * for older followers.
	 */
	private final int REQUESTCODE=1;
	private final int REQUESTCODE_OLDER=3;
	private EditText editText;

	private RelativeLayout headerColor;

	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_detailed_pay);

		// The login id and token go into both requests; the saved ID number, phone and name
		// describe the main traveller, who is shown in the read-only fields and used as the first
		// entry of the duplicate check.
		SharedPreferences mShared = this.getSharedPreferences("Config" , MODE_PRIVATE);
		final String mId = mShared.getString("uid" , "");
		final String mToken = mShared.getString("token" , "");
		final String mIdNumber = mShared.getString("idNumber" , "");
		final String mPassPhone = mShared.getString("passPhone" , "");
		final String mPassName = mShared.getString("passName" , "");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Extras are read only when "price" is present; otherwise every field keeps its
			// initial value.
			if(bundle.containsKey("price")){
				mPrice = bundle.getString("price");
				mTicketId = bundle.getString("ticketId");
				mOrderNumber = bundle.getString("orderNumber");
				mFollowOlderNum = bundle.getString("followOlderNum", mFollowOlderNum);
				mFollowNum = bundle.getString("followNum", mFollowNum);
				mPayMode = bundle.getString("payMode", mPayMode);
				mpriceId = bundle.getString("priceId");
				isRealName = bundle.getBoolean("isReadName");
				mfollowChildNum = bundle.getString("followChildNum");
				mtime = bundle.getString("time");
				mEnablechange =bundle.getBoolean("enablechange");
				mEnablerefund=bundle.getBoolean("enablerefund");
			}
		}

		if(isRealName){
			followMsg = (RelativeLayout)findViewById(R.id.follow_msg);

			// The hint row shows only when either list has more than one row, e.g. followNum "2"
			// shows it, while "1" and "1" do not.
			if(Integer.valueOf(mFollowOlderNum) > 1 || Integer.valueOf(mFollowNum) > 1){
				followMsg.setVisibility(View.VISIBLE);
			}


			dataList = addData();
			listView = (ListView)findViewById(R.id.followsListView);
			adapter = new Adapter();
			listView.setAdapter(adapter);
			// size the list to the total height of all its rows
			int totalHeight = 0;
			for (int i = 0, len = Integer.parseInt(mFollowNum); i < len; i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Example: three rows of 100 px with a 1 px divider give 300 + 1 × 2 = 302 px, so the
			// list shows every row without scrolling and every row is laid out as a child for the
			// submit loop to read.
			params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
			listView.setLayoutParams(params);


			dataListOlder = addDataOlder();
			listViewOlder = (ListView)findViewById(R.id.followsOlderListView);
			adapterOlder = new AdapterOlder();
			listViewOlder.setAdapter(adapterOlder);
			int totalHeightOlder = 0;
			for (int i = 0, len = Integer.parseInt(mFollowOlderNum); i < len; i++) {
				View listItem = adapterOlder.getView(i, null, listViewOlder);
				listItem.measure(0, 0);
				totalHeightOlder += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams paramsOlder = listViewOlder.getLayoutParams();
			paramsOlder.height = totalHeightOlder + listViewOlder.getDividerHeight() * (adapterOlder.getCount() - 1);
			listViewOlder.setLayoutParams(paramsOlder);


		}





		TextView mTxtName = (TextView)findViewById(R.id.txt_name);
		mTxtName.setText(mPassName);

		TextView mTxtIdnumber = (TextView)findViewById(R.id.txt_idnumber);
		mTxtIdnumber.setText(mIdNumber);

		TextView mTxtPhone = (TextView)findViewById(R.id.txt_phone);
		mTxtPhone.setText(mPassPhone);

		mBtnBack = (ImageButton)findViewById(R.id.header_btn_back);
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("填写取票人信息");
		mBtnRight = (Button)findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);

		headerColor = (RelativeLayout) findViewById(R.id.header);
		String currentSkinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + currentSkinFileName);
		// A known skin name picks its header colour, an unknown name leaves the layout's colour,
		// and null falls back to skin_3; onResume repeats this so the header follows the current
		// skin each time the screen returns.
		if(currentSkinFileName != null ){
			if("skin_1".equals(currentSkinFileName)){
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			}else if("skin_2".equals(currentSkinFileName)){
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			}else if("skin_3".equals(currentSkinFileName)){
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			}else if("skin_4".equals(currentSkinFileName)){
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			}else if("skin_5".equals(currentSkinFileName)){
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			} 
		}else {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}

		mBtnBack = (ImageButton)findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				TicketDetailedPayActivity.this.finish();
			}
		});
		TextView mTxtPayPrice = (TextView)findViewById(R.id.txt_payprice);
		mTxtPayPrice.setText("应付金额 ￥"+mPrice);


		Button mBtnPay = (Button)findViewById(R.id.btn_pay);
		System.out.println("======mPayMode"+mPayMode);
		// Because equalsIgnoreCase is used, mode "1" gets the first label; the same test later
		// picks the screen opened after a successful pay.
		if("1".equalsIgnoreCase(mPayMode)){
			mBtnPay.setText("支付");
		}else{
			mBtnPay.setText("提交");
		}
		mBtnPay.setOnClickListener(new View.OnClickListener(){

			@Override
			@SuppressLint("CutPasteId")
			public void onClick(View v) {
				// Any failed check clears this flag, yet all checks still run so each problem
				// raises its own toast; the request is sent only if the flag stays true.
				Boolean mtip=true;

				if(isRealName){
					ListView listView=(ListView)findViewById(R.id.followsListView);

					tempJson="";
					ArrayList<FollosPeopleBean> mList = new ArrayList<FollosPeopleBean>();
					// The main traveller from preferences goes first, so a follower who repeats
					// that name or ID number is caught as a duplicate.
					FollosPeopleBean follos1 = new FollosPeopleBean();
					follos1.setName(mPassName);
					follos1.setIdnumber(mIdNumber);
					mList.add(follos1);
					for(int i=0;i<Integer.parseInt(mFollowNum);i++){
						FollosPeopleBean follos = new FollosPeopleBean();
						// Reads the row view at index i, which relies on every row being laid out,
						// as the height set in onCreate arranges.
						LinearLayout layout = (LinearLayout) listView.getChildAt(i);
						etname=(EditText) layout.findViewById(R.id.edt_name);
						etidnumber=(EditText) layout.findViewById(R.id.edt_idnumber);
						etphone=(EditText) layout.findViewById(R.id.edt_phone);
						follos.setName(etname.getText().toString());
						follos.setIdnumber(etidnumber.getText().toString());
						mList.add(follos);
						// Each row appends a comma and then an object; JSONObject.quote escapes
						// and quotes the typed text, so a quote mark in a name stays inside its
						// string.
						tempJson = tempJson+",{\"idnumber\":" +
								JSONObject.quote(etidnumber.getText().toString())+",\"name\"" +
								":"+JSONObject.quote(etname.getText().toString())+"," +
								"\""+"phone"+"\":"+JSONObject.quote(etphone.getText().toString())+"}";
						// The name is required; the ID number and phone are checked only when
						// filled in.
						if("".equalsIgnoreCase(etname.getText().toString().trim())){
							Toast.makeText(TicketDetailedPayActivity.this, "请输入第"+(i+1)+"个取票人姓名", Toast.LENGTH_SHORT).show();
							mtip=false;
						}
						if(!"".equalsIgnoreCase(etidnumber.getText().toString().trim())){
							IDCard idCard = new IDCard();
							boolean isCard = idCard.verify(etidnumber.getText().toString().trim());
							if (!isCard) {
								Toast.makeText(TicketDetailedPayActivity.this, "请核对第"+(i+1)+"个取票人身份证号", Toast.LENGTH_SHORT).show();
								mtip=false;
							}
						}
						if(!"".equalsIgnoreCase(etphone.getText().toString().trim())){
							boolean isPhone = isPhone(etphone.getText().toString().trim());
							if (isPhone == false) {
								Toast.makeText(TicketDetailedPayActivity.this, "请核对第"+(i+1)+"个取票人手机号", Toast.LENGTH_SHORT).show();
								mtip=false;
							}

						}


					}
					// Checks each pair once, comparing a later entry with every earlier one; the
					// traveller plus two followers gives three pairs. Empty ID numbers are
					// skipped, but two empty names count as a duplicate.
					for(int i=mList.size()-1;i>=0;i--){
						for(int j=0;j<i;j++){
							if(mList.get(i).getName().equals(mList.get(j).getName())){
								Toast.makeText(TicketDetailedPayActivity.this, "您输入随行人姓名重复，请核对后重新输入", Toast.LENGTH_SHORT).show();
								mtip=false;
							}
							if(!"".equals(mList.get(i).getIdnumber()) && mList.get(i).getIdnumber().equals(mList.get(j).getIdnumber())){
								Toast.makeText(TicketDetailedPayActivity.this, "您输入随行人身份证号重复，请核对后重新输", Toast.LENGTH_SHORT).show();
								mtip=false;
							}
						}
					}
					if(Integer.parseInt(mFollowNum)>0){
						// Drops the leading comma and wraps the rest in brackets, so ',{a},{b}'
						// becomes '[{a},{b}]'; with no rows an empty string is sent instead.
						tempJson = "["+tempJson.substring(1, tempJson.length())+"]";
					}else{
						tempJson="";
					}

					System.out.println("组合后的JSON="+tempJson);

				}


				// Older rows are read whatever isRealName is. Unlike follower rows, all three of
				// their fields are required, and a failed check only clears the flag without
				// showing a toast.
				ListView listViewOlder=(ListView)findViewById(R.id.followsOlderListView);
				tempJsonOlder="";
				for(int i=0;i<Integer.parseInt(mFollowOlderNum);i++){
					LinearLayout layout = (LinearLayout) listViewOlder.getChildAt(i);
					etnameolder=(EditText) layout.findViewById(R.id.edt_name);
					etidnumberolder=(EditText) layout.findViewById(R.id.edt_idnumber);
					etphoneolder=(EditText) layout.findViewById(R.id.edt_phone);
					tempJsonOlder = tempJsonOlder+",{\"idnumber\":" +
							JSONObject.quote(etidnumberolder.getText().toString())+",\"name\"" +
							":"+JSONObject.quote(etnameolder.getText().toString())+"," +
							"\""+"phone"+"\":"+JSONObject.quote(etphoneolder.getText().toString())+"}";

					if("".equalsIgnoreCase(etnameolder.getText().toString().trim())){
						mtip=false;
					}
					if("".equalsIgnoreCase(etidnumberolder.getText().toString().trim())){
						mtip=false;
					}else{
						IDCard idCard = new IDCard();
						boolean isCard = idCard.verify(etidnumberolder.getText().toString().trim());
						if (!isCard) {
							mtip=false;
						}

					}
					if("".equalsIgnoreCase(etphoneolder.getText().toString().trim())){
						mtip=false;
					}else{
						boolean isPhone = isPhone(etphoneolder.getText().toString().trim());
						if (isPhone == false) {
							mtip=false;
						}

					}
				}
				// Wrapped the same way as the follower JSON and sent as "followsOlder".
				if(Integer.parseInt(mFollowOlderNum)>0){
					tempJsonOlder = "["+tempJsonOlder.substring(1, tempJsonOlder.length())+"]";
				}else{
					tempJsonOlder="";
				}

				System.out.println("组合后的老人JSON="+tempJsonOlder);


				if(mtip){
					myDialog = ProgressDialog.show(TicketDetailedPayActivity.this, "", "正在提交支付...");
					// Network calls run off the main thread; results reach the UI only through
					// handler, whose messages run on the main thread where it was created.
					new Thread() {
						@Override
						public void run() {
							// The create-order request carries counts, prices and flags but no
							// traveller details; those travel only with the pay request.
							Map<String, String> params = new HashMap<String, String>();
							params.put("uid", mId);
							params.put("token", mToken);
							params.put("followNum", mFollowNum);
							params.put("ticketId", mTicketId);
							params.put("price", mPrice);
							params.put("priceId", mpriceId);
							params.put("payMode", mPayMode);
							params.put("time", mtime);
							params.put("followOlderNum", mFollowOlderNum);
							params.put("orderNumber", mOrderNumber);
							params.put("followChildNum", mfollowChildNum);
							params.put("enablechange", mEnablechange+"");
							params.put("enablerefund", mEnablerefund+"");
							try {
								String jsonData = HttpUtils.post("https://api.ticketorder.example/v2/order/createOrder", params);
								System.out.println("订单提交返回值============="+jsonData);
								if (jsonData.toString().trim() != "".toString().trim()) {
									Gson gson = new Gson();
									OrderSubmitBean user = gson.fromJson(jsonData,OrderSubmitBean.class);
									// Pay is requested only after the order is created, using the
									// order number the server returned rather than the one from
									// the extras.
									if("SUCCESS".equalsIgnoreCase(user.getTag())){
										Map<String, String> params1 = new HashMap<String, String>();
										params1.put("uid", mId);
										params1.put("token", mToken);
										params1.put("ticketId", mTicketId);
										params1.put("orderNumber", user.getOrderNumber());
										params1.put("price", mPrice);
										params1.put("follows", tempJson);
										params1.put("followsOlder", tempJsonOlder);
										try {
											String json = HttpUtils.post("https://api.ticketorder.example/v2/order/pay", params1);
											System.out.println("支付提交返回值============="+json);
											if (json.toString().trim() != "".toString().trim()) {
												Gson gson1 = new Gson();
												OrderPayBean info = gson1.fromJson(json,OrderPayBean.class);
												if("SUCCESS".equalsIgnoreCase(info.getTag())){

													// FLAG_ACTIVITY_NEW_TASK is needed because the start
													// goes through the base context, which is not an
													// Activity; finish then removes this screen from the
													// back stack.
													if("1".equalsIgnoreCase(mPayMode)){
														Intent it1 = new Intent();
														it1.putExtra("url", info.getUrl());
														it1.setClass(getBaseContext(), WebViewPayActivity.class);
														it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														getBaseContext().startActivity(it1);

														finish();
													}else{
														Intent it1 = new Intent();
														it1.setClass(getBaseContext(), OrderActivity.class);
														it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														getBaseContext().startActivity(it1);
														finish();

													}
												}else{
													// A server refusal passes its own error text to the
													// handler; an exception passes a fixed retry message
													// instead.
													handler.obtainMessage(1, info.getError()).sendToTarget();
												}

											}
										} catch (Exception e) {
											e.printStackTrace();
											handler.obtainMessage(1, "数据请求失败请稍候重试").sendToTarget();
										}

									}else{
										handler.obtainMessage(1, user.getError()).sendToTarget();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.obtainMessage(1, "数据请求失败请稍候重试").sendToTarget();
							}
							// the dialog closes once the request has been answered
							handler.sendEmptyMessage(0);
						}
					}.start();

				}


			}

		});

	}

	/**
	 * True only when the whole string is 1 followed by exactly ten digits, e.g. 13912345678 passes
	 * while a twelve-digit value or one with a leading + fails, because matches() tests the full
	 * input.
	 */
	public static boolean isPhone(String str) {  
		Pattern p1 = null;  
		Matcher m = null;  
		boolean b = false;   
		p1 = Pattern.compile("1[0-9]{10}");
		m = p1.matcher(str);  
		b = m.matches();   
		return b;  
	}

	// dismisses the progress dialog shown while submitting; what 1 also shows why the submission failed
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the dialog; what 0 is sent after each request run, and any
			// failure sends what 1 before it.
			myDialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(TicketDetailedPayActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		};
	};







	/**
	 * Builds one placeholder per follower so the adapter's count equals followNum.
	 */
	private List<String> addData(){
		List<String> list = new ArrayList<String>();
		for(int i = 0;i < Integer.parseInt(mFollowNum);i++){
			list.add("");
		}
		return list;

	}

	/**
	 * Works like addData for the older list, sized by followOlderNum.
	 */
	private List<String> addDataOlder(){
		List<String> list = new ArrayList<String>();
		for(int i = 0;i < Integer.parseInt(mFollowOlderNum);i++){
			list.add("");
		}
		return list;

	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {



		super.onActivityResult(requestCode, resultCode, data);

		ListView listView=(ListView)findViewById(R.id.followsListView);




		// Looks up the row at clickedPosition in both lists, since the request code below decides
		// which set of fields is filled; a missing row leaves the fields pointing at the last row
		// used.
		LinearLayout layoutw = (LinearLayout) listView.getChildAt(clickedPosition);
		if (layoutw != null) {
			etname=(EditText) layoutw.findViewById(R.id.edt_name);
			etidnumber=(EditText) layoutw.findViewById(R.id.edt_idnumber);
			etphone=(EditText) layoutw.findViewById(R.id.edt_phone);
		}

		ListView listViewOlder=(ListView)findViewById(R.id.followsOlderListView);
		LinearLayout layout = (LinearLayout) listViewOlder.getChildAt(clickedPosition);
		if (layout != null) {
			etnameolder=(EditText) layout.findViewById(R.id.edt_name);
			etidnumberolder=(EditText) layout.findViewById(R.id.edt_idnumber);
			etphoneolder=(EditText) layout.findViewById(R.id.edt_phone);
		}

		// Code 2 is the result the picker returns with a chosen person; any other result, such as
		// RESULT_CANCELED, leaves the rows unchanged.
		if (resultCode == 2) {

			if (requestCode == REQUESTCODE) {
				name=data.getStringExtra("name");
				idnumber=data.getStringExtra("idnumber");
				phone=data.getStringExtra("phone");

				// Setting the name fires that row's TextWatcher, so hashMap also keeps the picked
				// name for later redraws.
				etname.setText(name);
				etidnumber.setText(idnumber);
				etphone.setText(phone);
			}
			if (requestCode == REQUESTCODE_OLDER) {
				name=data.getStringExtra("name");
				idnumber=data.getStringExtra("idnumber");
				phone=data.getStringExtra("phone");
				etnameolder.setText(name);
				etidnumberolder.setText(idnumber);
				etphoneolder.setText(phone);
			}

		}

	}

	/**
	 * Supplies the follower rows. Each call inflates a new row without reusing convertView, so a
	 * row's typed name survives only through hashMap.
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			String str = dataList.get(position);
			View view = null;
			view = LayoutInflater.from(getApplication()).inflate(R.layout.activity_ticket_detailed_pay_item, null);
			// Only the name field is watched and restored; the ID number and phone are not kept in
			// the map.
			EditText editText = (EditText) view.findViewById(R.id.edt_name);
			editText.setText(str);

			ImageButton btnAdd = (ImageButton)view.findViewById(R.id.ibut_add_user);
			btnAdd.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					// Records which row asked, so that the picked person lands there in
					// onActivityResult.
					clickedPosition = position;
					Intent intent = new Intent();
					intent.setClass(TicketDetailedPayActivity.this, AddUserFromMsgActivity.class);
					startActivityForResult(intent, REQUESTCODE);
				}
			});

			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Stores the latest text for this position, so the name comes back when the
					// row is rebuilt.
					hashMap.put(position, s.toString());
				}


			});


			// Restored after the watcher is attached, so this call also writes the same value back
			// into the map.
			if(hashMap.get(position) != null)
			{
				editText.setText(hashMap.get(position));
			}

			return view;
		}

	}

	/**
	 * Mirrors Adapter for the older list, with its own layout, map and request code 3.
	 */
	class AdapterOlder extends BaseAdapter {

		@Override
		public int getCount() {
			return dataListOlder.size();
		}

		@Override
		public Object getItem(int position) {
			return dataListOlder.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			String str = dataListOlder.get(position);
			View view = null;
			view = LayoutInflater.from(getApplication()).inflate(R.layout.activity_ticket_detailed_pay_older_item, null);
			EditText editText = (EditText) view.findViewById(R.id.edt_name);
			editText.setText(str);

			ImageButton btnAdd = (ImageButton)view.findViewById(R.id.ibut_add_user);
			btnAdd.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					clickedPosition = position;
					Intent intent = new Intent();
					intent.setClass(TicketDetailedPayActivity.this, AddUserFromMsgActivity.class);
					startActivityForResult(intent, REQUESTCODE_OLDER);
				}
			});

			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					hashMapOlder.put(position, s.toString());
				}


			});


			if(hashMapOlder.get(position) != null)
			{
				editText.setText(hashMapOlder.get(position));
			}

			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the calls in onPause so the analytics agent can time this screen.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		headerColor = (RelativeLayout) findViewById(R.id.header);
		String currentSkinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + currentSkinFileName);
		if(currentSkinFileName != null ){
			if("skin_1".equals(currentSkinFileName)){
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			}else if("skin_2".equals(currentSkinFileName)){
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			}else if("skin_3".equals(currentSkinFileName)){
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			}else if("skin_4".equals(currentSkinFileName)){
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			}else if("skin_5".equals(currentSkinFileName)){
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			} 
		}else {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		} 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
