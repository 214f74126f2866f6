/*
 * Phone sign-up screen: it collects a country code, phone number, password and image captcha, then
 * takes one of two paths chosen by the "str" intent extra. With "strict" it asks reg/code/phone to
 * send a phone code and opens RegistFinish on success. With "easy" it fills the shared
 * Contants.headers map, checks the captcha at reg/img, then posts every registration field to
 * reg/finish. All network calls run on new threads and report back through resultHandler message
 * codes, so the UI is only touched from the main thread. A successful registration stores the
 * account in Contants globals and preferences, and onDataLoaded then closes the login and
 * registration screens and opens SplashActivity.
 */
package com.telnorix.yxf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.data.SessionStore;
import com.telnorix.yxf.util.HttpUtil;
import com.telnorix.yxf.util.ImageUtil;
import com.telnorix.yxf.util.PasswordChecker;
import com.telnorix.yxf.util.PhoneValidator;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册 Activity
 */
public class RegistPhoneActivity extends BaseActivity {
    /**
     * Registration mode read from the "str" extra: "strict" requests a phone code, while "easy"
     * checks the captcha and submits straight away. Any other value leaves the next button doing
     * nothing once the input checks pass.
     */
    private String registType;
    private LinearLayout countryLayout;
    private TextView countryNumberText;
    private EditText phoneInput;
    private EditText imageCodeInput;
    private EditText passwordInput;
    private TextView changeCodeText;
    private ImageView verificationImage;
    private Button nextButton;
    /**
     * Dial code sent to the server; it starts as "+86" and is replaced by onActivityResult when
     * the user picks a country.
     */
    private String countryCode = "+86";

    /**
     * Sent as the fid field of reg/finish. It is only assigned on the easy path, where an empty or
     * null value is replaced by Contants.token.
     */
    private String referralId;//邀请码

