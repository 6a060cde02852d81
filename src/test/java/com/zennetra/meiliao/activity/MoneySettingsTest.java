/*
 * Exercises the money and settings screens under Robolectric against the local Backend server.
 * Most tests log in a seed member, open an activity with open, tap its views, and check toasts,
 * dialogs, started intents, and server data fetched directly with get. A screen that starts
 * another is followed by passing the intent returned by started to open, so recharge, pay type and
 * web page run as a chain. Tests that change shared seed data set it back at the end: the privacy
 * switch, call settings and the release version.
 */
package com.zennetra.meiliao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.meiliao.AppTest;
import com.zennetra.meiliao.Backend;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.entity.CallEntity;
import com.zennetra.meiliao.sqlite.DbDataOperation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Recharge, withdraw, rules, privacy, call settings, feedback, update check. */
public class MoneySettingsTest extends AppTest {
	/**
	 * Text colour of a selected option button; the privacy and call-setting tests compare against
	 * it.
	 */
	private static final int ON = Color.parseColor("#ffECD41E");
	/**
	 * Base of the pay API; callers append an action and the session parameters.
	 */
	private static final String PAY = "http://127.0.0.1:" + Backend.PORT + "/adr/pay.php?ac=";

	private static JSONObject get(String url) throws Exception {
		return new JSONObject(BaseActivity.httpRequest(url));
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		// setup runs the lifecycle up to resume; intent may be null for screens that need no
		// extras.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static Intent started(Activity a, Class<?> c) {
		// Asserts the class of the next started intent and returns the intent, so it can be opened
		// in turn.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static Dialog dialog() {
		// The latest dialog of any kind, which covers the custom dialogs used by the withdraw
		// screen.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void rechargeOpensThePayPageOfTheChosenTypeAndAddsNoRoses() throws Exception {
		BaseApplication app = login("13800000007");
		String session = "&type=" + app.AppHash + "&uid=" + app.AppUid;
		// The rose count before the test, to show at the end that opening the pay page adds none.
		int roses = get(PAY + "getMyFort" + session).getJSONObject("data").getInt("rose");
		JSONArray items = get(PAY + "getPayItem" + session).getJSONArray("data");

		PaytopActivity top = open(PaytopActivity.class, null);
		flush();
		// Row i is visible only if the server returned an item with id "v"+(i+1). Example: items
		// v1 and v2 make rows 1 and 2 visible.
		int[] rows = {R.id.tv_pay1, R.id.tv_pay2, R.id.tv_pay3, R.id.tv_pay4, R.id.tv_pay5, R.id.tv_pay6};
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.length; i++) {
			if (top.findViewById(rows[i]).getVisibility() == View.VISIBLE) {
				shown.add("v" + (i + 1));
			}
		}
		List<String> returned = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++) {
			returned.add(items.getJSONObject(i).getString("id"));
		}
		assertEquals(returned, shown);
		TextView v2 = top.findViewById(R.id.tv_pay2);
		// Row 2 shows the num and price of the item at index 1.
		assertTrue(v2.getText().toString().matches("购买" + items.getJSONObject(1).getString("num") + "朵玫瑰.*￥"
				+ items.getJSONObject(1).getString("price")));
		v2.performClick();
		Intent toPay = started(top, PayActivity.class);
		assertEquals("v2", toPay.getStringExtra("type"));

		PayActivity pay = open(PayActivity.class, toPay);
		flush();
		JSONArray types = get(PAY + "getPayType" + session).getJSONArray("data");
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < types.length(); i++) {
			labels.add(types.getJSONObject(i).getString("list" + types.getJSONObject(i).getString("id")));
		}
		// Option texts are read from the parent of tv_pay1. The first text is skipped, and the
		// rest must equal each type's label stored under "list"+id; for example, type id 1 keeps
		// its label at "list1".
		List<String> options = texts((View) pay.findViewById(R.id.tv_pay1).getParent());
		assertEquals(labels, options.subList(1, options.size()));
		pay.findViewById(R.id.tv_pay1).performClick();
		Intent toInfo = started(pay, PayInfoActivity.class);
		// The first pay type passes its link on and keeps the item type v2.
		assertEquals(types.getJSONObject(0).getString("link"), toInfo.getStringExtra("link"));
		assertEquals("v2", toInfo.getStringExtra("type"));

		PayInfoActivity info = open(PayInfoActivity.class, toInfo);
		String url = shadowOf((WebView) info.findViewById(R.id.baseweb_webview)).getLastLoadedUrl();
		// The WebView loads the link with &item=v2 appended.
		assertEquals(toInfo.getStringExtra("link") + "&item=v2", url);
		String page = BaseActivity.httpRequest(url);
		// Fetching the page directly shows an unpaid order for 60 roses, and the server's rose
		// count is unchanged.
		assertTrue(page, page.contains("未支付") && page.contains("购买60朵玫瑰"));
		assertEquals(roses, get(PAY + "getMyFort" + session).getJSONObject("data").getInt("rose"));
		info.findViewById(R.id.bt_bak).performClick();
		assertTrue(info.isFinishing());
	}

	/** Types text into a payee field and confirms it by tapping the background. */
	private void enter(WithdrawMoneyActivity a, int field, String text) {
		((EditText) a.findViewById(field)).setText(text);
		// Tapping the background layout is what commits the field and triggers its check or
		// confirmation.
		a.findViewById(R.id.RelativeLayout).performClick();
	}

	/** Clicks the confirm button of the latest dialog and runs what it starts. */
	private void confirm(int button) {
		// flush lets any request the button starts finish before the caller asserts.
		dialog().findViewById(button).performClick();
		flush();
	}

	/** Enters an amount into the exchange / withdraw dialog of button and confirms it. */
	private void amount(WithdrawMoneyActivity a, int button, String n) {
		a.findViewById(button).performClick();
		((EditText) dialog().findViewById(R.id.de_text1)).setText(n);
		confirm(R.id.bt_yes);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void withdrawSavesThePayeeExchangesAndSendsTheRequestWithTheSmsCode() throws Exception {
		BaseApplication app = login("13800000006");
		ContentResolver resolver = app.getContentResolver();
		DbDataOperation.updateCall(resolver, 1, "13800000006", "123456", 99, 99, 99);
		WithdrawMoneyActivity a = open(WithdrawMoneyActivity.class, null);
		flush();
		// This seed member starts with 100 roses and earnings of 150.0.
		assertTrue(text(a, R.id.wi_text1), text(a, R.id.wi_text1).startsWith("您拥有玫瑰:100朵"));
		assertEquals("您的收益￥150.0元", text(a, R.id.wi_text2));

		// The account must be a mobile number or an email.
		enter(a, R.id.wi_ed_text4, "abc");
		assertEquals("您的支付宝账号格式不正确,手机或者邮箱", toast());
		// A valid account asks for confirmation, and bt_delete confirms it.
		enter(a, R.id.wi_ed_text4, "xue@example.com");
		assertEquals("请确认您的支付宝账号:xue@example.com", ((TextView) dialog().findViewById(R.id.de_text)).getText().toString());
		confirm(R.id.bt_delete);
		// Referrer 10006 is refused and 10001 accepted.
		enter(a, R.id.wi_ed_text5, "10006");
		assertEquals("推荐人ID不能大于自己的ID", toast());
		enter(a, R.id.wi_ed_text5, "10001");
		confirm(R.id.bt_delete);
		enter(a, R.id.wi_ed_text3, "王小雪");
		confirm(R.id.bt_delete);
		// After the three confirmations the server holds the name, account and referrer id.
		JSONObject saved = get(PAY + "getMyFort&type=" + app.AppHash + "&uid=" + app.AppUid).getJSONObject("data");
		assertEquals("王小雪 xue@example.com 10001", saved.getString("username") + " " + saved.getString("account") + " " + saved.getString("sid"));

		// 101 is more than the 100 roses held. The refused dialog stays open, so it is dismissed
		// by hand.
		amount(a, R.id.wi_bnt_dhrmb, "101");
		assertEquals("您兑换的数量不能大于当前的数量", toast());
		dialog().dismiss();
		// Exchanging 10 roses raises earnings by 5.0, from 150.0 to 155.0, so each rose is worth
		// 0.5 here.
		amount(a, R.id.wi_bnt_dhrmb, "10");
		assertTrue(text(a, R.id.wi_text1).startsWith("您拥有玫瑰:90朵"));
		assertEquals("您的收益￥155.0元", text(a, R.id.wi_text2));

		// 99 is below the minimum of 100 and 156 is above the 155.0 held; only 100 gets through to
		// the SMS step.
		amount(a, R.id.wi_bnt_shenqingtixian, "99");
		assertEquals("提现的金额需大于等于100元", toast());
		dialog().dismiss();
		amount(a, R.id.wi_bnt_shenqingtixian, "156");
		assertEquals("您提现的金额不能大于当前的金额", toast());
		dialog().dismiss();
		amount(a, R.id.wi_bnt_shenqingtixian, "100");
		Dialog code = dialog();
		// The code dialog shows this member's phone with its middle digits masked.
		assertTrue(((TextView) code.findViewById(R.id.de_text0)).getText().toString().endsWith("138*****006"));
		TextView resend = code.findViewById(R.id.de_code);
		// The resend countdown starts at 59 and reads 57 after two seconds of main-looper time.
		// The button stays disabled while it counts.
		assertEquals("重发验证码(59)", resend.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("重发验证码(57)", resend.getText().toString());
		assertFalse(resend.isEnabled());
		((EditText) code.findViewById(R.id.de_text1)).setText(Backend.smsCode("13800000006"));
		confirm(R.id.bt_yes);
		assertEquals("提现成功", toast());
		// Earnings drop by the 100 withdrawn: 155.0 − 100 = 55.0.
		assertEquals("您的收益￥55.0元", text(a, R.id.wi_text2));

		// reopened: the saved payee fields are locked
		WithdrawMoneyActivity again = open(WithdrawMoneyActivity.class, null);
		flush();
		EditText name = again.findViewById(R.id.wi_ed_text3);
		assertEquals("您的收款姓名:王小雪", name.getHint().toString());
		// Once saved, a payee field shows its value in the hint and can no longer be focused.
		assertFalse(name.isFocusable());
		again.findViewById(R.id.wi_bnt_tixianjilu).performClick();
		WithdrawMoneyLogActivity log = open(WithdrawMoneyLogActivity.class, started(again, WithdrawMoneyLogActivity.class));
		flush();
		ListView list = log.findViewById(R.id.xListView);
		// The log has one row for the withdrawal, still under review.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_info)).getText().toString().contains("申请提现100元"));
	}

	@Test
	public void withdrawTakesTapsBeforeItsInfoArrivesAndChecksAMobileAccountAndALongReferrer() throws Exception {
		login("13800000007");
		WithdrawMoneyActivity a = open(WithdrawMoneyActivity.class, null);
		// A background tap before flush, while the screen's info is still loading, must not break
		// the later checks.
		a.findViewById(R.id.RelativeLayout).performClick();
		flush();
		enter(a, R.id.wi_ed_text4, "17712345678");
		assertEquals("请确认您的支付宝账号:17712345678", ((TextView) dialog().findViewById(R.id.de_text)).getText().toString());
		// bt_no declines the account confirmation.
		confirm(R.id.bt_no);
		// A referrer as long as a phone number is refused as greater than the member's own ID.
		enter(a, R.id.wi_ed_text5, "13800000006");
		assertEquals("推荐人ID不能大于自己的ID", toast());
	}

	@Test
	public void rulesAndMemberGroupsShowTheirHtmlTexts() {
		ExprActivity expr = open(ExprActivity.class, null);
		UsergroupActivity groups = open(UsergroupActivity.class, null);
		// One flush loads the texts for both screens.
		flush();
		assertEquals("魅力值：每收到1朵玫瑰增加1点魅力。", text(expr, R.id.tv_expr1).trim());
		assertTrue(text(expr, R.id.tv_expr2).startsWith("收益：玫瑰可按当前兑换价兑换为收益"));
		assertEquals("白银会员", text(groups, R.id.viptitle2));
		assertEquals("聊天玫瑰九折", text(groups, R.id.vipcontent2).trim());
		assertEquals("钻石会员", text(groups, R.id.viptitle4));
	}

	@Test
	public void privacySwitchIsKeptByTheServer() throws Exception {
		login("13800000006");
		HideActivity hide = open(HideActivity.class, null);
		// bt_yes switches privacy on, and the server keeps it: a fresh login reports AppPrivacy 1.
		hide.findViewById(R.id.bt_yes).performClick();
		flush();
		assertEquals("提交成功", toast());
		BaseApplication app = login("13800000006");
		assertEquals(1, app.AppPrivacy);
		HideActivity reopened = open(HideActivity.class, null);
		// The reopened screen marks yes as selected and not no.
		assertEquals(ON, ((Button) reopened.findViewById(R.id.bt_yes)).getCurrentTextColor());
		assertFalse(ON == ((Button) reopened.findViewById(R.id.bt_no)).getCurrentTextColor());
		// back to visible, as the seed has it
		reopened.findViewById(R.id.bt_no).performClick();
		flush();
		assertEquals(0, login("13800000006").AppPrivacy);
	}

	@Test
	public void callSettingsAreKeptInTheCallsetTable() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Row 1 is set to all on before the test. No login is needed: these settings live only in
		// the local callset table.
		DbDataOperation.updateCall(resolver, 1, null, null, 1, 1, 1);
		CallSetActivity set = open(CallSetActivity.class, null);
		// Each tap writes the table at once, with no flush needed.
		set.findViewById(R.id.bt_shengyingno).performClick();
		set.findViewById(R.id.bt_zhendongno).performClick();
		CallEntity row = DbDataOperation.getCall(resolver).get(0);
		// Sound and shake are now off and video is unchanged.
		assertEquals("0 0 1", row.getSound() + " " + row.getShake() + " " + row.getVideo());
		CallSetActivity reopened = open(CallSetActivity.class, null);
		assertEquals(ON, ((Button) reopened.findViewById(R.id.bt_shengyingno)).getCurrentTextColor());
		assertEquals(ON, ((Button) reopened.findViewById(R.id.bt_zhendongno)).getCurrentTextColor());
		assertEquals(ON, ((Button) reopened.findViewById(R.id.bt_videoyes)).getCurrentTextColor());
		reopened.findViewById(R.id.bt_shengyingyes).performClick();
		reopened.findViewById(R.id.bt_zhendongyes).performClick();
		reopened.findViewById(R.id.bt_videono).performClick();
		row = DbDataOperation.getCall(resolver).get(0);
		assertEquals("1 1 0", row.getSound() + " " + row.getShake() + " " + row.getVideo());
		// All three are set back on for other tests.
		DbDataOperation.updateCall(resolver, 1, null, null, 1, 1, 1);
	}

	@Test
	public void feedbackNeedsATextAndClearsTheFieldWhenSent() throws Exception {
		login("13800000006");
		QuestionActivity q = open(QuestionActivity.class, null);
		// An empty field gives a toast and no request.
		q.findViewById(R.id.questionsub).performClick();
		assertEquals("请填写您的建议", toast());
		EditText field = q.findViewById(R.id.question);
		field.setText("希望增加夜间模式");
		q.findViewById(R.id.questionsub).performClick();
		flush();
		assertEquals("提交成功，感谢你的建议", toast());
		// A sent suggestion clears the field.
		assertEquals("", field.getText().toString());
	}

	@Test
	public void updateCheckSaysUpToDateAndOffersANewReleaseThatGoesToTheInstaller() throws Exception {
		login("13800000006");
		MainActivity main = open(MainActivity.class, null);
		flush();
		// Starting with the current release shows no dialog; only the manual check button gives
		// the up-to-date toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.findViewById(R.id.jiancha).performClick();
		flush();
		assertEquals("已经是最新版本", toast());

		// The admin call raises the server's release to version code 2; finally sets it back to 1
		// so other tests see no update.
		BaseActivity.httpRequest("http://127.0.0.1:" + Backend.PORT + "/admin/release?versionCode=2&versionName=1.1");
		try {
			MainActivity again = open(MainActivity.class, null);
			flush();
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 1.1", shadowOf(notice).getMessage().toString());
			// Accepting starts the download with a progress dialog. flush finishes it, the dialog
			// closes, and a VIEW intent for a non-empty package file is started.
			notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog download = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(download.findViewById(R.id.update_progress));
			flush();
			assertFalse(download.isShowing());
			Intent install = shadowOf(again).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(new File(install.getData().getPath()).length() > 0);
		} finally {
			BaseActivity.httpRequest("http://127.0.0.1:" + Backend.PORT + "/admin/release?versionCode=1&versionName=1.0");
		}
	}
}
