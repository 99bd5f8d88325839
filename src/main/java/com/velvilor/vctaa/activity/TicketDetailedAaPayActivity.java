/*
 * Collects ticket-taker details for an AA prepaid ticket order and submits the order. Order
 * parameters come from the launching intent, and the taker's identity comes from the "Config"
 * preferences. When real-name entry is on, two lists of editable rows are built, one for
 * companions and one for older people, each sized by its count. The add-user button on a row
 * records its position in clickedPosition and opens a picker; onActivityResult writes the chosen
 * person into that row. The pay button validates every row, turns the rows into JSON array strings
 * and posts the order on a worker thread; the handler closes the progress dialog, and payMode
 * chooses the next screen.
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

/**
 * Holds the order values as strings and sends them back to the server unchanged; only the two
 * follow counts are parsed as numbers.
 */
public class TicketDetailedAaPayActivity extends Activity {

    private TextView mTxtHeaderName;
    private EditText editText;
    private Button mBtnRight;
    private ImageButton mBtnBack;
    /**
     * Shared by both adapters: the last add-user button pressed stores its row index here, and
     * onActivityResult uses it to find which row to fill.
     */
    private int clickedPosition;
    private RelativeLayout headerColor;
	private ListView listView,listViewOlder;
    public String mPrice = "";
    public String mTicketId = "";
    /**
     * "1" sends a successful order to WebViewAaPayActivity with the returned url; any other value
     * opens AaOrderActivity. It also stays "1" when the extras hold no "price" key.
     */
    public String mPayMode = "1";
    public String mOrderNumber = "";
    public String mpriceId = "";
    public String mtime = "";
    public String mfollowChildNum = "";
    public String mVipPrice = "";
    public String mFollowPrice = "";
    public String mOlderPrice = "";
    public String mChildPrice = "";
    /**
     * Read from the extra key "isReadName". When false, neither list is built, no rows are
     * checked, and "follows" and "followsOlder" are posted as empty strings.
     */
    public Boolean isRealName = true;
    public ProgressDialog myDialog = null;
    private RelativeLayout followMsg;
    /**
     * Both counts must hold decimal integers, because they are parsed to size the lists, to loop
     * over the rows and to build the JSON. If the extras hold no "price" key, they stay "0".
     */
    public String mFollowOlderNum = "0";
    public String mFollowNum = "0";
    private EditText etnameolder, etidnumberolder, etphoneolder;
    private EditText etname, etidnumber, etphone;
    /**
     * Request code 1 marks a pick for a companion row and 3 marks a pick for an older-person row.
     * The picker's result code 2 means a person was chosen.
     */
    private final int REQUESTCODE = 1, REQUESTCODE_OLDER = 3;
    private String name, idnumber, phone;
	/**
	 * Only the size of dataList matters: it holds one empty string per companion. hashMap keeps
	 * each row's name text by position, so a row view built again gets its text back.
	 */
	List<String> dataList = new ArrayList<String>();
	HashMap<Integer,String> hashMap = new HashMap<Integer, String>();
	/**
	 * Rebuilt on each pay click as a JSON array string such as [{...},{...}], or as "" when there
	 * are no companions.
	 */
	private String tempJson = "";

