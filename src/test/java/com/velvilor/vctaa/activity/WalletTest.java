/*
 * Robolectric tests for the wallet, the withdrawal screen and its account picker, run against the
 * stub server's WalletApi. setUp logs in a fresh user with PassTest.login and keeps the WalletApi
 * handle; each test seeds trades with addTrade, drives the screens, and compares what they show
 * with the stub's balance and saved accounts. The withdrawal tests pass the picker's result back
 * to DrawMoneyActivity by hand with receiveResult, since each activity here runs on its own.
 * mainThreadRequests checks that the requests stayed off the main thread.
 */
package com.velvilor.vctaa.activity;

import static com.velvilor.vctaa.activity.PassTest.login;
import static com.velvilor.vctaa.activity.PassTest.next;
import static com.velvilor.vctaa.activity.PassTest.text;
import static com.velvilor.vctaa.activity.PassTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.ServerTest;
import com.velvilor.vctaa.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import stubserver.StubServer;
import stubserver.WalletApi;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ServerTest {
    StubServer.User user;
    WalletApi wallet;

    @Before
    public void setUp() {
        user = login("13800000002");
        wallet = server.api(WalletApi.class);
    }

    @Test
    public void walletShowsTheBalanceAndPagesTheHistory() throws Exception {
        // Eleven type 1 trades of 1.00 to 11.00 add up to 66.00; with 4.50 of type 5 added and
        // 20.00 of type 3 taken off, the balance shown is 66.00 + 4.50 - 20.00 = 50.50, and there
        // are 13 trades in all.
        for (int i = 1; i <= 11; i++) wallet.addTrade(user.id, "1", i + ".00");
        wallet.addTrade(user.id, "5", "4.50");
        wallet.addTrade(user.id, "3", "20.00");
        // The activity is only created here, so the watcher is in place before the balance text is
        // set.
        ActivityController<MyWalletActivity> screen = Robolectric.buildActivity(MyWalletActivity.class).create();
        MyWalletActivity a = screen.get();
        Thread[] balanceSetBy = new Thread[1];
        ((TextView) a.findViewById(R.id.my_wallet_spare_money)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                // Records the thread that last set the balance text.
                balanceSetBy[0] = Thread.currentThread();
            }
        });
        screen.start().postCreate(null).resume().visible();
        LinkedList<?> rows = a.mWalletHistoryList;
        // The first page holds 10 of the 13 trades, and the balance carries the full-width yen
        // sign.
        await(() -> rows.size() == 10 && "￥50.50".equals(text(a, R.id.my_wallet_spare_money)));
        assertEquals(Looper.getMainLooper().getThread(), balanceSetBy[0]);   // views are set on the UI thread
        assertEquals(View.GONE, a.findViewById(R.id.rl_tip).getVisibility());
        XListView list = (XListView) a.findViewById(R.id.xListView);
        // Rows are read through the adapter past the list's header views; the first is the newest
        // trade, the 20.00 withdrawal that left 50.50.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("提现金额", ((TextView) first.findViewById(R.id.txt_type)).getText().toString());
        assertEquals("-20.00", ((TextView) first.findViewById(R.id.txt_amount)).getText().toString());
        assertEquals("50.50", ((TextView) first.findViewById(R.id.txt_leave)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.txt_create_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("+4.50", ((TextView) second.findViewById(R.id.txt_amount)).getText().toString());

        // onLoadMore fetches the next page; each trade leaves a different balance, so 13 distinct
        // leave values show the 3 new rows repeat none of the first 10.
        a.onLoadMore();
        await(() -> rows.size() == 13);
        Set<String> leaves = new HashSet<>();
        for (Object row : rows) leaves.add((String) ((java.util.Map<?, ?>) row).get("leave"));
        assertEquals(13, leaves.size());
    }

    @Test
    public void aRefusedWalletStopsLoadingAndSaysWhy() throws Exception {
        // An expired token is refused: the screen shows the login toast, hides the tip and keeps
        // the list empty.
        prefs().edit().putString("token", "expired").commit();
        MyWalletActivity a = Robolectric.setupActivity(MyWalletActivity.class);
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.rl_tip).getVisibility());
        assertEquals(0, a.mWalletHistoryList.size());
    }

    @Test
    public void withdrawToANewAlipayAccount() throws Exception {
        wallet.addTrade(user.id, "5", "100.00");
        mainThreadRequests.set(0);
        DrawMoneyActivity d = Robolectric.setupActivity(DrawMoneyActivity.class);
        await(() -> "100.00".equals(text(d, R.id.txt_leave)));
        d.findViewById(R.id.linlay_accounts).performClick();
        // The account row starts the picker for a result; the intent is kept to hand the result
        // back later.
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(PassNameActivity.class.getName(), pick.getComponent().getClassName());

        PassNameActivity p = Robolectric.buildActivity(PassNameActivity.class, pick).setup().get();
        // The user has no saved account yet, so the list is empty.
        assertEquals(0, ((ListView) p.findViewById(R.id.listview)).getCount());
        p.findViewById(R.id.txt_add_pass_name).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.linlay_add_pass_name).getVisibility());
        type(p, R.id.edt_pass_id, "zhangsan@example.com");
        type(p, R.id.txt_name, "张三");
        type(p, R.id.edt_verif, "0");   // no code was sent yet
        p.findViewById(R.id.btn_save_pass_name).performClick();
        await(() -> "验证码不对,请核对后再次输入".equals(ShadowToast.getTextOfLatestToast()));
        // With the server unreachable the send fails with a toast; the next send succeeds and the
        // button starts its countdown.
        unreachable(() -> {
            p.findViewById(R.id.btn_sendMsg).performClick();
            await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        p.findViewById(R.id.btn_sendMsg).performClick();
        await(() -> text(p, R.id.btn_sendMsg).endsWith("秒后可重发"));
        String code = wallet.codes.get("13800000002");   // the SMS the user reads
        // A wrong code is still refused after a real one was sent: the dialog closes and the
        // screen stays open.
        type(p, R.id.edt_verif, "0");
        p.findViewById(R.id.btn_save_pass_name).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("验证码不对,请核对后再次输入", ShadowToast.getTextOfLatestToast());
        assertTrue(!p.isFinishing());
        type(p, R.id.edt_verif, code);
        p.findViewById(R.id.btn_save_pass_name).performClick();
        await(p::isFinishing);
        // Result code 2 carries the chosen account as passname, and a new picker then lists the
        // saved account.
        assertEquals(2, shadowOf(p).getResultCode());
        Intent picked = shadowOf(p).getResultIntent();
        assertEquals("zhangsan@example.com", picked.getStringExtra("passname"));
        ListView saved = (ListView) Robolectric.setupActivity(PassNameActivity.class).findViewById(R.id.listview);
        await(() -> saved.getCount() == 1);

        // The picker's result is handed to the withdrawal screen by hand, with the request intent
        // kept earlier.
        shadowOf(d).receiveResult(pick, 2, picked);
        assertEquals("zhangsan@example.com", text(d, R.id.txt_accounts));
        EditText amount = (EditText) d.findViewById(R.id.edt_draw_money);
        amount.setText("50");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Pressing done computes the amount paid out: 50 less the 2.00 fee gives 48.0.
        assertEquals("48.0", text(d, R.id.txt_real_money));
        d.findViewById(R.id.btn_draw_money).performClick();
        await(d::isFinishing);
        assertEquals("提现成功，请注意查收", ShadowToast.getTextOfLatestToast());
        assertEquals(MyWalletActivity.class.getName(), next(d));
        // The stub balance drops from 100.00 to 50.00, the full amount asked for, fee included.
        assertEquals(new BigDecimal("50.00"), wallet.balance(user.id));
        assertEquals(0, mainThreadRequests.get());
    }

    @Test
    public void anEmptyAmountOrAnUnreachableServerDoesNotCrashTheWithdrawal() throws Exception {
        DrawMoneyActivity d = Robolectric.setupActivity(DrawMoneyActivity.class);
        // The fee appearing shows the screen's data request has finished.
        await(() -> "2.00".equals(text(d, R.id.txt_handingfee)));
        EditText amount = (EditText) d.findViewById(R.id.edt_draw_money);
        // With an empty amount, done shows 0 less the 2.00 fee, -2.0, and the button refuses
        // anything below 10.00.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("-2.0", text(d, R.id.txt_real_money));
        d.findViewById(R.id.btn_draw_money).performClick();
        assertEquals("至少10.00才能提现", ShadowToast.getTextOfLatestToast());

        // With the server unreachable no fee arrives, so 50 is shown as 50.0 with nothing taken
        // off.
        unreachable(() -> {
            DrawMoneyActivity u = Robolectric.setupActivity(DrawMoneyActivity.class);
            await(() -> "数据请求失败请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
            type(u, R.id.edt_draw_money, "50");
            ((EditText) u.findViewById(R.id.edt_draw_money)).onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals("50.0", text(u, R.id.txt_real_money));
        });
    }

    @Test
    public void aSavedAccountIsPickedAndAWithdrawalPastTheBalanceIsRefused() throws Exception {
        // 30.00 of type 1 less 10.00 of type 2 leaves the 20.00 balance waited for below.
        wallet.addTrade(user.id, "1", "30.00");
        wallet.addTrade(user.id, "2", "10.00");
        // The account is stored straight in the stub, so the picker lists it.
        wallet.accounts.computeIfAbsent(user.id, k -> new java.util.ArrayList<>())
                .add(new java.util.HashMap<>(java.util.Map.of("account", "a@example.com", "name", "张三")));
        DrawMoneyActivity d = Robolectric.setupActivity(DrawMoneyActivity.class);
        await(() -> "20.00".equals(text(d, R.id.txt_leave)));
        d.findViewById(R.id.linlay_accounts).performClick();
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        PassNameActivity p = Robolectric.buildActivity(PassNameActivity.class, pick).setup().get();
        ListView accounts = (ListView) p.findViewById(R.id.listview);
        await(() -> accounts.getCount() == 1);
        // Clicking a row picks it at once and finishes the picker with result 2.
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.linlay_pass_name).performClick();
        assertTrue(p.isFinishing());
        assertEquals(2, shadowOf(p).getResultCode());
        shadowOf(d).receiveResult(pick, 2, shadowOf(p).getResultIntent());
        assertEquals("a@example.com", text(d, R.id.txt_accounts));

        // 5 is refused below the 10.00 minimum; 20.01 passes that check but exceeds the 20.00
        // balance and is refused with the stub balance unchanged; 15 then succeeds.
        type(d, R.id.edt_draw_money, "5");
        d.findViewById(R.id.btn_draw_money).performClick();
        assertEquals("至少10.00才能提现", ShadowToast.getTextOfLatestToast());
        type(d, R.id.edt_draw_money, "20.01");
        d.findViewById(R.id.btn_draw_money).performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!d.isFinishing());
        assertEquals(new BigDecimal("20.00"), wallet.balance(user.id));
        type(d, R.id.edt_draw_money, "15");
        d.findViewById(R.id.btn_draw_money).performClick();
        await(() -> "提现成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The stub takes the full 15 from 20.00, leaving 5.00.
        assertEquals(new BigDecimal("5.00"), wallet.balance(user.id));
    }
}
