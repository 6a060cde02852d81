/*
 * Shows the user's rose count and earnings from the server and lets them exchange roses or request
 * a cash withdrawal. It also collects three payout details that can be set only once: payee name,
 * payment account and referrer ID. onCreate reads the phone number from the local database and
 * calls init, whose GetCashInfoTask fills rose, fort, username, account and reference; an empty
 * detail string is what marks its field as still editable. Tapping a field or anything else runs
 * the same pending-entry checks, which turn typed but unsaved text into a confirmation dialog
 * whose task stores the value once the server accepts it. A withdrawal chains GetKeyTask,
 * GetVerifyTask and the handler countdown before GettixianTask submits the code, and a successful
 * exchange or withdrawal calls init again to refresh the figures.
 */
package com.zennetra.meiliao.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.android.BaseActivity;
import com.zennetra.meiliao.entity.CallEntity;
import com.zennetra.meiliao.sqlite.DbDataOperation;
import com.zennetra.meiliao.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class WithdrawMoneyActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private Button bakButton;// 返回
	private Button dhrmbButton;// 兑换按钮
	private Button shenqingtixianButton;// 申请提现按钮
	private Button tixianjiluButton;// 提现记录按钮

	private RelativeLayout rl;// 整体
	private TextView text1TV;// 玫瑰文字
	private TextView text2TV;// 收益文字
	private EditText text3ET;// 姓名
	private EditText text4ET;// 支付宝
	private EditText text5ET;// 推荐人ID

	private InputMethodManager inputManager;// 输入法
	private ContentResolver resolver;// 数据库
	/**
	 * Rows loaded from the local database in onCreate; only the first row's phone number is used
	 * afterwards.
	 */
	private ArrayList<CallEntity> call = new ArrayList<CallEntity>();// 数据库数据
	/**
	 * Used both in the verification-code request URLs and, masked, in the code dialog text.
	 */
	private String mPhoneNum;// 手机号
	/**
	 * Shared by showCodeDialog, the resend click and the handler, which counts it down to drive
	 * the resend label.
	 */
	private int mReSendTime = 60;// 重新发送时间
	private TextView bt_title;
	/**
	 * Reassigned each time showCodeDialog opens, so the handler always updates the label in the
	 * newest code dialog.
	 */
	private TextView mcode;
	/**
	 * Rose count from the last successful GetCashInfoTask; showAmountDialog uses it as the upper
	 * bound for an exchange.
	 */
	private int rose;
	/**
	 * Earnings from the last load. A withdrawal amount is a whole number compared against this
	 * float, so with fort 150.5 an input of 150 passes and 151 is refused.
	 */
	private float fort;
	/**
	 * username, account and reference hold the server-side saved values. A non-empty value locks
	 * its field; they are set by GetCashInfoTask or, after a confirmed save, by the matching Set
	 * task.
	 */
	private String username = "";
	private String account = "";
	private String reference = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawmoney);
		// Keeping the keyboard hidden at start means it appears only when onTouch explicitly calls
		// showSoftInput for an editable field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 始终隐藏软键盘
		// 获取数据库ContentResolver
		resolver = getContentResolver();
		// The first row's phone number is read directly, so the local call table must hold at
		// least one row when this screen opens.
		call = DbDataOperation.getCall(resolver);
		mPhoneNum = call.get(0).getPhonenum();

		bakButton = (Button) findViewById(R.id.bt_bak);
		bakButton.setOnClickListener(this);

		dhrmbButton = (Button) findViewById(R.id.wi_bnt_dhrmb);
		dhrmbButton.setOnClickListener(this);

		shenqingtixianButton = (Button) findViewById(R.id.wi_bnt_shenqingtixian);
		shenqingtixianButton.setOnClickListener(this);

		tixianjiluButton = (Button) findViewById(R.id.wi_bnt_tixianjilu);
		tixianjiluButton.setOnClickListener(this);

		rl = (RelativeLayout) findViewById(R.id.RelativeLayout);
		rl.setOnClickListener(this);

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		text1TV = (TextView) findViewById(R.id.wi_text1);
		text1TV.setOnClickListener(this);

		text2TV = (TextView) findViewById(R.id.wi_text2);
		text2TV.setOnClickListener(this);

		bt_title = (TextView) findViewById(R.id.bt_title);
		bt_title.setOnClickListener(this);

		text3ET = (EditText) findViewById(R.id.wi_ed_text3);
		// The three fields use a touch listener instead of a click listener so onTouch can decide
		// focus and keyboard state per field before the view reacts.
		text3ET.setOnTouchListener(this);

		text4ET = (EditText) findViewById(R.id.wi_ed_text4);
		text4ET.setOnTouchListener(this);

		text5ET = (EditText) findViewById(R.id.wi_ed_text5);
		text5ET.setOnTouchListener(this);

		init();
	}

	/**
	 * Asks the server for the rose count, earnings and saved payout details. Runs once from
	 * onCreate and again after each successful exchange or withdrawal, so the displayed figures
	 * and the rose and fort limits follow the server.
	 */
	public void init() {
		GetCashInfoTask GTask = new GetCashInfoTask();
		String url = getString(R.string.str_gethttp_url) + "adr/pay.php?ac=getMyFort&type=" + mApplication.AppHash + "&uid=" + mApplication.AppUid;
		GTask.execute(url);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 当手指放到EditText上时
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each field case first unlocks its own field and shows the keyboard if that detail is
			// unsaved, or locks it and hides the keyboard if saved. It then runs the same checks
			// as checkPendingEntries on the other two fields, so moving from one field to another
			// asks to confirm text left in the others.
			switch (v.getId()) {
			// 根据ID判定
			case R.id.wi_ed_text3:
				// username, account and reference stay empty until GetCashInfoTask reports success,
				// so before that load (or after it fails) the fields count as not yet saved.
				if (username.length() == 0) {
					text3ET.setHint("");
					text3ET.setFocusable(true);// 获得焦点
					text3ET.requestFocus();
					text3ET.setFocusableInTouchMode(true);
					text3ET.setCursorVisible(true);
					// 显示软键盘
					inputManager.showSoftInput(text3ET, 0);
				} else {
					// 不可用
					text3ET.setFocusable(false);
					// 隐藏软键盘
					inputManager.hideSoftInputFromWindow(text3ET.getWindowToken(), 0);
				}
				// The account is accepted only if it matches the email or the mobile pattern. A
				// mismatch shows a toast and returns focus to the account field instead of opening
				// a dialog.
				if (account.toString().length() == 0) {
					if (text4ET.getText().toString().length() > 0) {
						if (!WithdrawMoneyActivity.isEmailValid(text4ET.getText().toString()) && !WithdrawMoneyActivity.isMobile(text4ET.getText().toString())) {
							showCustomToast("您的支付宝账号格式不正确,手机或者邮箱");
							text4ET.setFocusable(true);// 获得焦点
							text4ET.requestFocus();
							text4ET.setFocusableInTouchMode(true);
							text4ET.setCursorVisible(true);
						} else {
							showConfirmInfoDialog("请确认您的支付宝账号:" + text4ET.getText().toString(), 4);
						}
					} else {
						text4ET.setHint("点这里填写您的支付宝账号(填写后不可修改)");
					}
				}
				if (reference.toString().length() == 0) {
					if (text5ET.getText().toString().length() > 0) {
						// Both IDs are parsed as int, so the comparison is numeric: 99 against own
						// ID 1000 passes even though it is shorter text. Input that is not a plain
						// number of up to nine digits is refused like a larger ID.
						if (text5ET.getText().toString().matches("[0-9]{1,9}") && Integer.parseInt(text5ET.getText().toString()) < Integer.parseInt(mApplication.AppUid)) {
							showConfirmInfoDialog("请确认您填写的推荐人ID:" + text5ET.getText().toString(), 5);
						} else {
							showCustomToast("推荐人ID不能大于自己的ID");
							text5ET.setFocusable(true);// 获得焦点
							text5ET.requestFocus();
							text5ET.setFocusableInTouchMode(true);
							text5ET.setCursorVisible(true);
						}
					} else {
						text5ET.setHint("点这里填写您的推荐人ID(填写后不能修改)");
					}
				}
				break;
			case R.id.wi_ed_text4:
				if (account.toString().length() == 0) {
					text4ET.setHint("");
					text4ET.setFocusable(true);// 获得焦点
					text4ET.requestFocus();
					text4ET.setFocusableInTouchMode(true);
					text4ET.setCursorVisible(true);
					// 显示软键盘
					inputManager.showSoftInput(text4ET, 0);
				} else {
					// 不可用
					text4ET.setFocusable(false);
					// 隐藏软键盘
					inputManager.hideSoftInputFromWindow(text4ET.getWindowToken(), 0);
				}
				// Same check of the name field as in checkPendingEntries, but without hiding the
				// keyboard, because this field was just opened for typing.
				if (username.toString().length() == 0) {
					if (text3ET.getText().toString().length() > 0) {
						showConfirmInfoDialog("请确认您的收款姓名:" + text3ET.getText().toString(), 3);
					} else {
						text3ET.setHint("点这里填写您的收款姓名(填写后不可修改)");
					}
				}
				if (reference.toString().length() == 0) {
					if (text5ET.getText().toString().length() > 0) {
						if (text5ET.getText().toString().matches("[0-9]{1,9}") && Integer.parseInt(text5ET.getText().toString()) < Integer.parseInt(mApplication.AppUid)) {
							showConfirmInfoDialog("请确认您填写的推荐人ID:" + text5ET.getText().toString(), 5);
						} else {
							showCustomToast("推荐人ID不能大于自己的ID");
							text5ET.setFocusable(true);// 获得焦点
							text5ET.requestFocus();
							text5ET.setFocusableInTouchMode(true);
							text5ET.setCursorVisible(true);
						}
					} else {
						text5ET.setHint("点这里填写您的推荐人ID(填写后不能修改)");
					}
				}
				break;
			case R.id.wi_ed_text5:
				// Once reference is non-empty after a successful SetMyFortacSidTask, this branch
				// keeps the referrer field locked on every later touch.
				if (reference.length() == 0) {
					text5ET.setHint("");
					text5ET.setFocusable(true);// 获得焦点
					text5ET.requestFocus();
					text5ET.setFocusableInTouchMode(true);
					text5ET.setCursorVisible(true);
					// 显示软键盘
					inputManager.showSoftInput(text5ET, 0);
				} else {
					// 不可用
					text5ET.setFocusable(false);
					// 隐藏软键盘
					inputManager.hideSoftInputFromWindow(text5ET.getWindowToken(), 0);
				}
				if (account.toString().length() == 0) {
					if (text4ET.getText().toString().length() > 0) {
						if (!WithdrawMoneyActivity.isEmailValid(text4ET.getText().toString()) && !WithdrawMoneyActivity.isMobile(text4ET.getText().toString())) {
							showCustomToast("您的支付宝账号格式不正确,手机或者邮箱");
							text4ET.setFocusable(true);// 获得焦点
							text4ET.requestFocus();
							text4ET.setFocusableInTouchMode(true);
							text4ET.setCursorVisible(true);
						} else {
							showConfirmInfoDialog("请确认您的支付宝账号:" + text4ET.getText().toString(), 4);
						}
					} else {
						text4ET.setHint("点这里填写您的支付宝账号(填写后不可修改)");
					}
				}
				if (username.toString().length() == 0) {
					if (text3ET.getText().toString().length() > 0) {
						showConfirmInfoDialog("请确认您的收款姓名:" + text3ET.getText().toString(), 3);
					} else {
						text3ET.setHint("点这里填写您的收款姓名(填写后不可修改)");
					}
				}
				break;
			default:
				// Only the three fields register this listener in onCreate, so this branch is
				// reached only if another view is given the listener.
				checkPendingEntries(0);
				break;
			}
		}

		// Returning true consumes every touch, including the down event, so focus and keyboard
		// changes come only from the calls made above.
		return true;
	}

	/**
	 * Views with no case of their own (the root layout, the two text views and the title) fall to
	 * the default branch. That is how tapping outside the fields triggers confirmation of typed
	 * details.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bak:
			finish();
			break;
		case R.id.wi_bnt_tixianjilu:
			Intent logIntent = new Intent(this,WithdrawMoneyLogActivity.class);
			startActivity(logIntent);
			break;
		case R.id.wi_bnt_dhrmb:
			// The amount dialog opens only when no confirmation dialog was just shown, so the two
			// dialogs never stack.
			if (!checkPendingEntries(1)) {
				showAmountDialog("您要兑换多少玫瑰","朵","兑换",1);
			}
			break;
		case R.id.wi_bnt_shenqingtixian:
			if (!checkPendingEntries(1)) {
				showAmountDialog("您要提现多少RMB","元","提现",2);
			}
			break;
		default:
			checkPendingEntries(0);
			break;
		}
	}

	// 检查已填写但未保存的信息，需要确认时返回true
	public boolean checkPendingEntries(int num) {
		boolean isOpen = false;
		if (username.toString().length() == 0) {
			if (text3ET.getText().toString().length() > 0) {
				showConfirmInfoDialog("请确认您的收款姓名:" + text3ET.getText().toString(), 3);
				isOpen = true;
			} else {
				text3ET.setHint("点这里填写您的收款姓名(填写后不可修改)");
				isOpen = false;
				// 隐藏软键盘
				inputManager.hideSoftInputFromWindow(text3ET.getWindowToken(), 0);
			}

		}
		if (account.toString().length() == 0) {
			if (text4ET.getText().toString().length() > 0) {
				if (!WithdrawMoneyActivity.isEmailValid(text4ET.getText().toString())&& !WithdrawMoneyActivity.isMobile(text4ET.getText().toString())) {
					showCustomToast("您的支付宝账号格式不正确,手机或者邮箱");
					text4ET.setFocusable(true);// 获得焦点
					text4ET.requestFocus();
					text4ET.setFocusableInTouchMode(true);
					text4ET.setCursorVisible(true);
				} else {
					showConfirmInfoDialog("请确认您的支付宝账号:" + text4ET.getText().toString(), 4);
					isOpen = true;
				}
			} else {
				text4ET.setHint("点这里填写您的支付宝账号(填写后不可修改)");
				// 隐藏软键盘
				inputManager.hideSoftInputFromWindow(text4ET.getWindowToken(), 0);
			}
		}
		if (reference.toString().length() == 0) {
			if (text5ET.getText().toString().length() > 0) {
				if (text5ET.getText().toString().matches("[0-9]{1,9}") && Integer.parseInt(text5ET.getText().toString()) < Integer.parseInt(mApplication.AppUid)) {
					showConfirmInfoDialog("请确认您填写的推荐人ID:" + text5ET.getText().toString(), 5);
					isOpen = true;
				} else {
					showCustomToast("推荐人ID不能大于自己的ID");
					text5ET.setFocusable(true);// 获得焦点
					text5ET.requestFocus();
					text5ET.setFocusableInTouchMode(true);
					text5ET.setCursorVisible(true);
				}
			} else {
				text5ET.setHint("点这里填写您的推荐人ID(填写后不能修改)");
				// 隐藏软键盘
				inputManager.hideSoftInputFromWindow(text5ET.getWindowToken(), 0);
			}
		}
		return isOpen;
	}

	/**
	 * Accepts exactly eleven digits starting with 1 and then a digit from 3 to 9. "13812345678"
	 * matches, while "12812345678" and "+8613812345678" do not.
	 */
	public static boolean isMobile(String mobile) {
		Pattern pattern = Pattern.compile("^[1][3-9][0-9]{9}$");
		Matcher matcher = pattern.matcher(mobile);
		return matcher.matches();
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	// 确认填写的收款信息(3姓名,4支付宝,5推荐人ID)
	protected void showConfirmInfoDialog(String text, final int type) {
		// The custom layout is set on the window after show(), replacing the default alert
		// content; the buttons are then looked up in that layout.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.common_videolist_call_diloag);
		TextView messageText = (TextView) window.findViewById(R.id.de_text);
		messageText.setText(text);
		Button cancelButton = (Button) window.findViewById(R.id.bt_no);
		cancelButton.setText("取消");
		Button okButton = (Button) window.findViewById(R.id.bt_delete);
		okButton.setText("确认");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel clears the field, so checkPendingEntries and onTouch stop asking to confirm that
				// value.
				dlg.dismiss();
				// Only the field matching type is cleared; the saved value stays empty, so the
				// field remains editable.
				if (type == 4) {
					text4ET.setText("");
				}
				if (type == 3) {
					text3ET.setText("");
				}
				if (type == 5) {
					text5ET.setText("");
				}
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Field text is read when Confirm is pressed, not when the dialog was built, so
				// edits made in between are what gets sent.
				if (type == 4) {
					SetMyFortaccountTask aTask = new SetMyFortaccountTask();
					String url = getString(R.string.str_gethttp_url) + "adr/pay.php?ac=setCashInfo&type=" + mApplication.AppHash+ "&uid=" + mApplication.AppUid + "&account="+ encodeParam(text4ET.getText().toString());
					aTask.execute(url);
				}
				if (type == 5) {
					SetMyFortacSidTask aTask = new SetMyFortacSidTask();
					String url = getString(R.string.str_gethttp_url) + "adr/pay.php?ac=setCashInfo&type=" + mApplication.AppHash+ "&uid=" + mApplication.AppUid + "&sid="+ encodeParam(text5ET.getText().toString());
					aTask.execute(url);
				}
				if (type == 3) {
					SetMyFortusernameTask aTask = new SetMyFortusernameTask();
					String url = getString(R.string.str_gethttp_url) + "adr/pay.php?ac=setCashInfo&type=" + mApplication.AppHash+ "&uid=" + mApplication.AppUid + "&username="+ encodeParam(text3ET.getText().toString());
					aTask.execute(url);
				}
				// The dialog closes whether or not the request later succeeds. On failure the
				// saved value stays empty and the text stays in place, so the next check asks
				// again.
				dlg.dismiss();
			}
		});
	}

	// 提现的短信验证码输入
	protected void showCodeDialog(String text1, final int txnum) {
		// Asks for the SMS code of a withdrawal of txnum whole yuan, an amount showAmountDialog
		// has already checked against fort and the minimum.
		final AlertDialog signdlg;
		signdlg = new AlertDialog.Builder(this).create();
		signdlg.setView(getLayoutInflater().inflate(R.layout.common_codewitdraw_diloag, null));
		signdlg.show();

		Window window_info = signdlg.getWindow();
		window_info.setContentView(getLayoutInflater().inflate(R.layout.common_codewitdraw_diloag, null));
		final TextView messageText = (TextView) window_info.findViewById(R.id.de_text0);
		messageText.setText(text1);
		mcode = (TextView) window_info.findViewById(R.id.de_code);
		mcode.setText("重发验证码(59)");
		// Starts the countdown that keeps resend disabled while the first code is pending. A
		// countdown left from an earlier, cancelled dialog is dropped first.
		handler.removeMessages(0);
		mReSendTime = 60;
		handler.sendEmptyMessage(0);
		final EditText mEdit = (EditText) window_info.findViewById(R.id.de_text1);

		Button cancelButton = (Button) window_info.findViewById(R.id.bt_no);
		cancelButton.setText("取消");
		Button okButton = (Button) window_info.findViewById(R.id.bt_yes);
		okButton.setText("确认提现");
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signdlg.dismiss();
			}
		});
		// The label is disabled while the countdown runs, so a new key request and a fresh
		// countdown can start only after the handler re-enables it at the end.
		mcode.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetKeyTask KTask = new GetKeyTask();
				String url = getString(R.string.str_gethttp_url)+ "adr/user.php?ac=getMhash&phoneNumber=" + mPhoneNum;
				KTask.execute(url);
				handler.sendEmptyMessage(0);
			}
		});
		okButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEdit.getText().toString().length() > 0) {
					// The code is parsed as an int before sending, so leading zeros are dropped:
					// "0123" is sent as 123. A code that parses to zero is refused with a toast.
					if (Integer.parseInt(mEdit.getText().toString()) > 0) {
						GettixianTask GTask = new GettixianTask();
						String url = getString(R.string.str_gethttp_url)+ "adr/pay.php?ac=cash&type="+ mApplication.AppHash + "&code="
								+ Integer.parseInt(mEdit.getText().toString()) + "&uid="+ mApplication.AppUid + "&amount=" + txnum;
						GTask.execute(url);
						// The dialog closes only after a request is sent; success or the server's
						// error is shown later by GettixianTask.
						signdlg.dismiss();
					} else {
						showCustomToast("请填写正确数字");
					}
				} else {
					showCustomToast("请填写数字");
				}
			}
		});
	}

	// 是否确定兑换或提现的数量
	protected void showAmountDialog(String text1, String text2,String typestr,final int type) {
		// Type 1 exchanges roses and type 2 withdraws money; typestr only labels the confirm
		// button. Input must be non-empty and above zero. Exchange then needs at most rose.
		// Withdrawal needs at most fort and at least 100. Example: fort 250.0 and input 120 sends
		// a code request and opens the code dialog for 120, while input 80 shows the
		// minimum-amount toast.
		final AlertDialog signdlg;
		signdlg = new AlertDialog.Builder(this).create();
		signdlg.setView(getLayoutInflater().inflate(R.layout.common_witdraw_diloag, null));
		signdlg.show();

		Window window_info = signdlg.getWindow();
		window_info.setContentView(getLayoutInflater().inflate(R.layout.common_witdraw_diloag, null));
		final TextView messageText = (TextView) window_info.findViewById(R.id.de_text0);
		messageText.setText(text1);
		final TextView unitText = (TextView) window_info.findViewById(R.id.de_text2);
		unitText.setText(text2);
		final EditText mEdit = (EditText) window_info.findViewById(R.id.de_text1);
		Button cancelButton = (Button) window_info.findViewById(R.id.bt_no);
		cancelButton.setText("取消");
		Button okButton = (Button) window_info.findViewById(R.id.bt_yes);
		okButton.setText("确认" + typestr);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signdlg.dismiss();
			}
		});
		okButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mEdit.getText().toString().length()>0){
					if (Integer.parseInt(mEdit.getText().toString()) > 0) {
						if(type==1){
							// An exchange may not exceed the rose count from the last
							// GetCashInfoTask load.
							if(Integer.parseInt(mEdit.getText().toString())<=rose){
								GetduihuanTask GTask = new GetduihuanTask();
								String url = getString(R.string.str_gethttp_url)
										+ "adr/pay.php?ac=exchange&type="
										+ mApplication.AppHash + "&uid="
										+ mApplication.AppUid + "&num="
										+ Integer.parseInt(mEdit.getText().toString());
								GTask.execute(url);
								signdlg.dismiss();
							}else{
								showCustomToast("您兑换的数量不能大于当前的数量");
							}
						}else{
							if(Integer.parseInt(mEdit.getText().toString())<=fort){
								if(Integer.parseInt(mEdit.getText().toString())>=100){
									// The key request starts before the code dialog opens, and
									// that dialog's countdown assumes a code is already on its
									// way.
									GetKeyTask KTask = new GetKeyTask();
									String url = getString(R.string.str_gethttp_url)+ "adr/user.php?ac=getMhash&phoneNumber=" + mPhoneNum;
									KTask.execute(url);
									signdlg.dismiss();
									// Masks the middle of the number. For 13812345678 this shows
									// "138*****678": substring(8,11) takes the last three
									// characters. Numbers shorter than 11 characters would throw here.
									String Phonehead = mPhoneNum.substring(0,3);
									String Phonebott = mPhoneNum.substring(8,11);
									String Phone = Phonehead+ "*****"+Phonebott;
									showCodeDialog("为保证您的账号安全\n我们需要验证您的身份\n系统已发送验证码到\n手机号码" + Phone,Integer.parseInt(mEdit.getText().toString()));
								}else{
									showCustomToast("提现的金额需大于等于100元");
								}
							}else{
								showCustomToast("您提现的金额不能大于当前的金额");
							}
						}
					}else{
						showCustomToast("请填写正确数字");
					}
				}else{
					showCustomToast("请填写兑换的数字");
				}
			}
		});

	}

	/*
	 * 获取玫瑰、收益及收款信息
	 */
	class GetCashInfoTask extends AsyncTask<Object, Object, Object> {
		public GetCashInfoTask() {
			super();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						JSONObject data = new JSONObject(result.toString()).getJSONObject("data");
						rose = data.getInt("rose");
						// The server sends the earnings as a string, so "123.50" is parsed to
						// 123.5 here.
						fort = Float.parseFloat(data.getString("fort"));
						String exchangeprice = data.getString("exchangeprice");
						username = data.getString("username");
						account = data.getString("account");
						reference = data.getString("sid");
						// 玫瑰数
						text1TV.setText(Html.fromHtml("您拥有玫瑰:<font color=white>"+rose+"</font>朵,每朵玫瑰可兑换￥<font color=white>"+exchangeprice+"</font>元"));
						// 收益
						text2TV.setText(Html.fromHtml("您的收益￥<font color=white>"+fort+"</font>元"));
						// 收款姓名
						if(username.length() > 0){
							// The saved value goes into the hint with white text via
							// Html.fromHtml, and the field is made non-focusable so it cannot be
							// edited.
							text3ET.setHint(Html.fromHtml("您的收款姓名:<font color=white>"+username+"</font>"));
							text3ET.setFocusable(false);//不可用
						}else{
							text3ET.setHint("点这里填写您的收款姓名(填写后不可修改)");
						}
						// 支付宝
						if(account.length()>0){
							text4ET.setHint(Html.fromHtml("您的支付宝账号:<font color=white>"+account+"</font>"));
							text4ET.setFocusable(false);//不可用
						}else{
							text4ET.setHint("点这里填写您的支付宝账号(填写后不可修改)");
						}
						// 推荐人
						if(reference.length()>0){
							text5ET.setHint(Html.fromHtml("您的推荐人ID:<font color=white>"+reference+"</font>"));
							text5ET.setFocusable(false);//不可用
						}else{
							text5ET.setHint("点这里填写您的推荐人ID(填写后不能修改)");
						}
					} else {
						showCustomToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	/*
	 * 获取验证key
	 */
	class GetKeyTask extends AsyncTask<Object, Object, Object> {
		public GetKeyTask() {
			super();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					String mhash = jsonObject.getString("mhash");
					if (mhash.length() > 0) {
						String verifyType = TextUtils.HashCodeNum(mhash);
						GetVerifyTask VTask = new GetVerifyTask();
						String url = getString(R.string.str_gethttp_url)+ "adr/user.php?ac=sendVerifyCode&type="+ verifyType+ "&phoneNumber="+ mPhoneNum;
						VTask.execute(url);
					} else {
						showCustomToast("服务器错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	/*
	 * 发送验证码
	 */
	class GetVerifyTask extends AsyncTask<Object, Object, Object> {
		public GetVerifyTask() {
			super();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					boolean status = jsonObject.getBoolean("status");
					if (!status) {
						showCustomToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	/*
	 * 获取兑换
	 */
	class GetduihuanTask extends AsyncTask<Object, Object, Object> {
		public GetduihuanTask() {
			super();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						showCustomToast("兑换成功");
						init();
					} else {
						showCustomToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	/*
	 * 获取提现
	 */
	class GettixianTask extends AsyncTask<Object, Object, Object> {
		public GettixianTask() {
			super();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						showCustomToast("提现成功");
						init();
					} else {
						showCustomToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	/*
	 * 设置账号
	 */
	class SetMyFortaccountTask extends AsyncTask<Object, Object, Object> {
		public SetMyFortaccountTask() {
			super();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						// The raw text is read before the labelled text is written, so account
						// stores the value without the label; swapping these steps would store the
						// label too.
						String t = text4ET.getText().toString();
						text4ET.setText("您的支付宝账号："+t);
						account = t;
					} else {
						showCustomToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	/*
	 * 设置推荐人ID
	 */
	class SetMyFortacSidTask extends AsyncTask<Object, Object, Object> {
		public SetMyFortacSidTask() {
			super();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						String t = text5ET.getText().toString();
						text5ET.setText("您的推荐人ID："+t);
						reference = t;
					} else {
						showCustomToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	/*
	 * 设置收款姓名
	 */
	class SetMyFortusernameTask extends AsyncTask<Object, Object, Object> {
		public SetMyFortusernameTask() {
			super();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return httpRequest(params[0].toString());
		}

		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (httpRequesterr(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						String t = text3ET.getText().toString();
						text3ET.setText("您的收款姓名："+t);
						username = t;
					} else {
						showCustomToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	// 验证码重发倒计时
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Counts down once per second. The first message turns 60 into 59, which matches the
			// "(59)" text set in showCodeDialog, so the visible count runs 59 to 1. The tick that finds
			// 1 resets to 60 and enables resend again.
			if (mReSendTime > 1) {
				mReSendTime = mReSendTime - 1;
				mcode.setEnabled(false);
				mcode.setText("重发验证码(" + mReSendTime + ")");
				mcode.setTextColor(Color.parseColor("#ffdddddd"));
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				mReSendTime = 60;
				mcode.setEnabled(true);
				mcode.setText("重    发");
				mcode.setTextColor(Color.parseColor("#ffffffff"));
			}
		}
	};

	/**
	 * 百度统计
	 */
	@Override
	public void onResume() {
		// The statistics service's onResume and onPause calls are kept paired so each visit to
		// this screen is recorded as one session.
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