    List<String> dataListOlder = new ArrayList<String>();
    HashMap<Integer,String> hashMapOlder = new HashMap<Integer, String>();
    private String tempJsonOlder = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_detailed_pay);

        // These values are final so that the click listener and the worker thread can capture
        // them. passName and idNumber are also the first entry in the duplicate-name check.
        final SharedPreferences preferences = getSharedPreferences("Config", MODE_PRIVATE);
        final String mId = preferences.getString("uid", "");
        final String mToken = preferences.getString("token", "");
        final String mIdNumber = preferences.getString("idNumber", "");
        final String mPassPhone = preferences.getString("passPhone", "");
        final String mPassName = preferences.getString("passName", "");

		// 接收参数
		Bundle bundle = this.getIntent().getExtras();
		// Extras are read only when "price" is present; otherwise every field keeps its default.
		if(bundle != null && bundle.containsKey("price")){
			mPrice = bundle.getString("price");
			mTicketId = bundle.getString("ticketId");
            mOrderNumber = bundle.getString("orderNumber");
            mFollowOlderNum = bundle.getString("followOlderNum");
            mFollowNum = bundle.getString("followNum");
			mPayMode = bundle.getString("payMode");
            mpriceId = bundle.getString("priceId");
			isRealName = bundle.getBoolean("isReadName");
            mfollowChildNum = bundle.getString("followChildNum");
            mtime = bundle.getString("time");
            mVipPrice = bundle.getString("vip_price");
            mFollowPrice = bundle.getString("follow_price");
            mOlderPrice = bundle.getString("older_price");
            mChildPrice = bundle.getString("child_price");

		}

        if(isRealName){

            followMsg = (RelativeLayout) findViewById(R.id.follow_msg);
            // The follow message appears when either count is greater than one.
            if(Integer.valueOf(mFollowOlderNum) > 1 ||Integer.valueOf(mFollowNum) > 1) {
                followMsg.setVisibility(View.VISIBLE);
            }

            dataList = addData();
            listView = (ListView)findViewById(R.id.followsListView);
            adapter = new Adapter();
            listView.setAdapter(adapter);


            // Each row is measured at its natural size (measure(0,0) is unspecified) and the list
            // height is fixed to the total. This keeps every row attached as a child, which the
            // pay handler and onActivityResult rely on when they call getChildAt. For example, 3
            // rows of 100px with a 2px divider give 300 + 2*2 = 304.
            int totalHeight = 0;
            int len = Integer.parseInt(mFollowNum);
            for (int i = 0; i < len; i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);


            // Built the same way as the companion list, with its height fixed to hold every
            // older-person row.
            dataListOlder = addDataOlder();
            listViewOlder = (ListView)findViewById(R.id.followsOlderListView);
            adapterOlder = new AdapterOlder();
            listViewOlder.setAdapter(adapterOlder);

            int totalHeightOlder = 0;
            int lenOlder = Integer.parseInt(mFollowOlderNum);
            for (int i = 0; i < lenOlder; i++) {
                View listItem = adapterOlder.getView(i, null, listViewOlder);
                listItem.measure(0, 0);
                totalHeightOlder += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams paramsOlder = listViewOlder.getLayoutParams();
            paramsOlder.height = totalHeightOlder + (listViewOlder.getDividerHeight() * (adapterOlder.getCount() - 1));
            listViewOlder.setLayoutParams(paramsOlder);
        }

        //  填写取票人信息
        TextView mTxtName = (TextView)findViewById(R.id.txt_name);
        mTxtName.setText(mPassName);

        TextView mTxtIdnumber = (TextView)findViewById(R.id.txt_idnumber);
        mTxtIdnumber.setText(mIdNumber);

        TextView mTxtPhone = (TextView)findViewById(R.id.txt_phone);
        mTxtPhone.setText(mPassPhone);

		// （头部）初始控件
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("填写取票人信息");
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);

		// 头部 皮肤色
		headerColor = (RelativeLayout) findViewById(R.id.header);
		// Unknown skin names leave the header color as it is; a null name falls back to skin_3.
		// onResume applies the same mapping again, so a skin changed elsewhere shows when the user
		// returns.
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		if (skinFileName != null) {
			if ("skin_1".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			} else if ("skin_2".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			} else if ("skin_3".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			} else if ("skin_4".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			} else if ("skin_5".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			}

		} else {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}

        // 返回 按钮事件
        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        // 为ImageButton组件设置事件监听器
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();
            }
        });

        //  支付 AA预付
        TextView mTxtPayPrice = (TextView)findViewById(R.id.txt_payprice);
        mTxtPayPrice.setText("AA预付 ￥" + mPrice);

        // 提交 支付按钮事件
        Button mBtnPay = (Button)findViewById(R.id.btn_pay);
        System.out.println("======mPayMode"+mPayMode);
        if(("1".equalsIgnoreCase(mPayMode))) {
            mBtnPay.setText("提交订单");
        }else {
              mBtnPay.setText("提交订单");
        }

        mBtnPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any failed check clears flag, but the loops keep going. Several toasts can
                // appear together, and no request is sent.
                boolean flag = true;

                if(isRealName)
                {
                    ListView list = (ListView) findViewById( R.id.followsListView );
                    tempJson = "";
                    // The list starts with the taker from preferences, so a companion whose name
                    // or ID matches the taker is reported as a duplicate. Older people are never
                    // added to this list.
                    ArrayList<FollosPeopleBean> follosPeopleBeans = new ArrayList<FollosPeopleBean>();
                    FollosPeopleBean follosPeopleBean1 = new FollosPeopleBean();
                    follosPeopleBean1.setName(mPassName);
                    follosPeopleBean1.setIdnumber(mIdNumber);
                    follosPeopleBeans.add(follosPeopleBean1);

                    // 随行人信息循环
                    for (int i = 0; i < Integer.parseInt(mFollowNum); i++) {

                        // getChildAt(i) works for every row only because the list height was set
                        // to show them all.
                        FollosPeopleBean follosPeopleBean = new FollosPeopleBean();
                        LinearLayout layout = (LinearLayout) list.getChildAt(i);
                        etname = (EditText) layout.findViewById(R.id.edt_name);
                        etidnumber = (EditText) layout.findViewById(R.id.edt_idnumber);
                        etphone = (EditText) layout.findViewById(R.id.edt_phone);

                        follosPeopleBean.setName(etname.getText().toString());
                        follosPeopleBean.setIdnumber(etidnumber.getText().toString());
                        follosPeopleBeans.add(follosPeopleBean);

                        // Each row is added with a leading comma, and JSONObject.quote escapes the
                        // values. Two rows give ",{..},{..}"; the wrap step below removes the
                        // first comma to give "[{..},{..}]".
                        tempJson = tempJson + ",{\"idnumber\":" + JSONObject.quote(etidnumber.getText().toString()) + ","
                                + "\"name\"" + ":" + JSONObject.quote(etname.getText().toString()) + ","
                                + "\"" + "phone" + "\":" + JSONObject.quote(etphone.getText().toString()) + "}";

                        // A companion needs a name. The ID and phone are optional, but they are
                        // checked when they are not blank.
                        if ("".equalsIgnoreCase(etname.getText().toString().trim())) {
                            Toast.makeText(TicketDetailedAaPayActivity.this, "请输入第" + (i + 1) + "个取票人姓名", Toast.LENGTH_SHORT).show();
                            flag = false;
                        }
                        // A non-blank ID must pass IDCard.verify after trimming.
                        if (!"".equalsIgnoreCase(etidnumber.getText().toString().trim())
                                && !new IDCard().verify(etidnumber.getText().toString().trim())) {
                            Toast.makeText(TicketDetailedAaPayActivity.this, "请核对第" + (i + 1) + "个取票人身份证号", Toast.LENGTH_SHORT).show();
                            flag = false;
                        }
                        if (!"".equalsIgnoreCase(etphone.getText().toString().trim())
                                && !isPhone(etphone.getText().toString().trim())) {
                            Toast.makeText(TicketDetailedAaPayActivity.this, "请核对第" + (i + 1) + "个取票人手机号", Toast.LENGTH_SHORT).show();
                            flag = false;
                        }

                    }
                    //随行人信息效验
                    for (int i = follosPeopleBeans.size()-1; i >= 0; i--) {
                        // Compares each pair (i, j) with j < i, so every matching pair adds its
                        // own toast. Names are compared exactly and without trimming, so two blank
                        // names also count as duplicates.
                        for (int j = 0; j < i; j++) {
                            if (follosPeopleBeans.get(i).getName().equals(follosPeopleBeans.get(j).getName())) {
                                Toast.makeText(TicketDetailedAaPayActivity.this, "您输入随行人姓名重复，请核对后重新输入", Toast.LENGTH_SHORT).show();
                                flag = false;
                            }
                            // Blank IDs are skipped, so several companions may leave the ID empty.
                            if (!"".equals(follosPeopleBeans.get(i).getIdnumber()) && follosPeopleBeans.get(i).getIdnumber().equals(follosPeopleBeans.get(j).getIdnumber())) {
                                Toast.makeText(TicketDetailedAaPayActivity.this, "您输入随行人身份证号重复，请核对后重新输", Toast.LENGTH_SHORT).show();
                                flag = false;
                            }
                        }
                    }

                    // The wrap needs at least one row; with a count of 0 the string is reset to
                    // "".
                    if (Integer.parseInt(mFollowNum)>0) {
                        tempJson = "[" + tempJson.substring(1, tempJson.length()) + "]";
                    }else
                    {
                        tempJson = "";
                    }
                    System.out.println("组合后的JSON="+tempJson);




                    // 老人信息循环
                    ListView listOlder = (ListView) findViewById( R.id.followsOlderListView );
                    // Older-person rows are read in the same way, but all three fields are
                    // required and checked. A failure here clears flag without any toast.
                    tempJsonOlder = "";
                    for (int i = 0; i < Integer.parseInt(mFollowOlderNum); i++) {
                        LinearLayout layout = (LinearLayout) listOlder.getChildAt(i);
                        etnameolder = (EditText) layout.findViewById(R.id.edt_name);
                        etidnumberolder = (EditText) layout.findViewById(R.id.edt_idnumber);
                        etphoneolder = (EditText) layout.findViewById(R.id.edt_phone);

                       tempJsonOlder = tempJsonOlder + ",{\"idnumber\":" + JSONObject.quote(etidnumberolder.getText().toString()) + ","
                                   + "\"name\"" + ":" + JSONObject.quote(etnameolder.getText().toString()) + ","
                                   + "\"" + "phone" + "\":" + JSONObject.quote(etphoneolder.getText().toString()) + "}";

                        if ("".equalsIgnoreCase(etnameolder.getText().toString().trim())) {
                            flag = false;
                        }
                        if ("".equalsIgnoreCase(etidnumberolder.getText().toString().trim())) {
                            flag = false;
                        }else if(!new IDCard().verify(etidnumberolder.getText().toString().trim())){
                            flag = false;
                        }
                        if ("".equalsIgnoreCase(etphoneolder.getText().toString().trim())) {
                            flag = false;
                        }else if (!isPhone(etphoneolder.getText().toString().trim())){
                            flag = false;
                        }

                    }

                    // The older-person rows are wrapped into an array in the same way, or left as
                    // "" when there are none.
                    if (Integer.parseInt(mFollowOlderNum)>0) {
                        tempJsonOlder = "[" + tempJsonOlder.substring(1, tempJsonOlder.length()) + "]";
                    }else
                    {
                        tempJsonOlder = "";
                    }
                    System.out.println("组合后的老人JSON="+tempJsonOlder);

                }

                // 所有表单数据通过验证提交后台
                if(flag == true){

                    // The dialog is shown on the UI thread before the worker starts. After the
                    // try/catch, the worker always sends message 0, so the dialog is dismissed on
                    // success, on a server error and on an exception.
                    myDialog = ProgressDialog.show(TicketDetailedAaPayActivity.this, "", "正在提交支付...");
                    new Thread() {
                        @Override
                        public void run() {
                            // All values are posted as strings, including the two JSON array
                            // strings built above.
                            Map<String, String>params = new HashMap<String, String>();
                            params.put("uid", mId);
                            params.put("token", mToken);
                            params.put("follow_count_n", mFollowNum);
                            params.put("ticketId", mTicketId);
                            params.put("total_price", mPrice);
                            params.put("priceId", mpriceId);
                            params.put("vip_price", mVipPrice);
                            params.put("follow_price", mFollowPrice);
                            params.put("older_price", mOlderPrice);
                            params.put("child_price", mChildPrice);
                            params.put("play_time", mtime);
                            params.put("follow_count_older", mFollowOlderNum);
                            params.put("follow_count_child", mfollowChildNum);
                            params.put("follows", tempJson);
                            params.put("followsOlder", tempJsonOlder);

                            try {
                                // A blocking network call, which is why it runs on the worker
                                // thread and not on the UI thread.
                                String jsonData = HttpUtils.post("https://api.example/v2/AApay/createOrder", params);
                                Log.i("Aa拼单", "------------->" + jsonData);
                                if (jsonData.toString().trim() != "".toString().trim()) {
                                    Gson gson = new Gson();
                                    OrderPayBean user = gson.fromJson(jsonData, OrderPayBean.class);
                                    // The tag is compared without regard to case. Any other tag
                                    // shows the server's error text.
                                    if("SUCCESS".equalsIgnoreCase(user.getTag())) {

                                        if("1".equalsIgnoreCase(mPayMode)) {
                                            Intent intent = new Intent();
                                            intent.putExtra("url", user.getUrl());
                                            intent.setClass(getBaseContext(), WebViewAaPayActivity.class);
                                            // The new activity is started from the base context
                                            // and not from this activity, so the intent needs
                                            // FLAG_ACTIVITY_NEW_TASK.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getBaseContext().startActivity(intent);
                                            finish();

                                        } else {

                                            // 手动暂支付页面请返回到订单列表页面
                                            Intent intent = new Intent();
                                            intent.setClass(getBaseContext(), AaOrderActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getBaseContext().startActivity(intent);
                                            finish();
                                        }

                                    } else {
                                        // The error is copied into a final local so the Runnable
                                        // can show it. The Toast is posted to the UI thread
                                        // because this code runs on the worker thread.
                                        final String error = user.getError();
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(TicketDetailedAaPayActivity.this, error, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                // Network failures and JSON parse failures both end here and show
                                // the same retry message.
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(TicketDetailedAaPayActivity.this, "数据请求失败请稍候重试", Toast.LENGTH_SHORT).show();
                            }
                                });
                            }
                            // 请求处理完后关闭加载框
                            handler.sendEmptyMessage(0);
                        }
                    }.start();
                }
            }
        });
	}

    // 关闭等待框
    private Handler handler = new Handler() {
        // The Handler is created on the main thread when the activity is built, so this dismiss
        // runs there. It relies on myDialog having been set before the worker started.
        @Override
        public void handleMessage(Message msg) {
            myDialog.dismiss();
        }
    };

	/**
	 * matches() checks the whole string: a 1 followed by exactly ten digits, eleven digits in all.
	 * "13800000000" passes; a "+86" prefix or any spaces fail.
	 */
	public static boolean isPhone(String phone) {
	    Pattern pattern = Pattern.compile("1[0-9]{10}");
	    Matcher matcher = pattern.matcher(phone);
	    return matcher.matches();
	}

	/**
	 * Supplies the companion rows. Each row has a name, ID and phone field and a button that opens
	 * AddUserFromMsgActivity.
	 */
	class Adapter extends BaseAdapter{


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

		/**
		 * convertView is ignored and a fresh row is inflated each time. Only the name text
		 * survives a rebuild, through hashMap; the ID and phone fields are not saved.
		 */
		@SuppressLint("ViewHolder")
        @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String item = dataList.get(position);
			View view = LayoutInflater.from(getApplication()).inflate(R.layout.activity_ticket_detailed_pay_item, null);
			EditText editText = (EditText) view.findViewById(R.id.edt_name);
			ImageButton addUser = (ImageButton)view.findViewById(R.id.ibut_add_user);
			addUser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Remembers which row asked, because the result comes back later through
                    // onActivityResult.
                    clickedPosition = position;
                    Intent intent = new Intent();
                    intent.setClass(TicketDetailedAaPayActivity.this,
                            AddUserFromMsgActivity.class);
                    startActivityForResult(intent, REQUESTCODE);
                }
            });

			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}

				@Override
                public void afterTextChanged(Editable s) {
                    // Stores the text by position, including text set from code, so names filled
                    // from the picker are kept too.
                    hashMap.put(position , s.toString());
				}
			});
			// The listener is added before setText, so restoring the text calls afterTextChanged
			// again with the same value.
			if (hashMap.get(position) != null) {
				editText.setText(hashMap.get(position));
			}
			return view;
		}

	}

	/**
	 * Same as Adapter but for older-person rows, with its own text map and request code 3.
	 */
	class AdapterOlder extends BaseAdapter{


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

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String item = dataListOlder.get(position);
            View view = LayoutInflater.from(getApplication()).inflate(R.layout.activity_ticket_detailed_pay_older_item, null);
            EditText editText = (EditText) view.findViewById(R.id.edt_name);
            // Sets the placeholder from dataListOlder, which is always an empty string, before any
            // saved text is restored.
            editText.setText(item);
            ImageButton addUser = (ImageButton)view.findViewById(R.id.ibut_add_user);
            addUser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickedPosition = position;
                    Intent intent = new Intent();
                    intent.setClass(TicketDetailedAaPayActivity.this,
                            AddUserFromMsgActivity.class);
                    startActivityForResult(intent, REQUESTCODE_OLDER);
                }
            });

            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {}

                @Override
                public void afterTextChanged(Editable s) {
                    hashMapOlder.put(position , s.toString());
                }
            });
            if (hashMapOlder.get(position) != null) {
                editText.setText(hashMapOlder.get(position));
            }
            return view;
        }

    }






	/**
	 * Creates one empty placeholder per companion. The adapter's count comes from the size of this
	 * list.
	 */
	private List<String> addData(){
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < Integer.parseInt(mFollowNum); i++) {
			list.add("");
		}
		return list;
	}

    /**
     * Creates one empty placeholder per older person for AdapterOlder.
     */
    private List<String> addDataOlder(){
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < Integer.parseInt(mFollowOlderNum); i++) {
            list.add("");
        }
        return list;
    }

    private Adapter adapter;
    private AdapterOlder adapterOlder;


	/**
	 * First finds the EditTexts of the clicked row in the list that matches the request code and
	 * keeps them in the shared fields. They are filled only when the result code is 2. The pay
	 * handler also writes these fields, so this lookup must run again on every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE) {
		      		ListView list = (ListView) findViewById( R.id.followsListView );
                    LinearLayout layout = (LinearLayout) list.getChildAt(clickedPosition);
                    etname = (EditText) layout.findViewById(R.id.edt_name);
                    etidnumber = (EditText) layout.findViewById(R.id.edt_idnumber);
                    etphone = (EditText) layout.findViewById(R.id.edt_phone);
		}
		if (requestCode == REQUESTCODE_OLDER) {
        ListView view = (ListView) findViewById( R.id.followsOlderListView );
        LinearLayout layout1 = (LinearLayout) view.getChildAt(clickedPosition);
        etnameolder = (EditText) layout1.findViewById(R.id.edt_name);
        etidnumberolder = (EditText) layout1.findViewById(R.id.edt_idnumber);
        etphoneolder = (EditText) layout1.findViewById(R.id.edt_phone);
		}

		// Other result codes, such as a cancel, leave the row unchanged. Setting the name fires
		// that row's TextWatcher, which also updates the matching text map.
		if (resultCode == 2) {
			// 获取选择返回参数存储临时
            if(requestCode == REQUESTCODE){
                name = data.getStringExtra("name");
                idnumber = data.getStringExtra("idnumber");
                phone = data.getStringExtra("phone");

                // 设置临时参数到存储界面
                etname.setText(name);
                etidnumber.setText(idnumber);
                etphone.setText(phone);
            }
            if(requestCode == REQUESTCODE_OLDER){
                name = data.getStringExtra("name");
                idnumber = data.getStringExtra("idnumber");
                phone = data.getStringExtra("phone");

                // 设置临时参数到存储界面
                etnameolder.setText(name);
                etidnumberolder.setText(idnumber);
                etphoneolder.setText(phone);
            }
		}
	}


    /**
     * The page start recorded here is paired with onPageEnd in onPause under the same
     * "SplashScreen" label. The header skin is applied again on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长

        // 头部 皮肤色
        headerColor = (RelativeLayout) findViewById(R.id.header);
        String skinFileName = SkinConfigManagerUtils.getInstance(TicketDetailedAaPayActivity.this).getSkinFileName();
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
        if (skinFileName != null) {
            if ("skin_1".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
            } else if ("skin_2".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
            } else if ("skin_3".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
            } else if ("skin_4".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
            } else if ("skin_5".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
            }
        } else {
            headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }
    }

    /**
     * Ends the page record and the session timing that onResume began.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

}
