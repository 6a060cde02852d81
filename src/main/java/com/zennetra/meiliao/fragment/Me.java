/*
 * Shows and edits the signed-in user's own profile page. getUserTask fetches the profile JSON on
 * creation, pull-down refresh, a matching broadcast and each successful video delete. It caches
 * the result in mApplication.mUserpeople and mVideopic, then redraws the name, info, signature,
 * avatar, earnings and a three-column video grid. Dialogs send edits through SetUserTask,
 * SetVideoRose and Deletevideo, and a picked or photographed avatar goes up through
 * HttpMultipartPost, cropped first when large. Dialogs and callbacks share the post* fields,
 * Newprice and videoRose, and every read of mUserpeople.get(0) sits behind a size check.
 */
package com.zennetra.meiliao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennetra.meiliao.R;
import com.zennetra.meiliao.activity.ExprActivity;
import com.zennetra.meiliao.activity.FFmpegRecorderActivity;
import com.zennetra.meiliao.activity.PaytopActivity;
import com.zennetra.meiliao.activity.PlayvideoActivity;
import com.zennetra.meiliao.activity.WithdrawMoneyActivity;
import com.zennetra.meiliao.android.BaseApplication;
import com.zennetra.meiliao.android.BaseFragment;
import com.zennetra.meiliao.entity.UserEntity;
import com.zennetra.meiliao.entity.VideoPicEntity;
import com.zennetra.meiliao.imagefactory.ImageFactoryActivity;
import com.zennetra.meiliao.util.CustomMultipartEntity;
import com.zennetra.meiliao.util.FileUtils;
import com.zennetra.meiliao.util.ImageLoader;
import com.zennetra.meiliao.util.PhotoUtils;
import com.zennetra.meiliao.util.StringUtils;
import com.zennetra.meiliao.view.PullDownElasticImp;
import com.zennetra.meiliao.view.PullDownScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view on the page and as the PullDownScrollView's
 * refresh listener. onClick maps each view id to one dialog or screen.
 */