    /**
     * Built on the main thread, so handleMessage runs there even though senders post from worker
     * threads. Codes 2–8 and 500 mirror server statuses from reg/finish, 9 is a rejected phone, 10
     * and 11 are the captcha results, and 222 carries a decoded captcha bitmap.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    BaseActivity.showToastRes(R.string.errorregist55);
                    dismissDialog();
                    break;
                case 3:
                    BaseActivity.showToastRes(R.string.errorregist6);
                    dismissDialog();
                    break;
                case 4:
                    BaseActivity.showToastRes(R.string.errorregist7);
                    dismissDialog();
                    break;
                case 5:
                    BaseActivity.showToastRes(R.string.errorregist8);
                    dismissDialog();
                    break;
                case 6:
                    BaseActivity.showToastRes(R.string.errorregist9);
                    dismissDialog();
                    break;
                case 7:
                    BaseActivity.showToastRes(R.string.errorregist10);
                    dismissDialog();
                    break;
                case 8:
                    BaseActivity.showToastRes(R.string.errorregist6);
                    dismissDialog();
                    break;
                case 9:
                    BaseActivity.showToastRes(R.string.phone_error);
                    // No dismissDialog here, because sendPhoneCode dismisses the dialog itself
                    // right after posting code 9.
                    break;
                case 10:// 图片验证码错误
                    BaseActivity.showToastRes(R.string.registtext17);
                    // A wrong code gets a new captcha image, and the entry is cleared so the user
                    // types the code from the new picture.
                    loadImage(resultHandler, Contants.baseUrl + "img");
                    imageCodeInput.setText("");

                    break;

                case 11:// 图片验证码验证成功
                    // Captcha accepted: this continues the easy path by submitting the full
                    // registration.
                    submitRegistration();
                    break;

                case 222:
                    // Posted by loadImage with either the server image or the fallback banner
                    // drawable.
                    verificationImage.setImageBitmap((Bitmap) msg.obj);
                    break;
                case 500:// 服务器错误
                    BaseActivity.showToast(Contants.appContext.getResources().getString(R.string.errorloginserver));
                    dismissDialog();
                    break;

                default:
                    // Any code without its own case, including ones this class never sends, just
                    // closes the progress dialog.
                    dismissDialog();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_regist_phone);

        // Kept in a global so that onDataLoaded can finish this screen after registration
        // succeeds.
        Contants.registPhoneActivity = this;
        //获取输入区控件
        countryLayout = (LinearLayout) findViewById(R.id.ll_country_number);
        countryNumberText = (TextView) findViewById(R.id.country_number);

        phoneInput = (EditText) findViewById(R.id.ed_phone_number);

        // Enables and restyles the next button only while the phone field holds at least one
        // character. nextButton is assigned further down; the watcher only fires on later edits,
        // by which time it is set.
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneInput.getText().length() >= 1) {
                    nextButton.setClickable(true);
                    nextButton.setBackgroundResource(R.drawable.alter_button_selector);
                } else {
                    nextButton.setClickable(false);
                    nextButton.setBackgroundResource(R.drawable.regist_default_button);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imageCodeInput = (EditText) findViewById(R.id.et_Image_verification_code);
        verificationImage = (ImageView) findViewById(R.id.iv_verification_code_image);
        //load验证码图片
        loadImage(resultHandler, Contants.baseUrl + "img");
        changeCodeText = (TextView) findViewById(R.id.tv_change_verification_code);

        changeCodeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the change link fetches a new captcha without clearing the typed code.
                loadImage(resultHandler, Contants.baseUrl + "img");
            }
        });

        passwordInput = (EditText) findViewById(R.id.ed_password);

        nextButton = (Button) findViewById(R.id.btnrigst_next);

        Intent intent = getIntent();
        registType = intent.getStringExtra("str");//获取intent中的str

        countryLayout.setOnClickListener(new View.OnClickListener() {//选择国家的点击监听
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistPhoneActivity.this, RegistPhoneChooseActivity.class);
                // Request code 1 is the only case handled in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });


        // Checks run in a fixed order: password rule, then phone (at least 6 characters and
        // PhoneValidator), then a non-empty captcha, then the registration mode. Each failure
        // shows its own toast and stops.
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                /* 隐藏软键盘 */

                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                String pwd = passwordInput.getText().toString().trim();
                String phone = phoneInput.getText().toString().trim();
                if (PasswordChecker.isValid(pwd)) {
                    // The password goes into the shared map as soon as it passes the check;
                    // submitRegistration and the saved login prefs read it back from there.
                    Contants.headers.put("pwd", pwd);
                    if (phone == null && "".equals(phone)) {
                        BaseActivity.showToast("输入正确的手机号！");
                    } else if (phone.length() >= 6 && PhoneValidator.isValid(phone)) {//判断手机号

                        if (imageCodeInput.getText().toString() != null && !"".equals(imageCodeInput.getText().toString())) {
                            if (registType.equals("strict")) {//strict为正常注册
                              // Strict path: the server checks the captcha as part of the
                              // phone-code request.
                              sendPhoneCode();
                            } else {
                                if (registType.equals("easy")) {//easy为简单注册
                                    String easyPhone = phoneInput.getText().toString().trim();
                                    // The easy path stores phone, dial code and a fixed code in
                                    // Contants.headers, because submitRegistration reads those
                                    // fields from the map rather than from the views.
                                    Contants.headers.put("phone", easyPhone);
                                    Contants.headers.put("countryCode", countryCode);//将国家码放入map中
                                    Contants.headers.put("code", "48625");
                                    if (("").equals(referralId) || referralId == null) { //如果referralId为空，就将Tokne值赋值
                                        referralId = Contants.token;
                                    }

                                    // The reply comes back as message 10 or 11; only 11 continues
                                    // to submitRegistration.
                                    checkImageCode(imageCodeInput.getText().toString());//2、检查输入的验证码是否正确
                                }
                            }
                        } else {
                            BaseActivity.showToastRes(R.string.registtext17);
                        }
                    } else {
                        BaseActivity.showToast("输入正确的手机号！");
                    }

                } else {
                    BaseActivity.showToastRes(R.string.errorgistuserpwd);
                }

            }
        });

        initTitleBar();
    }

    /*
     * 2、检查输入的验证码是否正确
     */
    private void checkImageCode(final String imageCode) {
        // Posts the typed captcha to reg/img. Status 1 sends message 11 and any other status sends
        // 10. Any exception while parsing the reply, such as a body that is not JSON, sends 500
        // instead.
        final String url = Contants.baseUrl
                + "reg/img?";
        final String body = "device=1&imgCode=" + imageCode;
        new Thread() {
            public void run() {
                String result = HttpUtil.postText(url, body);
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    switch (status) {
                        case 1:
                        	
                                resultHandler.sendEmptyMessage(11);

                            break;
                        default:// 图片验证码错误
                            resultHandler.sendEmptyMessage(10);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.sendEmptyMessage(500);
                }
            }

            ;
        }.start();

    }

    /**
     * 加载图片
     *
     * @param UrlText 请求数据的URL
     */
    public void loadImage(final Handler handler, String UrlText) {
        URL url = null;
        try {
            url = new URL(UrlText);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        final URL iconUrl = url;
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) iconUrl.openConnection();
                    conn.setRequestMethod("GET");
                    // Only a read timeout is set here, so a stalled response fails after 30
                    // seconds and falls through to the fallback image.
                    conn.setReadTimeout(30 * 1000);
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream in = conn.getInputStream();
                    // BitmapFactory returns null for data it cannot decode; the null is still
                    // posted, and setImageBitmap(null) then clears the image view.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    Message msg = new Message();
                    msg.what = 222;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);

                    in.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.banner_default);
                    Message msg = new Message();
                    msg.what = 222;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                }
            }

            ;
        }.start();

    }

    /**
     * Asks the server to send a phone code, passing the dial code, phone and captcha together.
     * Status 1 opens RegistFinish with the same countryCode and phone, status 2 shows the phone
     * error (message 9), and status 4 reloads the captcha (message 10). Every path, including
     * exceptions, dismisses the dialog opened here.
     */
    public void sendPhoneCode() {
        String phone = phoneInput.getText().toString().trim();
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("device", "1");
        params.put("countryCode", countryCode);
        params.put("phone", phone);
        params.put("imgCode", imageCodeInput.getText().toString());
        params.put("tag", "1");
        // The dialog is shown on the calling thread before the worker starts, so every branch
        // inside the thread must close it.
        showDialogRes(R.string.regist);
        final String url = Contants.baseUrl + "reg/code/phone";
        new Thread() {
            @Override
            public void run() {
                String result = HttpUtil.postForm(url, params);
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    switch (status) {
                        case 1:
                            String phone = phoneInput.getText().toString().trim();
                            Intent intent = new Intent(RegistPhoneActivity.this, RegistFinish.class);
                            intent.putExtra("countryCode", countryCode);
                            intent.putExtra("phone", phone);
                            RegistPhoneActivity.this.startActivity(intent);
                            dismissDialog();
                            break;
                        case 2:
                            resultHandler.sendEmptyMessage(9);
                            dismissDialog();
                            break;
                        case 4:// 图片验证码错误
                            resultHandler.sendEmptyMessage(10);
                            dismissDialog();
                            break;
                        default:
                            dismissDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        }.start();
    }

    /**
     * 提交注册信息
     */
    public void submitRegistration() {

        // An empty or missing version is sent as "1.0" and also kept in the global for later use.
        if (Contants.appVersion == null || "".equals(Contants.appVersion)) {
            Contants.appVersion = "1.0";
        }
        final String url = Contants.baseUrl + "reg/finish?";
        String form = "";
        showDialogRes(R.string.regist);
        String countryCode2 = "";
        String phone2 = "";
        String code2 = "";
        String gender2 = "";
        String email2 = "";
        String birth2 = "";
        String auth2 = "";
        String pwd2 = "";
        String oid2 = "";
        String alias2 = "";
        // Each field in Contants.headers is URL-encoded as UTF-8. With auth "wx" the oid form
        // value is taken from the "oid2" key; every other auth value uses "oid".
        try {
            countryCode2 = URLEncoder.encode(Contants.headers.get("countryCode"), "UTF-8");
            phone2 = URLEncoder.encode(Contants.headers.get("phone"), "UTF-8");
            code2 = URLEncoder.encode(Contants.headers.get("code"), "UTF-8");
            birth2 = URLEncoder.encode(Contants.headers.get("birth"), "UTF-8");
            gender2 = URLEncoder.encode(Contants.headers.get("gender"), "UTF-8");
            email2 = URLEncoder.encode(Contants.headers.get("email"), "UTF-8");
            auth2 = URLEncoder.encode(Contants.headers.get("auth"), "UTF-8");
            pwd2 = URLEncoder.encode(Contants.headers.get("pwd"), "UTF-8");
            alias2 = URLEncoder.encode(Contants.headers.get("alias"), "UTF-8");
            if (auth2.equals("wx")){
                oid2 = URLEncoder.encode(Contants.headers.get("oid2"), "UTF-8");
                URLEncoder.encode(Contants.headers.get("oid"), "UTF-8");
            } else {
                oid2 = URLEncoder.encode(Contants.headers.get("oid"), "UTF-8");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (auth2.equals("wx")){
            form = "device=1&version=" + Contants.appVersion + "&countryCode=" + countryCode2
                    + "&phone=" + phone2
                    + "&code=" + code2
                    + "&birth=" + birth2
                    + "&gender=" + gender2
                    + "&email=" + email2
                    + "&alias=" + alias2
                    + "&auth=" + auth2
                    + "&pwd=" + pwd2
                    + "&oid=" + oid2
                    + "&fid=" + referralId;
        } else {
            form = "device=1&version=" + Contants.appVersion + "&countryCode=" + countryCode2
                    + "&phone=" + phone2
                    + "&code=" + code2
                    + "&birth=" + birth2
                    + "&gender=" + gender2
                    + "&email=" + email2
                    + "&alias=" + alias2
                    + "&auth=" + auth2
                    + "&pwd=" + pwd2
                    + "&oid=" + oid2
                    + "&fid=" + referralId;
        }
        final String body = form;
        new Thread() {
            @Override
            public void run() {
                // The JSON reply is handled on this worker thread. Any exception outside
                // JSONException, such as a null or non-JSON body, only dismisses the dialog and
                // shows no toast.
                String result = HttpUtil.postText(url, body);
                try {
                    handleRegistResponse(new JSONObject(result));
                } catch (Exception e) {
                    dismissDialog();
                }

            }

        }.start();
    }

    /**
     * 解析注册提交请求返回的JSON数据
     *
     * @param json 返回的JSON数据
     */
    private void handleRegistResponse(JSONObject json) {
        // Reads the reg/finish status. Status 1 fills the session globals, saves login prefs, logs
        // an AppsFlyer registration event and posts 200. Statuses 2–8 and 500 are forwarded with
        // the same number to resultHandler for their toasts. Any other status, or a JSONException
        // from a missing field, only dismisses the dialog.
        try {
            int status = json.getInt("status");
            switch (status) {
                case 1:

                    Contants.loginToken = json.getString("token");
                    JSONObject user = json.getJSONObject("user");

                    Contants.userName = user.getString("name");
                    Contants.userId = user.getString("id");
                    // The icon URL gets an image suffix through ImageUtil.addPageSuffix, using the
                    // value 80.
                    Contants.headUrl = ImageUtil.addPageSuffix(user.getString("icon"),
                            80);
                    Contants.vipLevel = user.getInt("membership");
                    // simpleId is the only optional user field; each other getString or getInt
                    // throws JSONException when its key is absent, ending in the catch below.
                    if(user.has("simpleId")){
                        Contants.simpleId = user.getString("simpleId");
                    }
                    Contants.gender = user.getInt("gender");
                    Contants.accountType = user.getInt("role");
                    Contants.iconForce = json.getInt("icon_force");
                    // A new account starts with zero gold in the session globals.
                    Contants.gold = 0;

                    HashMap<String, String> loginPrefs = new HashMap<String, String>();
                    loginPrefs.put("userId", Contants.userId);
                    loginPrefs.put("userName", Contants.userName);
                    // The saved account name is the email entered earlier, not the phone, and the
                    // password is stored alongside it.
                    loginPrefs.put("userAccount", Contants.headers.get("email"));
                    loginPrefs.put("password", Contants.headers.get("pwd"));
                    Contants.putAllStringPrefs(loginPrefs);



                    // A new account starts with ring and vibrate on and stealth off.
                    Contants.putStringPref("RING", "true");
                    Contants.putStringPref("VIBRATE", "true");
                    Contants.putStringPref("STEALTH", "false");

                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("userName", Contants.userName);

                    AppsFlyerLib.trackEvent(this, "af_complete_registration", eventValue);

                    Message msg = new Message();
                    msg.what = 200;
                    // handler comes from BaseActivity, not resultHandler, so code 200 is dealt
                    // with outside this class.
                    handler.sendMessage(msg);
                    dismissDialog();
                    break;
                case 2:
                    resultHandler.sendEmptyMessage(2);
                    break;
                case 3:
                    resultHandler.sendEmptyMessage(3);
                    break;
                case 4:
                    resultHandler.sendEmptyMessage(4);
                    break;
                case 5:
                    resultHandler.sendEmptyMessage(5);
                    break;
                case 6:
                    resultHandler.sendEmptyMessage(6);
                    break;
                case 7:
                    resultHandler.sendEmptyMessage(7);
                    break;
                case 8:
                    resultHandler.sendEmptyMessage(8);
                    break;
                case 500:
                    resultHandler.sendEmptyMessage(500);
                    break;
                default:
                    dismissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("解析失败");
            dismissDialog();
        }
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        dismissDialog();
        new SessionStore(Contants.appContext).save();
        this.openActivity(this, SplashActivity.class);
        if (Contants.welcomeActivity != null) {
            Contants.welcomeActivity.finish();
        }
        if (Contants.loginActivity != null) {
            Contants.loginActivity.finish();
        }
        if (Contants.registFinishActivity != null) {
            Contants.registFinishActivity.finish();
        }
        if (Contants.registPhoneActivity != null) {
            Contants.registPhoneActivity.finish();
        }
        if (Contants.registActivity != null) {
            Contants.registActivity.finish();
        }

        finish();
    }

    /**
     * Wires the back button to normal back navigation and sets the title text.
     */
    private void initTitleBar() {
        findViewById(R.id.bt_back_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.iv_back_title)).setText(getResources().getString(R.string.phone_write));
    }

    /**
     * 回调通过此方法获取选择国家码
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data  回传数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the country picker. judgment 1 shows only the country name, while judgment 2
        // appends the code in brackets, so a name "China" with number "+86" shows as "China(+86)".
        // Both cases set countryCode to the returned number, and any other judgment value changes
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && !"".equals(data)) {
            switch (requestCode) {
                case 1:    //选择国家返回
                    if (data.getExtras().getInt("judgment") == 1) {
                        String countryNumber = data.getExtras().getString("country_number");
                        String countryName = data.getExtras().getString("country_text");

                        countryNumberText.setText(countryName);
                        countryCode = countryNumber;
                    } else if (data.getExtras().getInt("judgment") == 2) {
                        String countryNumber = data.getExtras().getString("country_number");
                        String countryName = data.getExtras().getString("country_text") + "(" + countryNumber + ")";

                        countryNumberText.setText(countryName);
                        countryCode = countryNumber;
                    }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
