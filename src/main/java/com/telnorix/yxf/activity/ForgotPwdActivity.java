/*
 * Sends a password-reset request for an email address. A blank (trimmed) address gets a toast
 * instead of a request. Otherwise requestPasswordReset shows a loading dialog and posts device and
 * mail to Contants.baseUrl + "forgot/mail". The JSON status comes back as the message code, and
 * statusHandler turns it into a toast. The screen stays open after a reply, and only the back
 * button closes it.
 */
package com.telnorix.yxf.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.http.HttpClient;
import com.telnorix.yxf.http.JsonCallback;
import com.telnorix.yxf.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwdActivity extends BaseActivity {
    public Context context;
    public Activity activity = ForgotPwdActivity.this;
    private EditText emailInput;
    /**
     * Only codes 1, 2 and 500 have a toast. Any other status the server returns shows nothing.
     */
    public Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    BaseActivity.showToastRes(R.string.forgotpwdsuccess);
                    break;
                case 2:
                    BaseActivity.showToastRes(R.string.error2);
                    break;
                case 500:
                    BaseActivity.showToastRes(R.string.adderror500);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        context = this;
        ((TextView) findViewById(R.id.tv_back_title)).setText(R.string.tvforgetPwd);
        emailInput = (EditText) findViewById(R.id.et_forgotpwd_email);
        findViewById(R.id.btn_forgotpwd_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取邮箱
                String email = emailInput.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(ForgotPwdActivity.this, context.getResources().getString(R.string.forgotemail), Toast.LENGTH_SHORT).show();
                } else {
                    requestPasswordReset(email);
                }
            }
        });
        findViewById(R.id.bt_back_mean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 发送找回密码邮件请求
     */
    void requestPasswordReset(String email) {
        // The loading dialog is dismissed on both paths inside onSuccess. Only onSuccess is
        // overridden here.
        showDialogRes(R.string.loading);
        RequestParams params = new RequestParams();
        params.put("device", "1");
        params.put("mail", email);
        String path = Contants.baseUrl + "forgot/mail";
        HttpClient http = new HttpClient();
        http.post(path, params, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Message msg = new Message();
                try {
                    // The status goes straight into msg.what, so statusHandler's cases must match the
                    // server's codes.
                    msg.what = response.getInt("status");
                    dismissDialog();
                    statusHandler.sendMessage(msg);
                } catch (JSONException e) {
                    dismissDialog();
                    e.printStackTrace();
                }
            }
        });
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