public	class	Me				extends	BaseFragment	implements  View.OnClickListener,PullDownScrollView.RefreshListener
{
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 * INTENT_REQUEST_CODE_FLITER has no case there, so a result carrying it falls to default and
	 * is ignored.
	 */
	public static final int	INTENT_REQUEST_CODE_ALBUM		= 0;
	public static final int	INTENT_REQUEST_CODE_CAMERA		= 1;
	public static final int	INTENT_REQUEST_CODE_CROP		= 2;
	public static final int	INTENT_REQUEST_CODE_FLITER      = 3;
    /**
     * Evaluated once when the class loads: the external storage root plus meiliao/Images/ with a
     * trailing separator, so takePicture can append a file name directly.
     */
    private static final   String   IMAGE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "meiliao" + File.separator + "Images" +File.separator;
    /**
     * Static, so the photo-source dialog and the video-delete confirmation share one slot.
     * setUserPhoto dismisses whichever of them was stored last.
     */
    public static   AlertDialog         dlg;
    private PullDownScrollView      mPullDownScrollView;
    /**
     * Holds the most recent avatar upload. A new one replaces the reference without cancelling the
     * old task.
     */
    private HttpMultipartPost       uploadTask;
    private TextView                mUserphotoTV,mname1TV,mname2TV,msignTV,minfo1TV,minfo2TV,mShouyiTV,mTixianTV,midTV;
    private TextView                mexprTV,mfortTV,mvideoPrice;
    private TextView                mfortBT;
    private ImageView               mUserPhotoIV;
    private View                    view,videoview,videotextview;
	private Bitmap                  mUserPhoto,mBitmap;
    /**
     * mTakePicturePath is set when the camera is launched and read back in onActivityResult,
     * because the camera writes to that file instead of returning the image in the result Intent.
     */
    private String		            mFileName,mTakePicturePath;
    private Handler                 handler = new Handler();
    /**
     * Created and registered in registerMessageReceiver and unregistered in onDestroyView, so it
     * exists only while the view does.
     */
    private meMessageReceiver       mMessageReceiver;
    /**
     * Any broadcast with this action reloads the profile through meMessageReceiver.
     */
    public static final String      MESSAGE_RECEIVED_ACTION = "com.zennetra.meiliao.MEMESSAGE_RECEIVED_ACTION";
    public static  AlertDialog      signdlg;
    private RelativeLayout          mUserphotoRL,mnameRL,minfoRL,msignRL;
    private LinearLayout            meditnameRL,meditinfoRL,meditsignRL,meditphotoRL;
    private InputMethodManager      inputManager;
    /**
     * videoRose is the price saved on the server, Newprice is the choice pending in the price
     * dialog, videoMaxPrice is the server's cap on it, and expr is the charm value shown on the
     * page.
     */
    private int                     expr,Newprice,videoRose,videoMaxPrice;
    /**
     * postName and postSign hold the last values the edit dialogs submitted. postName starts
     * empty, so SetUserTask skips the name branch until a name has been sent. getUserTask
     * overwrites postSign with the server's signature on every load.
     */
    private String                  postName="",postSign="",filePath;
    private ImageView               mImageView;
    /**
     * These stay 0 until the info dialog passes validation. SetUserTask uses their being positive
     * as the signal that info was submitted.
     */
    private int                     postNian=0,postheight=0,postweight=0;
    protected BaseApplication       mApplication;
    /**
     * A reused buffer that getUserTask fills with the display metrics. Its widthPixels sets each
     * grid cell to a third of the screen width.
     */
    private DisplayMetrics          metric = new DisplayMetrics();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached in onCreate so that onCreateView, which reads AppUid and AppHash from it, finds
        // it already set.
        mApplication = (BaseApplication)getActivity().getApplication();
    }
    
	
    @Override
	public	View	onCreateView(LayoutInflater	inflater, ViewGroup	container,	Bundle	savedInstanceState)
    {
        // Kept in the view field because getUserTask later looks up the video TableLayout through
        // it instead of through getView().
        view = inflater.inflate(R.layout.fragment_me, null);
        mPullDownScrollView = (PullDownScrollView) view.findViewById(R.id.refresh_root);
        mPullDownScrollView.setRefreshListener(this);
        // The scroll view needs both the listener and an elastic header before a pull can trigger
        // onRefresh.
        mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(getActivity()));
        mUserphotoRL = (RelativeLayout) view.findViewById(R.id.photo_rl_userphoto);
        mUserphotoRL.setOnClickListener(this);
        //控件
        mUserphotoTV = (TextView)view.findViewById(R.id.photo_tv_userphoto);            //头像
        mUserPhotoIV = (ImageView)view.findViewById(R.id.photo_iv_userphoto);
        msignTV = (TextView)view.findViewById(R.id.me_tv_sign);
        mname1TV = (TextView)view.findViewById(R.id.me_tv_name1);
        mname2TV = (TextView)view.findViewById(R.id.me_tv_name2);
        minfo1TV = (TextView)view.findViewById(R.id.me_tv_info_1);
        minfo2TV = (TextView)view.findViewById(R.id.me_tv_info_2);
        mexprTV = (TextView)view.findViewById(R.id.me_tv_expr);
        mexprTV.setOnClickListener(this);
        mfortTV = (TextView)view.findViewById(R.id.me_tv_fort);
        mTixianTV = (TextView)view.findViewById(R.id.me_tv_tixian);
        mTixianTV.setOnClickListener(this);
        mShouyiTV = (TextView)view.findViewById(R.id.me_tv_shouyi);
        midTV = (TextView)view.findViewById(R.id.me_tv_id);
        // Shows the uid straight from the application object, so the ID is visible even before the
        // profile request returns.
        midTV.setText("ID:"+mApplication.AppUid);
        // The field is declared as a TextView. The cast to Button fits because Button extends
        // TextView.
        mfortBT = (Button)view.findViewById(R.id.me_bt_fort);
        mfortBT.setOnClickListener(this);
        msignRL = (RelativeLayout)view.findViewById(R.id.me_rl_sign);
        msignRL.setOnClickListener(this);
        mnameRL = (RelativeLayout)view.findViewById(R.id.me_rl_name);
        mnameRL.setOnClickListener(this);
        minfoRL = (RelativeLayout)view.findViewById(R.id.me_rl_info);
        minfoRL.setOnClickListener(this);
        mvideoPrice = (TextView)view.findViewById(R.id.me_tv_videoPrice);
        mvideoPrice.setOnClickListener(this);
        meditnameRL = (LinearLayout)view.findViewById(R.id.me_ll_edit);
        meditinfoRL = (LinearLayout)view.findViewById(R.id.me_ll_editinfo);
        meditsignRL = (LinearLayout)view.findViewById(R.id.me_ll_editsign);
        meditphotoRL = (LinearLayout)view.findViewById(R.id.me_ll_userphoto);
        // Without a uid the page is only wired up. No profile request goes out, and the fields
        // keep their layout defaults until a refresh or broadcast triggers a load.
        if(mApplication.AppUid !=null){
            getUserTask	UTask = new getUserTask();
            // type carries AppHash and uid carries AppUid. The same myInfo URL is rebuilt in
            // onRefresh, in the receiver and after a successful delete.
            String	url = getString(R.string.str_gethttp_url) + "adr/user.php?ac=myInfo&type="+mApplication.AppHash+"&uid="+mApplication.AppUid;
            UTask.execute(url);
        }
        // Registered here, not in onCreate, so the receiver's lifetime matches the view that its
        // reload callback draws into.
        registerMessageReceiver();
        return view;
    }
    /**
     * Starts the reload one second after the pull, on the main thread. It closes the header right
     * after starting the task, not when the task finishes, so the time shown is when the request
     * left.
     */
    @Override
    public void onRefresh(PullDownScrollView view) {
        // 下拉刷新操作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserTask	UTask = new getUserTask();
                String	url = getString(R.string.str_gethttp_url) + "adr/user.php?ac=myInfo&type="+mApplication.AppHash+"&uid="+mApplication.AppUid;
                UTask.execute(url);
                // DateFormat turns the current time into hours and minutes on a 24-hour clock, for
                // example 14:05, after the last-refresh label.
                mPullDownScrollView.finishRefresh("上次刷新时间:"+DateFormat.format("HH:mm", System.currentTimeMillis()));
            }
        }, 1000);
    }
    
	/**
	 * Gives the path that takePicture chose, which the camera branch of onActivityResult decodes.
	 */
	public	String	getTakePicturePath()
    {
		return	mTakePicturePath;
	}
	
    @Override
    public void onClick(View v) {
        // Each case either opens another screen or builds a dialog whose buttons send an update.
        // Ids not listed fall to default and do nothing.
        switch (v.getId()) {
        // The price dialog is built in setvideoTv because its ten options need their own
        // listeners.
        case R.id.me_tv_videoPrice:
            setvideoTv();
            break;
        case R.id.me_tv_expr:
            Intent mintent = new Intent(getActivity(), ExprActivity.class);
            startActivity(mintent);
            break;
        case R.id.me_tv_tixian://提现
            Intent tixianrmb = new Intent(getActivity(), WithdrawMoneyActivity.class);
            startActivity(tixianrmb);
            break;
        case R.id.photo_rl_userphoto://设置头像
            // A fresh dialog on each tap, stored in the static dlg so that setUserPhoto can close
            // it once a picture comes back.
            dlg = new AlertDialog.Builder(getActivity()).create();
            dlg.show();
            Window window = dlg.getWindow();
            // The dialog's window is only usable after show(), so the custom layout is set and its
            // buttons are looked up afterwards.
            window.setContentView(R.layout.common_photo_loading_diloag);
            Button albumButton = (Button) window.findViewById(R.id.loadingdialog_htv_text1);
            albumButton.setText("相册上传");
            Button cameraButton = (Button) window.findViewById(R.id.loadingdialog_htv_text2);
            cameraButton.setText("拍照上传");
            Button cancelButton = (Button) window.findViewById(R.id.loadingdialog_htv_text3);
            cancelButton.setText("取消");
            // Neither the album button nor the camera button closes this dialog. It stays behind
            // the picker until setUserPhoto dismisses it or the user cancels.
            albumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPhoto();
                }
            });
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is stored now, before the camera returns, because onActivityResult
                    // has no other way to find the file.
                    mTakePicturePath	=	takePicture();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            break;
        case R.id.me_bt_fort://充值
            Intent Fintent = new Intent(getActivity(), PaytopActivity.class);
            startActivity(Fintent);
            break;
        case R.id.me_rl_name:
            // The layout is passed to setView and then set again as the window's content after
            // show(). The fields are looked up in the window, so that second copy is the one being
            // edited.
            final AlertDialog	signdlgName = new AlertDialog.Builder(getActivity()).create();
            signdlgName.setView(getActivity().getLayoutInflater().inflate(R.layout.common_name_loading_diloag, null));
            signdlgName.show();
            Window window_name = signdlgName.getWindow();
            window_name.setContentView(R.layout.common_name_loading_diloag);                             //加载布局
            final EditText nameEdit = (EditText) window_name.findViewById(R.id.loadingdialog_name_text1);
            // The box is prefilled only when a profile has been loaded. Otherwise it starts with
            // the layout's default text.
            if(mApplication.mUserpeople.size() >0){
                String name = mApplication.mUserpeople.get(0).getNickname().toString();
                if(name.length() > 0){
                    nameEdit.setText(name);
                }else{
                    nameEdit.setText("");
                }
            }
            // Requesting focus on open puts the cursor in the name box right away.
            nameEdit.setFocusable(true);
            nameEdit.setFocusableInTouchMode(true);
            nameEdit.requestFocus();
            nameEdit.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                }
            });
            final Button nameSubmitButton = (Button) window_name.findViewById(R.id.loadingdialog_name_text2);
            nameSubmitButton.setText("提交");
            nameSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A name that is empty after trimming is rejected first. After that, the value
                    // of StringUtils.length must not exceed 12. On either failure the dialog stays
                    // open with focus back in the box.
                    if(nameEdit.getText().toString().trim().length() ==0){
                        showCustomToast("请填写昵称");
                        nameEdit.requestFocus();
                    }else if(StringUtils.length(nameEdit.getText().toString().trim()) > 12){
                        showCustomToast("昵称长度不正确");
                        nameEdit.requestFocus();
                    }else{
                        // Kept in postName because SetUserTask reads it on success to redraw the
                        // name line and update the cached nickname.
                        postName = nameEdit.getText().toString().trim();
                        // With a loaded profile the new name is shown before the server replies.
                        // SetUserTask rewrites it on success, with a different separator and with
                        // mProvince and mCity.
                        if(mApplication.mUserpeople.size() >0){
                            Spanned Te = Html.fromHtml("<b>"+postName+"</b>"+"<br><br>"+mApplication.mUserpeople.get(0).getProvince()+"/"+mApplication.mUserpeople.get(0).getCity());
                            mname2TV.setText(Te);
                        }
                        SetUserTask	STask = new SetUserTask();
                        // Only the nickname parameter is sent, so this request changes that field
                        // alone. URLEncoder turns spaces into plus signs and escapes other
                        // reserved characters.
                        String	url = getString(R.string.str_gethttp_url) + "adr/user.php?ac=updateInfo&type="+mApplication.AppHash+"&uid="+mApplication.AppUid+"&nickname="+URLEncoder.encode(postName);
                        STask.execute(url);
                        // The dialog closes without waiting for the reply. A server error shows up
                        // later as a toast from SetUserTask.
                        signdlgName.dismiss();
                    }
                }
            });
            break;
        case R.id.me_rl_info:
            // Built the same way as the name dialog: setView, show, then setContentView on the
            // window, with the fields read from the window.
            final AlertDialog	signdlginfo = new AlertDialog.Builder(getActivity()).create();
            signdlginfo.setView(getActivity().getLayoutInflater().inflate(R.layout.common_info_loading_diloag, null));
            signdlginfo.show();
            Window window_info = signdlginfo.getWindow();
            window_info.setContentView(R.layout.common_info_loading_diloag);                             //加载布局
            final EditText mweight = (EditText) window_info.findViewById(R.id.info_et_width);
            final EditText mheight = (EditText) window_info.findViewById(R.id.info_et_height);
            final EditText mnian = (EditText) window_info.findViewById(R.id.info_et_nian);
            // The fields are prefilled only when getUserTask has stored a profile.
            if(mApplication.mUserpeople.size() >0){
                // A value of 0 means the field was never filled in, so the box is left empty
                // instead of showing 0.
                if(mApplication.mUserpeople.get(0).getHeight() > 0){
                    mheight.setText(String.valueOf(mApplication.mUserpeople.get(0).getHeight()));
                }
                if(mApplication.mUserpeople.get(0).getWeight() > 0){
                    mweight.setText(String.valueOf(mApplication.mUserpeople.get(0).getWeight()));
                }
                // birthyear is stored as a String of an int.
                if(Integer.parseInt(mApplication.mUserpeople.get(0).getBirthyear().toString()) > 0){
                    mnian.setText(String.valueOf(mApplication.mUserpeople.get(0).getBirthyear()));
                }
            }
            // The submit button needs no dismiss on failure because each failed check only returns
            // focus to the bad field.
            Button mbutton = (Button) window_info.findViewById(R.id.info_button);
            mbutton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The checks run in order and stop at the first failure. Height must have at
                    // least three characters and match isHeight, so 175 passes while 95 and 205
                    // fail. Weight must parse to an integer from 30 to 120. The year must have at
                    // least four characters, parse into 1940 to 2000 and match isNian. For
                    // example, 01950 passes the length and range checks and is stopped only by
                    // isNian.
                    if(mheight.getText().length() ==0){
                        showCustomToast("请填写身高");
                        mheight.requestFocus();
                    }else if(mheight.getText().length() <3){
                        showCustomToast("身高3位数字");
                        mheight.requestFocus();
                    }else if(!isHeight(mheight.getText().toString())){
                        showCustomToast("身高填写不正确");
                        mheight.requestFocus();
                    }else if(mweight.getText().length() ==0){
                        showCustomToast("请填写体重");
                        mweight.requestFocus();
                    }else if(Integer.parseInt(mweight.getText().toString()) > 120){
                        showCustomToast("体重不能大于120公斤");
                        mweight.requestFocus();
                    }else if(Integer.parseInt(mweight.getText().toString()) <30){
                        showCustomToast("体重不能小于30公斤");
                        mweight.requestFocus();
                    }else if(mnian.getText().length() ==0){
                        showCustomToast("请填写年份");
                        mnian.requestFocus();
                    }else if(mnian.getText().length() <4){
                        showCustomToast("年份4位数字");
                        mnian.requestFocus();
                    }else if(Integer.parseInt(mnian.getText().toString()) > 2000){
                        showCustomToast("年份不能超过2000");
                        mnian.requestFocus();
                    }else if(Integer.parseInt(mnian.getText().toString()) < 1940){
                        showCustomToast("年份不能低于1940");
                        mnian.requestFocus();
                    }else if(!isNian(mnian.getText().toString())){
                        showCustomToast("年份必须是1或者2开头");
                        mnian.requestFocus();
                    }else{
                        // All three values are parsed again here. They pass the checks above, so
                        // parseInt accepts them.
                        postNian = Integer.parseInt(mnian.getText().toString());
                        postheight = Integer.parseInt(mheight.getText().toString());
                        postweight = Integer.parseInt(mweight.getText().toString());
                        SetUserTask	STask = new SetUserTask();
                        // On success, SetUserTask reads postNian, postheight and postweight to
                        // redraw the info line.
                        String	url = getString(R.string.str_gethttp_url) + "adr/user.php?ac=updateInfo&type="+mApplication.AppHash+"&uid="+mApplication.AppUid+"&height="+postheight+"&weight="+postweight+"&birthyear="+postNian;
                        // Height, weight and birth year go together in one updateInfo request, and
                        // the dialog closes without waiting for the reply.
                        STask.execute(url);
                        signdlginfo.dismiss();
                    }
                }
            });
            break;
        case R.id.me_rl_sign:
            // Reuses the dialog pattern of the name and info editors: setView, show, then
            // setContentView on the window.
            final AlertDialog	signdlgsign = new AlertDialog.Builder(getActivity()).create();
            signdlgsign.setView(getActivity().getLayoutInflater().inflate(R.layout.common_sign_loading_diloag, null));
            signdlgsign.show();
            Window window_sign = signdlgsign.getWindow();
            window_sign.setContentView(R.layout.common_sign_loading_diloag);                             //加载布局
            final EditText signEdit = (EditText) window_sign.findViewById(R.id.loadingdialog_sign_text1);
            // The placeholder text on msignTV means no signature is set. In that case the box
            // starts empty and the edit marker is hidden. Otherwise the box shows postSign, which
            // is the last loaded or submitted text.
            if(msignTV.getText().equals("【填写个性签名】")){
                signEdit.setText("");
                meditsignRL.setVisibility(View.GONE);
            }else{
                signEdit.setText(postSign);
                meditsignRL.setVisibility(View.VISIBLE);
            }
            signEdit.setFocusable(true);
            signEdit.setFocusableInTouchMode(true);
            signEdit.requestFocus();
            Button signSubmitButton = (Button) window_sign.findViewById(R.id.loadingdialog_sign_text2);
            signSubmitButton.setText("提交");
            signSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty entry clears the signature: postSign becomes empty and the
                    // placeholder returns. The request still goes out with an empty sign.
                    // SetUserTask updates the cached sign only when postSign is non-empty.
                    if(signEdit.getText().toString().trim().length() ==0){
                        postSign="";
                        msignTV.setText("【填写个性签名】");
                    }else{
                        // The check uses StringUtils.length against 116. On failure it returns
                        // before anything is stored or sent, and the dialog stays open.
                        if(StringUtils.length(signEdit.getText().toString().trim()) > 116){
                            showCustomToast("最多只能写60个汉字");
                            signEdit.requestFocus();
                            return;
                        }
                        postSign = signEdit.getText().toString().trim();
                        // The same 18-character rule appears in getUserTask and SetUserTask.
                        // Longer text gets seven leading &nbsp; entities through Html.fromHtml and
                        // vertical-centre gravity, while shorter text is fully centred.
                        if(postSign.length()>18){
                            msignTV.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+postSign.toString()));
                            msignTV.setGravity(Gravity.CENTER_VERTICAL);
                        }else{
                            msignTV.setText(postSign.toString());
                            msignTV.setGravity(Gravity.CENTER);
                        }
                        meditsignRL.setVisibility(View.VISIBLE);
                    }
                    // Sent whether the signature was cleared or set, so an empty box also clears
                    // it on the server.
                    SetUserTask	STask = new SetUserTask();
                    String	url = getString(R.string.str_gethttp_url) + "adr/user.php?ac=updateInfo&type="+mApplication.AppHash+"&uid="+mApplication.AppUid+"&sign="+URLEncoder.encode(postSign);
                    STask.execute(url);
                    signdlgsign.dismiss();
                }
            });
            break;
        default:
           break;
        }
    }
    

    
    /**
     * 选择手机图库图片
     */
    public void selectPhoto(){
        // ACTION_PICK on the external images content URI returns a content URI in the result data.
        // onActivityResult resolves that URI to a file path through MediaStore.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, INTENT_REQUEST_CODE_ALBUM);
    }
    
	/**
	 * 打开手机摄像头拍照
	 */
    public String takePicture(){
    	// The directory is created first so that createNewFile can make the empty target that the
    	// camera app fills through EXTRA_OUTPUT. If createNewFile returns null, the Intent goes
    	// out without EXTRA_OUTPUT but the path is still returned.
    	FileUtils.createDirFile( IMAGE_PATH );
    	Intent intent = new	Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	// A random UUID gives each shot its own name, for example .../meiliao/Images/<uuid>.jpg,
    	// so earlier photos are not overwritten.
    	String	path = IMAGE_PATH + UUID.randomUUID().toString() + ".jpg";
    	File	file = FileUtils.createNewFile( path );
    	if	(file != null) {
    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    	}
    	startActivityForResult(intent, INTENT_REQUEST_CODE_CAMERA);
    	return	path;
    }
    
	/**
	 * 裁剪图像
	 * 
	 * @param	path
	 */
    public void cropPhoto(String path) {
		// ImageFactoryActivity receives the source path and the mode "crop". onActivityResult
		// reads the cropped file's path back from the "path" extra of its result.
		Intent	intent = new	Intent(getActivity(), ImageFactoryActivity.class);
		// A null path starts the screen with neither extra set.
		if	(path != null) {
			intent.putExtra("path", path);
			intent.putExtra("type", "crop");
		}
		startActivityForResult(intent, INTENT_REQUEST_CODE_CROP);
	}
    
    /**
     * Each branch ends in setUserPhoto, directly or through the crop screen. Results with
     * RESULT_CANCELED, or with an unknown request code, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
		case INTENT_REQUEST_CODE_ALBUM://从相册选择
			// A null Intent means the picker returned nothing, for example when the user backs
			// out, so there is no URI to read.
			if	(data == null)	return;
			if (resultCode == Activity.RESULT_OK && data.getData() != null) {
					// The external storage check runs before the query. When it fails, the toast
					// is the only outcome and the source dialog stays open.
					if   (!FileUtils.isSdcardExist()) {//判断SD卡是否可用
						showCustomToast("SD卡不可用,请检查");
						return;
					}
					Uri uri = data.getData();
					String[] proj = {MediaStore.Images.Media.DATA};
					// managedQuery hands this cursor to the activity to manage, which is why it is
					// not closed here.
					Cursor cursor =	getActivity().managedQuery(uri, proj, null, null, null);
					if  (cursor != null) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// Only the first row is used. A URI that matches no row leaves the flow
						// without a toast.
						if	(cursor.getCount()	>	0	&&	cursor.moveToFirst())	{
							String	path = cursor.getString(column_index);
							Bitmap	bitmap = BitmapFactory.decodeFile(path);
							// Bitmaps that PhotoUtils.bitmapIsLarge flags go through the crop
							// screen before upload. Others are uploaded from the original file.
							if	(PhotoUtils.bitmapIsLarge(bitmap)) {
								cropPhoto(path);
							} else {
                                setUserPhoto(bitmap,path);
							}
						}
					}
			}
		break;
		case INTENT_REQUEST_CODE_CAMERA:
			// Unlike the album branch, this one does not read the Intent. The image is decoded
			// from the path stored when the camera was launched.
			if (resultCode == Activity.RESULT_OK) {
				String	path = getTakePicturePath();
				Bitmap	bitmap = BitmapFactory.decodeFile(path);
				if	(PhotoUtils.bitmapIsLarge(bitmap)) {
					cropPhoto(path);
				} else {
                    setUserPhoto(bitmap,path);
				}
			}
		break;
		case INTENT_REQUEST_CODE_CROP:
			if (resultCode == Activity.RESULT_OK) {
				// A crop result is uploaded only when both the path and its decoded bitmap are
				// non-null. Otherwise nothing happens and the source dialog stays up.
				String	path = data.getStringExtra("path");
				if	(path != null) {
					Bitmap	bitmap = BitmapFactory.decodeFile(path);
					if	(bitmap != null) {
                        setUserPhoto(bitmap,path);
					}
				}
			}
		break;
		default :
		break;
    	}
    }
    
    /**
     * The source dialog closes first. A non-null bitmap then starts an upload of the file at path,
     * and the bitmap waits in mUserPhoto until the server accepts it. A null bitmap shows a toast
     * and switches back to the text placeholder.
     */
    public void setUserPhoto(Bitmap bitmap,String path) {
        dlg.dismiss();
        if (bitmap != null) {
            mUserPhoto = bitmap;
            String url = getString(R.string.str_gethttp_url) + "adr/user.php?ac=uploadAvatar&type="+mApplication.AppHash+"&uid="+mApplication.AppUid;
            // The URL targets uploadAvatar for this uid. The task is built per upload because an
            // AsyncTask can run only once.
            uploadTask = new HttpMultipartPost(getActivity(),path,url);
            uploadTask.execute();
        } else {
            showCustomToast("未获取到图片");
            mUserPhoto = null;
            mUserphotoTV.setVisibility(View.VISIBLE);
            mUserPhotoIV.setVisibility(View.GONE);
            meditphotoRL.setVisibility(View.GONE);
        }
    }
    
    /**
     * Uploads one file as the multipart part "file" on a worker thread and shows a percentage in a
     * progress dialog. When the JSON reply has status true, it stores the returned avatarUrl and
     * shows the local bitmap. The execute parameters are unused, because the path and URL come
     * from the constructor.
     */
    public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
        private Context  context;
        private TextView ptext, progress;
        private ProgressBar bar;
        private String filePath,Url;
        /**
         * Filled from the entity's content length before the request runs. The progress callback
         * divides by it while the body streams.
         */
        private long totalSize;
        private Dialog creatingProgress;
        
        public HttpMultipartPost(Context context, String filePath, String url) {
            this.context = context;
            this.filePath = filePath;
            this.Url = url;
        }

        @Override
        protected void onPreExecute() {
            //进度框
            creatingProgress = new Dialog(getActivity(), R.style.Dialog_loading_noDim);
            Window dialogWindow = creatingProgress.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 240 by 80 density-independent pixels converted to pixels. At a density of 2.0 this
            // gives 480 by 160.
            lp.width = (int)(240     * getResources().getDisplayMetrics().density);//宽高可设置具体大小
            lp.height =(int)(80      * getResources().getDisplayMetrics().density);
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            creatingProgress.setCanceledOnTouchOutside(false);
            creatingProgress.setContentView(R.layout.activity_recorder_progress);
            ptext = (TextView) creatingProgress.findViewById(R.id.recorder_text);
            progress = (TextView) creatingProgress.findViewById(R.id.recorder_progress_progresstext);
            bar = (ProgressBar) creatingProgress.findViewById(R.id.recorder_progress_progressbar);
            ptext.setText("照片上传中，请稍后");
            creatingProgress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String serverResponse = null;
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext httpContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(Url);
            try {
                CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                        new CustomMultipartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Dividing by a float keeps fractions. For example, 50,000 of
                                // 200,000 bytes gives 0.25 and then 25, where integer division
                                // would stay at 0 until the end.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                // The part name "file" and the path given to the constructor decide what the
                // server receives. Only the file is sent; the URL carries the user parameters.
                multipartContent.addPart("file", new FileBody( new File(filePath)));
                // Must be read before execute, because transferred() starts firing while the body
                // is written.
                totalSize = multipartContent.getContentLength();
                httpPost.setEntity(multipartContent);
                HttpResponse response = httpClient.execute(httpPost, httpContext);
                serverResponse = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after both success and failure, because the try catches every exception before
            // reaching this line.
            httpClient.getConnectionManager().shutdown();
            // Any exception leaves the response null. onPostExecute then reports the upload as
            // failed.
            return serverResponse;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread, so the percentage text and the bar can be touched directly.
            progress.setText(values[0]+"%");
            bar.setProgress(values[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            if(result !=null){
                try{
                    // "status" must be a boolean. A missing key or malformed JSON lands in the
                    // catch below, which only logs it.
                    Boolean statu = new JSONObject(result.toString()).getBoolean("status");
                    if (statu) {
                        // The uploaded avatar's URL is kept app-wide. The page itself shows
                        // mUserPhoto, the bitmap already in memory, rather than downloading the
                        // image again.
                        String avatarUrl = new JSONObject(result.toString()).getJSONObject("data").getString("avatarUrl");
                        mApplication.AppvatarUrl = avatarUrl;
                        mUserPhotoIV.setImageBitmap(mUserPhoto);
                        mUserphotoTV.setVisibility(View.GONE);
                        mUserPhotoIV.setVisibility(View.VISIBLE);
                        publishProgress(100);
                        showCustomToast("照片上传成功");
                    }else{
                        showCustomToast("照片上传失败");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits after the try and catch, so the progress dialog closes even when the reply
                // cannot be parsed.
                creatingProgress.dismiss();//加载完成后隐藏进度条
            }else{
                showCustomToast("照片上传失败");
                creatingProgress.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
        }
    }
    
    /** 
     * 把Bitmap转Byte
     */
    public byte[] getBitmapByte(Bitmap bitmap){
        // Encodes as JPEG at quality 100. Closing a ByteArrayOutputStream has no effect on its
        // buffer, so toByteArray still returns the bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * 得到网络图片二进制
     */
    public byte[] getImage(String path) throws Exception {
        // Sets a 5-second connect timeout and no read timeout. getInputStream runs before the
        // status check, so statuses of 400 and above throw an IOException. A status such as 204
        // that does not throw returns null.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == 200) {
            byte[] data = readStream(inStream);
            return data;
        }
        return null;
    }
    /**
     * 读取输入流的全部数据
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }
    /**
     * The pattern requires a 1 followed by exactly two digits, so only 100 to 199 pass. For
     * example, 175 passes, while 99 and 205 fail.
     */
    public static boolean isHeight(String value) {
        return	Pattern.compile("^[1][0-9]{2}$").matcher(value).matches();
    }
    
    /**
     * Four characters: the first from the class [1,2], then three digits. For example, 1985 and
     * 2000 match, while 0985 and 985 do not.
     */
    public static boolean isNian(String value) {
        return	Pattern.compile("^[1,2][0-9]{3}$").matcher(value).matches();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with registerMessageReceiver in onCreateView, once for each view.
        getActivity().unregisterReceiver(mMessageReceiver);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The statistics SDK's StatService records the page as shown here and as hidden in
        // onPause. The two calls come in pairs.
        StatService.onResume(this);
    }
    @Override
    public void onPause() {
         super.onPause();
         StatService.onPause(this);
    }
    
    /**
     * SYSTEM_HIGH_PRIORITY only orders this receiver ahead of others for ordered broadcasts. The
     * filter admits the single MESSAGE_RECEIVED_ACTION.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new meMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        getActivity().registerReceiver(mMessageReceiver, filter);
    }
    
    //自定义广播
    public class meMessageReceiver extends BroadcastReceiver {
        /**
         * Calls getString on the fragment, so it depends on the fragment still being attached
         * while registered. onDestroyView removes it to end that window.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already admits only this action.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
            getUserTask	UTask = new getUserTask();
            String	url = getString(R.string.str_gethttp_url) + "adr/user.php?ac=myInfo&type="+mApplication.AppHash+"&uid="+mApplication.AppUid;
            UTask.execute(url);
            }
        }
    }
    /**
     * Fetches the myInfo JSON through the base class's httpRequest on a worker thread. Then, on
     * the main thread, it caches the profile and video list in mApplication and redraws the page
     * and the video grid.
     */
    class getUserTask extends AsyncTask<Object, Object, Object> {
        public getUserTask() {
        }
        @Override
        protected Object doInBackground(Object... params) {
            return  httpRequest(params[0].toString());
        }
        @SuppressLint("InlinedApi")
        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // httpRequesterr decides whether the raw result is worth parsing. When it refuses, the
            // page and the caches are left as they were.
            if (httpRequesterr(result)) {
                // JSON errors are logged by the first catch. Any other exception is dropped
                // without a log, and the views updated before it keep their new values.
                try {
                    JSONObject	jsonObject = new JSONObject(result.toString());
                    // The cached profile list is emptied before "status" is read. If status is
                    // false, or parsing fails afterwards, it stays empty until the next successful
                    // load. Later code checks its size before mUserpeople.get(0).
                    mApplication.mUserpeople.clear(); 
                    // getBoolean throws if "status" is missing, and that happens after the clear
                    // above has already emptied the cache.
                    Boolean status = jsonObject.getBoolean("status");
                    if(status){
                        JSONObject object = new JSONObject(result.toString()).getJSONObject("data");
                        String uid = object.getString("uid");
                        String nickname = object.getString("nickname");
                        int sex = object.getInt("sex");
                        int gid = object.getInt("gid");
                        expr = object.getInt("expr");
                        // "fort" arrives as a string and is parsed as a float, so a value like
                        // "12.5" shows as 12.5 in the earnings line.
                        float fort = Float.parseFloat(object.getString("fort"));
                        int rose = object.getInt("rose");
                        // The cap is kept in a field because setvideoTv enables only the price
                        // options strictly below it.
                        videoMaxPrice = object.getInt("videoMaxPrice");
                        int height = object.getInt("height");
                        int weight = object.getInt("weight");
                        int viewnum = object.getInt("viewnum");
                        String sign = object.getString("sign");
                        // An empty or non-numeric birth year is taken as 0, as for a profile not filled in.
                        String birthyear = String.valueOf(object.optInt("birthyear"));
                        String province = object.getString("province");
                        String city = object.getString("city");
                        String avaterURL = object.getString("avatarUrl");
                        // The field, the app-wide copy and Newprice all start from the server
                        // value. Pressing confirm in the price dialog without a pick then sends
                        // nothing.
                        videoRose = object.getInt("videoRose");
                        mApplication.AppVideoRose = videoRose;
                        Newprice = object.getInt("videoRose");
                        // Builds the cached profile from the parsed fields and fills the remaining
                        // constructor slots with fixed empty strings and zeros. The info, name and
                        // sign dialogs read this entry later.
                        UserEntity Userpeople = new UserEntity(uid,nickname,"","",sex,"",0,height,weight,birthyear,sign,viewnum,expr,gid,1,province,city);
                        mApplication.mUserpeople.add(Userpeople);
                        Time time = new Time("GMT+8");
                        time.setToNow(); 
                        // Age is the current year in GMT+8 minus the birth year, with no month or
                        // day taken into account.
                        int age = time.year - Integer.parseInt(birthyear.toString());
                        // The rose price is multiplied by the app's exchange rate. If the rate
                        // were 0.5, a videoRose of 10 would show as 5.0元/分钟.
                        mvideoPrice.setText(videoRose * mApplication.Appexchangeprice +"元/分钟");
                        mShouyiTV.setText(Html.fromHtml("您的收益："+fort+"元"));
                        // A height above 0 means the info has been filled in. The placeholder line
                        // is then swapped for the sex, age, height and weight line.
                        if(height > 0){
                            minfo1TV.setVisibility(View.GONE);
                            minfo2TV.setVisibility(View.VISIBLE);
                            meditinfoRL.setVisibility(View.VISIBLE);
                            if(sex == 1){
                                // Sex 1 is shown as male and any other value as female. For
                                // example, age 30, height 175 and weight 65 give 男/30岁, a line
                                // break, then 175CM/65KG.
                                minfo2TV.setText("男/"+age+"岁" +"\n"+height+"CM/"+weight+"KG");
                            }else{
                                minfo2TV.setText("女/"+age+"岁" +"\n"+height+"CM/"+weight+"KG");
                            }
                            
                        }
                        // An empty nickname keeps the placeholder name view. Otherwise the bold
                        // name is shown over the province and city, separated by two &nbsp;
                        // entities.
                        if(nickname.length() > 0){
                            mname1TV.setVisibility(View.GONE);
                            mname2TV.setVisibility(View.VISIBLE);
                            meditnameRL.setVisibility(View.VISIBLE);
                            Spanned Te = Html.fromHtml("<b>"+nickname.toString()+"</b>"+"<br>"+province+"&nbsp;&nbsp;"+city);
                            mname2TV.setText(Te);
                        }
                        // Kept so the sign dialog can prefill the server's text, since msignTV may
                        // hold an &nbsp;-padded form of it.
                        postSign = sign;
                        if(sign.length() > 0){
                            if(sign.length()>18){
                                msignTV.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+sign.toString()));
                                msignTV.setGravity(Gravity.CENTER_VERTICAL);
                            }else{
                                msignTV.setText(sign.toString());
                                msignTV.setGravity(Gravity.CENTER);
                            }
                            meditsignRL.setVisibility(View.VISIBLE);
                        }else{
                            msignTV.setGravity(Gravity.CENTER);
                        }
                        mexprTV.setText("魅力："+expr);
                        mfortTV.setText("玫瑰："+rose);
                        // With an empty URL the text placeholder is shown and the edit marker
                        // hidden, matching what setUserPhoto does when no picture is obtained.
                        if(avaterURL.length() >0){
                            ImageLoader imageLoader = new ImageLoader(getActivity());
                            imageLoader.DisplayImage(avaterURL, mUserPhotoIV);
                            mUserphotoTV.setVisibility(View.GONE);
                            mUserPhotoIV.setVisibility(View.VISIBLE);
                            meditphotoRL.setVisibility(View.VISIBLE);
                        }else{
                            mUserphotoTV.setVisibility(View.VISIBLE);
                            mUserPhotoIV.setVisibility(View.GONE);
                            meditphotoRL.setVisibility(View.GONE);
                        }
                        // The three arrays are read in parallel by index. videos and vid must each
                        // be at least as long as vpics, or get(i) throws a JSONException that the
                        // catch logs.
                        JSONArray   arraypic = object.getJSONArray("vpics");
                        JSONArray   arrayvideo = object.getJSONArray("videos");
                        JSONArray   arrayvid = object.getJSONArray("vid");
                        // The current screen width is read on each load, so the grid follows the
                        // display at the time of the refresh.
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
                        int w = metric.widthPixels;
                        TableLayout tableLayout=(TableLayout)view.findViewById(R.id.me_lt_videolist);
                        tableLayout.setStretchAllColumns(true);
                        // Clears the grid from the previous load so a reload does not add rows
                        // below the old ones.
                        tableLayout.removeAllViewsInLayout(); 
                        if(arraypic.length() >0){
                            // The cached video list is rebuilt only when pictures exist. With no
                            // videos it stays as it was, while the grid shows the empty tile.
                            mApplication.mVideopic.clear(); 
                            for(int i=0;i<arraypic.length();i++){
                                String picurl = arraypic.get(i).toString();
                                String videourl = arrayvideo.get(i).toString();
                                String vid = arrayvid.get(i).toString();
                                VideoPicEntity videoPic = new VideoPicEntity(picurl,videourl,vid);
                                mApplication.mVideopic.add(videoPic);
                            }
                            // There is one cell per video plus one record tile, split into rows of
                            // three. For example, 4 videos give 5 cells and ceil(5/3) = 2 rows:
                            // cells 1 to 4 are videos, 5 is the record tile and 6 is a blank
                            // filler.
                            int num = 1;
                            int arrlen = arraypic.length() + 1;
                            int rowCount = Double.valueOf(Math.ceil(arrlen/3D)).intValue();
                            // The play and delete views are stored by index num-1, which runs from
                            // 0 to the video count minus one.
                            final ImageView[] play = new ImageView[arraypic.length()];
                            final TextView[] del = new TextView[arraypic.length()];
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            for(int i=0;i<rowCount;i++){
                                TableRow tablerow = new TableRow(getActivity());
                                for(int j=1;j<=3;j++) {
                                    // num counts cells from 1 across all rows. Values above arrlen
                                    // only fill the last row with blanks.
                                    if(num<=arrlen) {
                                        // The cell right after the last video opens the recorder,
                                        // so it always sits last in the grid.
                                        if(num==arrlen){
                                            videotextview = inflater.inflate(R.layout.listitem_video_text, null); 
                                            TextView tv=(TextView) videotextview.findViewById(R.id.videolisttext_item_iv_play);
                                            tv.setOnClickListener(new View.OnClickListener(){
                                                @Override
                                                public void onClick(View v) {
                                                    Intent pintent = new Intent(getActivity(), FFmpegRecorderActivity.class);
                                                    startActivity(pintent);
                                                }
                                            });
                                            // Added as a square of a third of the screen width,
                                            // the same size the video thumbnails get.
                                            tablerow.addView(videotextview,w/3,w/3);
                                        }else{
                                            videoview = inflater.inflate(R.layout.listitem_video_me, null);
                                            //头像
                                            ImageView avatar=(ImageView) videoview.findViewById(R.id.videolist_item_iv_avatar);
                                            // The thumbnail is sized through its layout params to
                                            // a third of the width, so three fill a row.
                                            avatar.getLayoutParams().width=w/3;
                                            avatar.getLayoutParams().height=w/3;
                                            //播放按钮
                                            play[num-1]=(ImageView) videoview.findViewById(R.id.videolist_item_iv_play);
                                            // The play icon is a fixed 100 pixels, not scaled by
                                            // density.
                                            play[num-1].getLayoutParams().width=100;
                                            play[num-1].getLayoutParams().height=100;
                                            // The tag stores the 1-based cell number. The handlers
                                            // subtract 1 to index mVideopic at click time.
                                            play[num-1].setTag(num);
                                            play[num-1].setOnClickListener(new View.OnClickListener(){
                                                @Override
                                                public void onClick(View v) {
                                                    int position = (Integer)v.getTag();
                                                    Intent pintent = new Intent(getActivity(), PlayvideoActivity.class);
                                                    // Falls back to an empty name when no profile is
                                                    // cached. vid is always sent as "0" here.
                                                    pintent.putExtra("name",mApplication.mUserpeople.size() >0 ? mApplication.mUserpeople.get(0).getNickname() : "");
                                                    pintent.putExtra("Picurl",mApplication.mVideopic.get(position-1).getPicurl());
                                                    pintent.putExtra("Vurl",mApplication.mVideopic.get(position-1).getVurl());
                                                    pintent.putExtra("vid","0");
                                                    startActivity(pintent);
                                                }
                                            });
                                            //删除按钮
                                            del[num-1]=(TextView) videoview.findViewById(R.id.videolist_item_tv_del);
                                            del[num-1].setTag(num);
                                            del[num-1].setOnClickListener(new View.OnClickListener(){
                                                @Override
                                                public void onClick(View v) {
                                                     // Reads the cell number from the tag so the confirm
                                                     // button deletes the video that was tapped.
                                                     final int dindex = (Integer)v.getTag();
                                                     // Goes into the same static dlg as the photo dialog,
                                                     // so a later setUserPhoto would dismiss this one
                                                     // instead.
                                                     dlg = new AlertDialog.Builder(getActivity()).create();
                                                     dlg.show();
                                                     Window window = dlg.getWindow();
                                                     window.setContentView(R.layout.common_msglist_delete_diloag);
                                                     TextView title = (TextView)window.findViewById(R.id.de_text);
                                                     title.setText("您确定要删除该视频？");
                                                     Button cancelButton = (Button) window.findViewById(R.id.bt_no);
                                                     cancelButton.setText("取消");
                                                     Button deleteButton = (Button) window.findViewById(R.id.bt_delete);
                                                     deleteButton.setText("确定");
                                                     cancelButton.setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                           dlg.dismiss();
                                                         }
                                                     });
                                                     deleteButton.setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                             Deletevideo dTask = new Deletevideo();
                                                             // The vid comes from mVideopic at confirm time. On
                                                             // success Deletevideo reloads the whole profile,
                                                             // which rebuilds the grid.
                                                             String url = getString(R.string.str_gethttp_url) + "adr/video.php?ac=deleteVideo&vid="+mApplication.mVideopic.get(dindex-1).getVid()+"&type="+mApplication.AppHash+"&uid="+mApplication.AppUid;
                                                             dTask.execute(url);
                                                             dlg.dismiss();
                                                         }
                                                     });
                                                     // The preview target and its URL go into fields
                                                     // because connectNet runs on another thread and
                                                     // cannot see these locals. A second dialog opened
                                                     // before the first image arrives replaces both.
                                                     mImageView = (ImageView) window.findViewById(R.id.de_images);
                                                     filePath = mApplication.mVideopic.get(dindex-1).getPicurl();
                                                     // Starts a plain thread for the thumbnail download.
                                                     // getImage blocks on the network and cannot run on
                                                     // the main thread.
                                                     new Thread(connectNet).start();
                                                }
                                            });
                                            //给相册赋图
                                            ImageLoader imageLoader = new ImageLoader(getActivity());
                                            imageLoader.DisplayImage(mApplication.mVideopic.get(num-1).getPicurl(), avatar, 0, 0);
                                            tablerow.addView(videoview);
                                        }
                                    }else{
                                        // Pads the last row with blank squares so every row has
                                        // three cells.
                                        videotextview = inflater.inflate(R.layout.listitem_null_text, null);
                                        tablerow.addView(videotextview,w/3,w/3);
                                    }
                                    // Advances for blank cells too, so each row always consumes
                                    // three numbers.
                                    num++;
                                }
                                tableLayout.addView(tablerow,new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
                            }
                        }else{
                            // With no videos the grid holds one row with a single record tile,
                            // built from a different layout than the tile used after a list.
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            TableRow tablerow = new TableRow(getActivity());
                            videotextview = inflater.inflate(R.layout.listitem_video_null_text, null);
                            TextView tv=(TextView) videotextview.findViewById(R.id.videolisttext_item_iv_play);
                            tv.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    Intent pintent = new Intent(getActivity(), FFmpegRecorderActivity.class);
                                    startActivity(pintent);
                                }
                            });
                            tablerow.addView(videotextview,w/3,w/3);
                            tableLayout.addView(tablerow,new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
                        }
                    }else{
                        //错误
                        showCustomToast(jsonObject.getString("error"));
                    }
                }catch (JSONException e) {
                    // A JSONException ends drawing at that point. The cache was cleared earlier,
                    // so it may stay empty.
                    e.printStackTrace();
                }catch (Exception e) {
                }
            }
        }
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
    
    /**
     * Runs on a worker thread because getImage does network I/O. The ImageView is touched only
     * from connectHandler. An exception skips the message, so the preview stays empty.
     */
    public Runnable connectNet = new Runnable(){   
        // Needs filePath and mImageView set first, which the delete dialog does right before
        // starting the thread.
        public void run() {   
            try {    
                byte data[] = getImage(filePath);
                if (data != null) {
                    // mBitmap is replaced only when bytes arrived, so the handler below shows
                    // whatever mBitmap last held.
                    mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                // The message carries no data. The handler reads mBitmap and mImageView from the
                // fields.
                connectHandler.sendEmptyMessage(0);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }   
    };
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there and can set the ImageView.
     */
    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mBitmap != null) {
                mImageView.setImageBitmap(mBitmap);
            }
        }
    };
    
    /**
     * Sends the delete request. On status true it starts a full profile reload so the grid and
     * mVideopic drop the video, and otherwise it shows the server's "error" text.
     */
    class Deletevideo extends AsyncTask<Object, Object, Object> {
        public Deletevideo() {
        }
        @Override
        protected Object doInBackground(Object... params) {
            return	httpRequest(params[0].toString());
        }
        @SuppressLint("InlinedApi")
        @Override
        public	void	onPostExecute(Object result)
        {
            super.onPostExecute(result);
            // When httpRequesterr refuses the result, nothing is shown and the grid keeps the
            // video.
            if (httpRequesterr(result)) {
                try {
                    JSONObject	jsonObject = new JSONObject(result.toString());
                    Boolean	status = jsonObject.getBoolean("status");
                    if (status) {
                        //成功
                        getUserTask	UTask = new getUserTask();
                        // Reuses the same myInfo URL as onCreateView, so the reload also refreshes
                        // every other field on the page.
                        String	url = getString(R.string.str_gethttp_url) + "adr/user.php?ac=myInfo&type="+mApplication.AppHash+"&uid="+mApplication.AppUid;
                        UTask.execute(url);
                    } else {
                        //错误
                        showCustomToast(jsonObject.getString("error"));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Shared by the name, info and sign dialogs. On success it redraws every part whose post*
     * value is set, not only the one just submitted, and copies those values into the cached
     * profile.
     */
    class SetUserTask extends AsyncTask<Object, Object, Object> {
        public SetUserTask() {
        }
        @Override
        protected Object doInBackground(Object... params) {
            return  httpRequest(params[0].toString());
        }
        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The redraw happens only on a parsed status of true. Otherwise the server's "error"
            // string is shown, and a JSONException only logs.
            if (httpRequesterr(result)) {
                try {
                    JSONObject	jsonObject = new JSONObject(result.toString());
                    Boolean status = jsonObject.getBoolean("status");
                    if(status){
                        // The name line is rebuilt with the app-wide mProvince and mCity. The
                        // cached nickname is updated only if a profile entry exists.
                        if(postName.length() > 0){
                            Spanned Te = Html.fromHtml("<b>"+postName.toString()+"</b>"+"<br>"+mApplication.mProvince+"&nbsp;&nbsp;"+mApplication.mCity);
                            mname2TV.setText(Te);
                            if(mApplication.mUserpeople.size() >0){
                                mApplication.mUserpeople.get(0).setNickname(postName);
                            }
                        }
                        // The signature is redrawn with the same 18-character rule as the dialog
                        // and getUserTask, and the cached sign is updated too.
                        if(postSign.length()>0){
                            if(postSign.length() >18){
                                msignTV.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+postSign.toString()));
                                msignTV.setGravity(Gravity.CENTER_VERTICAL);
                            }else{
                                msignTV.setText(postSign.toString());
                                msignTV.setGravity(Gravity.CENTER);
                            }
                            if(mApplication.mUserpeople.size() >0){
                                mApplication.mUserpeople.get(0).setSign(postSign);
                            }
                        }
                        // The info line is redrawn only after the info dialog has been submitted
                        // once, since all three fields start at 0, and only with a loaded profile,
                        // which gives the sex.
                        if(postNian >0 && postheight >0 && postweight >0 && mApplication.mUserpeople.size() >0){
                            // Sex comes from the cached profile, which is why this branch needs
                            // mUserpeople to be non-empty.
                            String minfo = "";
                            if(mApplication.mUserpeople.get(0).getSex() ==1){
                                minfo = "男/";
                            }else{
                                minfo = "女/";
                            }
                             Time time = new Time("GMT+8"); 
                             time.setToNow(); 
                             // Age is the current year in GMT+8 minus the submitted birth year.
                             // For example, a year of 1990 read in 2020 shows 30.
                             int age = time.year - postNian; 
                             minfo2TV.setText(minfo+age+"岁"+"\n"+postheight+"CM/"+postweight+"KG");
                             minfo1TV.setVisibility(View.GONE);
                             minfo2TV.setVisibility(View.VISIBLE);
                             mApplication.mUserpeople.get(0).setWeight(postweight);
                             mApplication.mUserpeople.get(0).setHeight(postheight);
                             mApplication.mUserpeople.get(0).setBirthyear(String.valueOf(postNian));
                        }
                    }else{
                        //错误
                        showCustomToast(jsonObject.getString("error"));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Builds the price picker. Each of ten labels holds a rose amount from the layout, shown after
     * multiplying by Appexchangeprice. A label turns white and clickable only when videoMaxPrice
     * is strictly above its amount. A pick sets Newprice and highlights that label; confirm sends
     * it only if it differs from videoRose.
     */
    public void setvideoTv(){
        // A new dialog on each tap. It is a local, not stored in dlg, so setUserPhoto never closes
        // it.
        final AlertDialog signdlgvp = new AlertDialog.Builder(getActivity()).create();
        signdlgvp.show();
        Window window_price = signdlgvp.getWindow(); 
        // The layout is set after show(), when the window can take content, and every label is
        // looked up from that window.
        window_price.setContentView(R.layout.common_videoprice_loading_diloag);
        final TextView price2 = (TextView)window_price.findViewById(R.id.price2);
        // The label's layout text is parsed as a float, multiplied by the exchange rate and
        // truncated to an int. If a label read 20 and the rate were 0.5, it would show 10.
        Float p2 =Float.parseFloat(price2.getText().toString())*mApplication.Appexchangeprice;
        price2.setText(String.valueOf(p2.intValue()));
        final TextView price4 = (TextView)window_price.findViewById(R.id.price4);
        Float p4 =Float.parseFloat(price4.getText().toString())*mApplication.Appexchangeprice;
        price4.setText(String.valueOf(p4.intValue()));
        final TextView price6 = (TextView)window_price.findViewById(R.id.price6);
        Float p6 =Float.parseFloat(price6.getText().toString())*mApplication.Appexchangeprice;
        price6.setText(String.valueOf(p6.intValue()));
        final TextView price8 = (TextView)window_price.findViewById(R.id.price8);
        Float p8 =Float.parseFloat(price8.getText().toString())*mApplication.Appexchangeprice;
        price8.setText(String.valueOf(p8.intValue()));
        final TextView price10 = (TextView)window_price.findViewById(R.id.price10);
        Float p10 =Float.parseFloat(price10.getText().toString())*mApplication.Appexchangeprice;
        price10.setText(String.valueOf(p10.intValue()));
        final TextView price20 = (TextView)window_price.findViewById(R.id.price20);
        Float p20 =Float.parseFloat(price20.getText().toString())*mApplication.Appexchangeprice;
        price20.setText(String.valueOf(p20.intValue()));
        final TextView price40 = (TextView)window_price.findViewById(R.id.price40);
        Float p40 =Float.parseFloat(price40.getText().toString())*mApplication.Appexchangeprice;
        price40.setText(String.valueOf(p40.intValue()));
        final TextView price60 = (TextView)window_price.findViewById(R.id.price60);
        Float p60 =Float.parseFloat(price60.getText().toString())*mApplication.Appexchangeprice;
        price60.setText(String.valueOf(p60.intValue()));
        final TextView price80 = (TextView)window_price.findViewById(R.id.price80);
        Float p80 =Float.parseFloat(price80.getText().toString())*mApplication.Appexchangeprice;
        price80.setText(String.valueOf(p80.intValue()));
        final TextView price100 = (TextView)window_price.findViewById(R.id.price100);
        Float p100 =Float.parseFloat(price100.getText().toString())*mApplication.Appexchangeprice;
        price100.setText(String.valueOf(p100.intValue()));
        final TextView de_code = (TextView)window_price.findViewById(R.id.de_code);
        // Starts with the saved price in yuan per minute, computed the same way as the page's
        // price line.
        de_code.setText("单位："+videoRose*mApplication.Appexchangeprice+"元/分钟");
        //设置点击事件
        if(videoMaxPrice >2){
            // Enabled labels turn white. Others keep their layout colour and get no listener, so
            // tapping them does nothing. For example, videoMaxPrice 20 enables 2 through 10 but
            // not 20.
            price2.setTextColor(Color.parseColor("#ffffffff"));
            price2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Each handler paints every enabled label white and its own label yellow. It
                    // checks the same caps as the setup, so disabled labels keep their colour.
                    if(videoMaxPrice >2){
                        price2.setTextColor(Color.parseColor("#ffECD41E"));
                    }
                    if(videoMaxPrice >4){
                        price4.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >6){
                        price6.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >8){
                        price8.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >10){
                        price10.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >20){
                        price20.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >40){
                        price40.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >60){
                        price60.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >80){
                        price80.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >100){
                        price100.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    // Newprice holds the rose amount, not the converted yuan figure. That is what
                    // the confirm button sends and what SetVideoRose stores.
                    Newprice = 2;
                    // The label already shows the converted integer, and ".0" is appended. A label
                    // showing 1 gives 单位：1.0元/分钟.
                    de_code.setText("单位："+price2.getText()+".0元/分钟");
                }
            });
        }
        // The same pattern for the 4-rose option, enabled when the cap is above 4.
        if(videoMaxPrice >4){
            price4.setTextColor(Color.parseColor("#ffffffff"));
            price4.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(videoMaxPrice >2){
                        price2.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >4){
                        price4.setTextColor(Color.parseColor("#ffECD41E"));
                    }
                    if(videoMaxPrice >6){
                        price6.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >8){
                        price8.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >10){
                        price10.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >20){
                        price20.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >40){
                        price40.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >60){
                        price60.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >80){
                        price80.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >100){
                        price100.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    // Stores 4 roses as the pending price and highlights only this label among the
                    // enabled ones.
                    Newprice = 4;
                    de_code.setText("单位："+price4.getText()+".0元/分钟");
                }
            });
        }
        // The 6-rose option is enabled when the cap is above 6.
        if(videoMaxPrice >6){
            price6.setTextColor(Color.parseColor("#ffffffff"));
            price6.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(videoMaxPrice >2){
                        price2.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >4){
                        price4.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >6){
                        price6.setTextColor(Color.parseColor("#ffECD41E"));
                    }
                    if(videoMaxPrice >8){
                        price8.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >10){
                        price10.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >20){
                        price20.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >40){
                        price40.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >60){
                        price60.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >80){
                        price80.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >100){
                        price100.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    Newprice = 6;
                    de_code.setText("单位："+price6.getText()+".0元/分钟");
                }
            });
        }
        // The 8-rose option is enabled when the cap is above 8.
        if(videoMaxPrice >8){
            price8.setTextColor(Color.parseColor("#ffffffff"));
            price8.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(videoMaxPrice >2){
                        price2.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >4){
                        price4.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >6){
                        price6.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >8){
                        price8.setTextColor(Color.parseColor("#ffECD41E"));
                    }
                    if(videoMaxPrice >10){
                        price10.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >20){
                        price20.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >40){
                        price40.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >60){
                        price60.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >80){
                        price80.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >100){
                        price100.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    Newprice = 8;
                    de_code.setText("单位："+price8.getText()+".0元/分钟");
                }
            });
        }
        // The 10-rose option is enabled when the cap is above 10.
        if(videoMaxPrice >10){
            price10.setTextColor(Color.parseColor("#ffffffff"));
            price10.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(videoMaxPrice >2){
                        price2.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >4){
                        price4.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >6){
                        price6.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >8){
                        price8.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >10){
                        price10.setTextColor(Color.parseColor("#ffECD41E"));
                    }
                    if(videoMaxPrice >20){
                        price20.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >40){
                        price40.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >60){
                        price60.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >80){
                        price80.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >100){
                        price100.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    Newprice = 10;
                    de_code.setText("单位："+price10.getText()+".0元/分钟");
                }
            });
        }
        // The 20-rose option is enabled when the cap is above 20. Steps above 10 grow by 20,
        // unlike the steps of 2 below.
        if(videoMaxPrice >20){
            price20.setTextColor(Color.parseColor("#ffffffff"));
            price20.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(videoMaxPrice >2){
                        price2.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >4){
                        price4.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >6){
                        price6.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >8){
                        price8.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >10){
                        price10.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >20){
                        price20.setTextColor(Color.parseColor("#ffECD41E"));
                    }
                    if(videoMaxPrice >40){
                        price40.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >60){
                        price60.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >80){
                        price80.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >100){
                        price100.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    Newprice = 20;
                    de_code.setText("单位："+price20.getText()+".0元/分钟");
                }
            });
        }
        // The 40-rose option is enabled when the cap is above 40.
        if(videoMaxPrice >40){
            price40.setTextColor(Color.parseColor("#ffffffff"));
            price40.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(videoMaxPrice >2){
                        price2.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >4){
                        price4.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >6){
                        price6.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >8){
                        price8.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >10){
                        price10.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >20){
                        price20.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >40){
                        price40.setTextColor(Color.parseColor("#ffECD41E"));
                    }
                    if(videoMaxPrice >60){
                        price60.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >80){
                        price80.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >100){
                        price100.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    Newprice = 40;
                    de_code.setText("单位："+price40.getText()+".0元/分钟");
                }
            });
        }
        // The 60-rose option is enabled when the cap is above 60.
        if(videoMaxPrice >60){
            price60.setTextColor(Color.parseColor("#ffffffff"));
            price60.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(videoMaxPrice >2){
                        price2.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >4){
                        price4.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >6){
                        price6.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >8){
                        price8.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >10){
                        price10.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >20){
                        price20.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >40){
                        price40.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >60){
                        price60.setTextColor(Color.parseColor("#ffECD41E"));
                    }
                    if(videoMaxPrice >80){
                        price80.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >100){
                        price100.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    Newprice = 60;
                    de_code.setText("单位："+price60.getText()+".0元/分钟");
                }
            });
        }
        // The 80-rose option is enabled when the cap is above 80.
        if(videoMaxPrice >80){
            price80.setTextColor(Color.parseColor("#ffffffff"));
            price80.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(videoMaxPrice >2){
                        price2.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >4){
                        price4.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >6){
                        price6.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >8){
                        price8.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >10){
                        price10.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >20){
                        price20.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >40){
                        price40.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >60){
                        price60.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >80){
                        price80.setTextColor(Color.parseColor("#ffECD41E"));
                    }
                    if(videoMaxPrice >100){
                        price100.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    Newprice = 80;
                    de_code.setText("单位："+price80.getText()+".0元/分钟");
                }
            });
        }
        // The 100-rose option needs a cap above 100, so a cap of exactly 100 leaves it disabled.
        if(videoMaxPrice >100){
            price100.setTextColor(Color.parseColor("#ffffffff"));
            price100.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(videoMaxPrice >2){
                        price2.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >4){
                        price4.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >6){
                        price6.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >8){
                        price8.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >10){
                        price10.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >20){
                        price20.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >40){
                        price40.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >60){
                        price60.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >80){
                        price80.setTextColor(Color.parseColor("#ffffffff"));
                    }
                    if(videoMaxPrice >100){
                        price100.setTextColor(Color.parseColor("#ffECD41E"));
                    }
                    Newprice = 100;
                    de_code.setText("单位："+price100.getText()+".0元/分钟");
                }
            });
        }
        // Highlights the saved price whether or not its label is enabled. A videoRose outside the
        // ten amounts, such as 5, highlights none.
        if(videoRose == 2){
            price2.setTextColor(Color.parseColor("#ffECD41E"));
        }else if(videoRose == 4){
            price4.setTextColor(Color.parseColor("#ffECD41E"));
        }else if(videoRose == 6){
            price6.setTextColor(Color.parseColor("#ffECD41E"));
        }else if(videoRose == 8){
            price8.setTextColor(Color.parseColor("#ffECD41E"));
        }else if(videoRose == 10){
            price10.setTextColor(Color.parseColor("#ffECD41E"));
        }else if(videoRose == 20){
            price20.setTextColor(Color.parseColor("#ffECD41E"));
        }else if(videoRose == 40){
            price40.setTextColor(Color.parseColor("#ffECD41E"));
        }else if(videoRose == 60){
            price60.setTextColor(Color.parseColor("#ffECD41E"));
        }else if(videoRose == 80){
            price80.setTextColor(Color.parseColor("#ffECD41E"));
        }else if(videoRose == 100){
            price100.setTextColor(Color.parseColor("#ffECD41E"));
        }
        // Cancel only closes the dialog. Newprice keeps any value picked in it.
        Button btno = (Button) window_price.findViewById(R.id.bt_no);
        Button btyes = (Button) window_price.findViewById(R.id.bt_yes);
        btno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              signdlgvp.dismiss();
            }
        });
        btyes.setOnClickListener(new View.OnClickListener() {
            @Override
          public void onClick(View v) {
            // An unchanged price sends no request. In both cases the dialog closes at once without
            // waiting for the server.
            if(Newprice != videoRose){
                SetVideoRose STask = new SetVideoRose();
                // Sends the rose amount, not the converted yuan figure shown in the labels.
                String  url = getString(R.string.str_gethttp_url) + "adr/user.php?ac=setVideoRose&type="+mApplication.AppHash+"&uid="+mApplication.AppUid+"&videoRose="+Newprice;
                STask.execute(url);
            }
            signdlgvp.dismiss();
          }
        });
    }
    /**
     * Saves the chosen rose price. On status true it updates the price line, the app-wide copy and
     * videoRose, so the next dialog highlights the new value.
     */
    class SetVideoRose extends AsyncTask<Object, Object, Object> {
        public SetVideoRose() {
        }
        @Override
        protected Object doInBackground(Object... params) {
            return  httpRequest(params[0].toString());
        }
        @SuppressLint("InlinedApi")
        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (httpRequesterr(result)) {
                try {
                    JSONObject	jsonObject = new JSONObject(result.toString());
                    // A missing "status" or malformed JSON only logs, and the old price stays on
                    // screen.
                    Boolean status = jsonObject.getBoolean("status");
                    if(status){
                        showCustomToast("设置成功");
                        // Converts through floatValue, so a Newprice of 10 at a rate of 0.5 shows
                        // 5.0元/分钟, matching the format in getUserTask.
                        mvideoPrice.setText(Newprice * mApplication.Appexchangeprice.floatValue()+"元/分钟");
                        mApplication.AppVideoRose = Newprice;
                        // Updating videoRose makes a later confirm without a new pick compare
                        // equal and send nothing.
                        videoRose = Newprice;
                    }else{
                        //错误
                        showCustomToast(jsonObject.getString("error"));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
