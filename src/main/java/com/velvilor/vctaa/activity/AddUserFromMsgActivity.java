/*
 * Lets the user pick a text message from the SMS inbox and turn it into a companion's name, ID
 * number and phone, which are handed back to the calling activity. Tapping the import button loads
 * the inbox through SmsContentUtils into infos and lists it. Tapping a row fills the three fields
 * from that message's sender and body, and swaps the import button for the confirm button.
 * Confirming returns the field contents with result code 2 and closes the screen. The header
 * colour follows the saved skin name on creation and on every resume.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.SmsInfoBean;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.velvilor.vctaa.utils.SmsContentUtils;
import com.umeng.socialize.utils.Log;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddUserFromMsgActivity extends Activity{

	/**
	 * Content URI of the device's SMS inbox, parsed again each time the import button is pressed.
	 */
	public static final String SMS_URI_INBOX = "content://sms/inbox";
	private Button msgUser;
	private ListView listview;
	private LinearLayout msg;
	/**
	 * Messages loaded on the last import; the adapter reads it by position, so it must be filled
	 * before the adapter is attached.
	 */
	private List<SmsInfoBean> infos;
	private Button affirmUser;
	private EditText msgName;
	private EditText msgIdNunber;
	private EditText msgPhone;
	private Button mBtnRight;
	private ImageButton mBtnBack;
	private TextView mTxtHeaderName;
	private RelativeLayout headerColor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user_from_msg);
		
		
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
        mTxtHeaderName.setText("短信导入随行人");
        mBtnRight = (Button) findViewById(R.id.header_btn_right);
        mBtnRight.setVisibility(View.GONE);
        
        
        headerColor = (RelativeLayout)findViewById(R.id.header);
		
		// Maps skin_1 to skin_5 onto matching header colours; a null name falls back to skin_3,
		// and any other name leaves the layout's default background.
		String skinFileName=SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " +skinFileName);
		
			if (skinFileName!=null) {
				if("skin_1".equals(skinFileName)){
					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
				}else if("skin_2".equals(skinFileName)){
					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
				}else if("skin_3".equals(skinFileName)){
					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
				}else if("skin_4".equals(skinFileName)){
					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
				}else if("skin_5".equals(skinFileName)){
					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
				}
		}else{
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}
		
		
		// Same view as found above; the back button just closes the screen without setting a
		// result.
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		msgName = (EditText) findViewById(R.id.add_txt_name);
		msgIdNunber = (EditText) findViewById(R.id.add_txt_idnumber);
		msgPhone = (EditText) findViewById(R.id.add_txt_phone);
		
		msg = (LinearLayout) findViewById(R.id.msg);
		msgUser = (Button) findViewById(R.id.btn_add_user_msg);
		// Each press reloads the inbox and builds a fresh adapter, so the list includes messages
		// received since the last press.
		msgUser.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(SMS_URI_INBOX);  
				SmsContentUtils sc = new SmsContentUtils(AddUserFromMsgActivity.this, uri);
				infos = sc.getSmsInfo();
				
				// The first message is logged only when the list has one, since get(0) on an empty
				// list would throw.
				if (!infos.isEmpty()) {
					Log.i("获取的短信信息", "短信信息======》"+infos.get(0).toString());
				}
				
				listview = (ListView) findViewById(R.id.sms_ListView);
				listview.setAdapter(new SmsListAdapter(AddUserFromMsgActivity.this));
				// The list container becomes visible only after its adapter is set.
				msg.setVisibility(View.VISIBLE);
			}
				
		});
		
		affirmUser = (Button) findViewById(R.id.btn_affirm_user_msg);
		affirmUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", msgName.getText().toString());
				intent.putExtra("idnumber", msgIdNunber.getText().toString());
				intent.putExtra("phone", msgPhone.getText().toString());
				
				// Result code 2 with extras name, idnumber and phone; the values are whatever the
				// fields hold, including empty text or hand edits.
				setResult(2, intent);
				finish();
			}
		});
		
	}
	
	/**
	 * Binds rows straight from infos by position, so getItem and getItemId return placeholders
	 * that the rows never use.
	 */
	class SmsListAdapter extends BaseAdapter {

		private LayoutInflater layoutinflater;
		
		
		
		public SmsListAdapter(Context c) {
			layoutinflater = LayoutInflater.from(c);
		}


		@Override
		public int getCount() {
			// Reads infos on each call, so the count follows the list loaded on the last import.
			return infos.size();
		}


		@Override
		public Object getItem(int position) {
			
			return null;
		}


		@Override
		public long getItemId(int position) {
			
			return 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			// Inflates a row only when none is recycled and caches its views in a ViewHolder tag,
			// so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = layoutinflater.inflate(R.layout.smsitem, null);
				viewHolder = new ViewHolder();
				viewHolder.body = (TextView) convertView.findViewById(R.id.txt_body);
				viewHolder.phone = (TextView)convertView.findViewById(R.id.txt_phone);
				viewHolder.linlay_sms=(LinearLayout)convertView.findViewById(R.id.linlay_sms);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.body.setText(infos.get(position).getSmsbody());
			viewHolder.phone.setText(infos.get(position).getPhoneNumber());
			// Copied into finals so the click listener captures this row's values, not whatever a
			// recycled view shows later.
			final String phone=infos.get(position).getPhoneNumber();
			final String body=infos.get(position).getSmsbody();
			//绑定点击事件
			viewHolder.linlay_sms.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					msgPhone.setText(phone);
					//切分字符串，提取数字身份证号码
				
					msgIdNunber.setText(getNumbers(body));
					//切分字符串，分离中文姓名
				
					msgName.setText(splitNotNumber(body));
					
					// After a pick, the confirm button replaces the import button, and nothing
					// shown here makes the import button visible again.
					affirmUser.setVisibility(View.VISIBLE);
					msgUser.setVisibility(View.GONE);
				}
			});
			return convertView;
		}
		
		public class ViewHolder {
			TextView body;
			TextView phone;
			LinearLayout linlay_sms;
		}
		
	}
	
	/**
	 * 从字符串中提取第一段数字，作为身份证号码
	 * **/
	public String  getNumbers(String content) {
		// Returns the first run of digits in the text, or an empty string when there is none; the
		// loop returns on the first find. For "abc 12345 x 678" it yields "12345".
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			return matcher.group(0);
		}
		return "";
	}
	
	
	/**
	 * 从字符串中提取姓名，切割出来
	 * **/
	public  String splitNotNumber(String content) {  
	    // Returns the first run of non-digit characters, spaces and punctuation included, or an
	    // empty string. For "abc 12345 x 678" it yields "abc " with its trailing space. A body
	    // that starts with a digit yields the non-digit text after the first digit run.
	    Pattern pattern = Pattern.compile("\\D+");  
	    Matcher matcher = pattern.matcher(content);  
	    while (matcher.find()) {  
	        return matcher.group(0);
	    }  
	    return "";  
	}
	
	@Override
    protected void onResume() {
            super.onResume();
            // Repeats the header skin mapping from onCreate, so a skin changed on another screen
            // shows when this one returns to the front.
            headerColor = (RelativeLayout)findViewById(R.id.header);
    		
    		String skinFileName=SkinConfigManagerUtils.getInstance(this).getSkinFileName();
    		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " +skinFileName);
    		
    			if (skinFileName!=null) {
    				if("skin_1".equals(skinFileName)){
    					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
    				}else if("skin_2".equals(skinFileName)){
    					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
    				}else if("skin_3".equals(skinFileName)){
    					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
    				}else if("skin_4".equals(skinFileName)){
    					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
    				}else if("skin_5".equals(skinFileName)){
    					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
    				}
    		}else{
    			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
    		}
    }

}
