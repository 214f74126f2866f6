/*
 * Sells three kinds of purchase from one screen: gold packs, eight timed membership tiers and five
 * transfer-page bundles. The intent extra TYPE chooses which section is visible. Each click stores
 * its price and product id in fields and in static Contants values, then hands off to PayActivity
 * through startGoldPay, startTransferPay or selectUpgradeLevel, all with request code 0. When
 * PayActivity returns, a dialog is shown whose buttons call refreshGold, which posts to
 * Contants.payCheckUrl and stores the returned gold in Contants.gold. A broadcast receiver,
 * registered in onCreate and removed in onDestroy, hands balance changes to a Handler that redraws
 * the transfer balance line.
 */
package com.telnorix.yxf.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telnorix.yxf.Contants;
import com.telnorix.yxf.R;
import com.telnorix.yxf.util.DeviceUtil;
import com.telnorix.yxf.widget.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币充值以及VIP会员升级界面
 */
public class TypeActivity extends Activity implements OnClickListener {
    /**
     * The eight upgrade tiers: rows 0 to 3 use Contants.blueMemberType and rows 4 to 7 use
     * Contants.crownMemberType, each row with durations of 12, 6, 3 and 1.
     */
    private RelativeLayout typeLayout0, typeLayout1, typeLayout2, typeLayout3, typeLayout4, typeLayout5, typeLayout6, typeLayout7;

    /**
     * The five gold pack buttons all share this activity's onClick, which maps each view id to a
     * gold count and a product id.
     */
    private LinearLayout goldOptionOne, goldOptionTwo, goldOptionThree, goldOptionFour, goldOptionFive;

    /**
     * The five transfer-page bundles each get their own listener in onCreate, which highlights the
     * chosen one, resets the other four and calls startTransferPay.
     */
    private LinearLayout transOptionOne, transOptionTwo, transOptionThree, transOptionFour, transOptionFive;

    /**
     * An add text turns to the highlight color 0xffef9515 when its bundle is picked and back to
     * 0xff5e5d5d otherwise. The delete texts get strike-through painting once in onCreate and are
     * not changed after that.
     */
    private TextView fiveAddText, fourAddText, threeAddText, twoAddText, oneAddText, fiveDeleteText, fourDeleteText, threeDeleteText, twoDeleteText, oneDeleteText;

    /**
     * balanceText is written both in onCreate and by balanceHandler, while goldText and titleText
     * are written only in onCreate.
     */
    private TextView goldText, titleText, balanceText;

    /**
     * These defaults are type "1", duration "3" and price "50". Every tier listener overwrites all
     * of them before it calls selectUpgradeLevel, which is where they are read.
     */
    protected String upgradeType = "1";
    protected String upgradeDuration = "3";
    public String upgradeMoney = "50";
    /**
     * payMode is set to "1" by gold clicks and "2" by tier clicks. Only selectUpgradeLevel turns
     * it into Contants.payKind; the gold and transfer paths set payKind directly.
     */
    public String payMode = "1";
    /**
     * This field is static, so every instance shares it. Each click assigns it just before the pay
     * intent is built, and some options assign an empty string, which is then sent as the
     * PURCHASEID extra.
     */
    static String purchaseId = "";

    private String logTag = "MyLog1";

    /**
     * Created on the first refreshGold call and reused by later calls.
     */
    private RequestQueue requestQueue;

    /**
     * Kept so that onDestroy can pass the same instance to unregisterReceiver.
     */
    private BalanceReceiver balanceReceiver;

    /**
     * The receiver does not touch the view itself. It posts message 1 to balanceHandler, which
     * rebuilds the text on the handler's thread.
     */
    public class BalanceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.change.userTransPage")) {
                Message m = new Message();
                m.what = 1;
                balanceHandler.sendMessage(m);
            }
        }

    }

    /**
     * Rebuilds the balance line from Contants.transBalance in the same format onCreate uses, so both
     * paths show identical text.
     */
    private Handler balanceHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Only what == 1 is handled; any other message falls through and is ignored.
            switch (msg.what) {
                case 1:
                    balanceText.setText(getString(R.string.user_trans_balance) + " " + Contants.transBalance + " " + getString(R.string.trans_character));
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);
        // With no userId, this returns before any view is found or the receiver is
        // registered. onStart then sends the user to SplashActivity and finishes, and onDestroy
        // skips unregistering because balanceReceiver is still null.
        if (Contants.userId == null)
            return;

        titleText = (TextView) findViewById(R.id.tv_back_title);
        goldText = (TextView) findViewById(R.id.user_gold);
        typeLayout0 = (RelativeLayout) findViewById(R.id.rl_type0);
        typeLayout1 = (RelativeLayout) findViewById(R.id.rl_type1);
        typeLayout2 = (RelativeLayout) findViewById(R.id.rl_type2);
        typeLayout3 = (RelativeLayout) findViewById(R.id.rl_type3);
        typeLayout4 = (RelativeLayout) findViewById(R.id.rl_type4);
        typeLayout5 = (RelativeLayout) findViewById(R.id.rl_type5);
        typeLayout6 = (RelativeLayout) findViewById(R.id.rl_type6);
        typeLayout7 = (RelativeLayout) findViewById(R.id.rl_type7);
        goldOptionOne = (LinearLayout) findViewById(R.id.select_gole_one);
        goldOptionTwo = (LinearLayout) findViewById(R.id.select_gole_two);
        goldOptionThree = (LinearLayout) findViewById(R.id.select_gole_three);
        goldOptionFour = (LinearLayout) findViewById(R.id.select_gole_four);
        goldOptionFive = (LinearLayout) findViewById(R.id.select_gole_five);
        // The receiver is registered before balanceText is looked up. This is harmless because
        // balanceHandler only runs on a later turn of this thread's loop, after onCreate has
        // finished assigning the view.
        balanceReceiver = new BalanceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.change.userTransPage");
        registerReceiver(balanceReceiver, filter);
        balanceText = (TextView) findViewById(R.id.user_transpage);
        balanceText.setText(getString(R.string.user_trans_balance) + " " + Contants.transBalance + " " + getString(R.string.trans_character));
        transOptionFive = (LinearLayout) findViewById(R.id.select_trans_five);
        transOptionFour = (LinearLayout) findViewById(R.id.select_trans_four);
        transOptionThree = (LinearLayout) findViewById(R.id.select_trans_three);
        transOptionTwo = (LinearLayout) findViewById(R.id.select_trans_two);
        transOptionOne = (LinearLayout) findViewById(R.id.select_trans_one);
        fiveDeleteText = (TextView) findViewById(R.id.tv_trans_five_delete);
        // Each delete text is painted with strike-through here, and these texts are not updated
        // later.
        fiveDeleteText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        fourDeleteText = (TextView) findViewById(R.id.tv_trans_four_delete);
        fourDeleteText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        threeDeleteText = (TextView) findViewById(R.id.tv_trans_three_delete);
        threeDeleteText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        twoDeleteText = (TextView) findViewById(R.id.tv_trans_two_delete);
        twoDeleteText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oneDeleteText = (TextView) findViewById(R.id.tv_trans_one_delete);
        oneDeleteText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        fiveAddText = (TextView) findViewById(R.id.tv_trans_five_add);
        fourAddText = (TextView) findViewById(R.id.tv_trans_four_add);
        threeAddText = (TextView) findViewById(R.id.tv_trans_three_add);
        twoAddText = (TextView) findViewById(R.id.tv_trans_two_add);
        oneAddText = (TextView) findViewById(R.id.tv_trans_one_add);
        // The five bundle listeners differ only in which option is highlighted, the product id and
        // the price and balance passed on: 199 gives 5200, 399 gives 11000, 599 gives 17000, 799
        // gives 23000 and 999 gives 30000.
        transOptionFive.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Option four has its own pair of backgrounds: trans_page_default_bg when not
                // chosen and trans_page_default_select_bg when chosen. The other four options use
                // trans_page_bg and trans_page_select_bg.
                transOptionFive.setBackground(getResources().getDrawable(R.drawable.trans_page_select_bg));
                transOptionFour.setBackground(getResources().getDrawable(R.drawable.trans_page_default_bg));
                transOptionThree.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                transOptionTwo.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                transOptionOne.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                fiveAddText.setTextColor(0xffef9515);
                fourAddText.setTextColor(0xff5e5d5d);
                threeAddText.setTextColor(0xff5e5d5d);
                twoAddText.setTextColor(0xff5e5d5d);
                oneAddText.setTextColor(0xff5e5d5d);
                // purchaseId must be assigned before startTransferPay runs, because that method
                // copies it into the PURCHASEID extra.
                purchaseId = "com.yangmeizi3.trans.199";
                startTransferPay("199", "3", "5200");

            }
        });
        transOptionFour.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                transOptionFive.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                transOptionFour.setBackground(getResources().getDrawable(R.drawable.trans_page_default_select_bg));
                transOptionThree.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                transOptionTwo.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                transOptionOne.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                fiveAddText.setTextColor(0xff5e5d5d);
                fourAddText.setTextColor(0xffef9515);
                threeAddText.setTextColor(0xff5e5d5d);
                twoAddText.setTextColor(0xff5e5d5d);
                oneAddText.setTextColor(0xff5e5d5d);
                purchaseId = "com.yangmeizi3.trans.399";
                startTransferPay("399", "3", "11000");

            }
        });
        transOptionThree.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                transOptionFive.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                transOptionFour.setBackground(getResources().getDrawable(R.drawable.trans_page_default_bg));
                transOptionThree.setBackground(getResources().getDrawable(R.drawable.trans_page_select_bg));
                transOptionTwo.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                transOptionOne.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                fiveAddText.setTextColor(0xff5e5d5d);
                fourAddText.setTextColor(0xff5e5d5d);
                threeAddText.setTextColor(0xffef9515);
                twoAddText.setTextColor(0xff5e5d5d);
                oneAddText.setTextColor(0xff5e5d5d);
                // Bundles three, two and one send an empty product id.
                purchaseId = "";
                startTransferPay("599", "3", "17000");

            }
        });
        transOptionTwo.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                transOptionFive.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                transOptionFour.setBackground(getResources().getDrawable(R.drawable.trans_page_default_bg));
                transOptionThree.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                transOptionTwo.setBackground(getResources().getDrawable(R.drawable.trans_page_select_bg));
                transOptionOne.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                fiveAddText.setTextColor(0xff5e5d5d);
                fourAddText.setTextColor(0xff5e5d5d);
                threeAddText.setTextColor(0xff5e5d5d);
                twoAddText.setTextColor(0xffef9515);
                oneAddText.setTextColor(0xff5e5d5d);
                purchaseId = "";
                startTransferPay("799", "3", "23000");

            }
        });
        transOptionOne.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                transOptionFive.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                transOptionFour.setBackground(getResources().getDrawable(R.drawable.trans_page_default_bg));
                transOptionThree.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                transOptionTwo.setBackground(getResources().getDrawable(R.drawable.trans_page_bg));
                transOptionOne.setBackground(getResources().getDrawable(R.drawable.trans_page_select_bg));
                fiveAddText.setTextColor(0xff5e5d5d);
                fourAddText.setTextColor(0xff5e5d5d);
                threeAddText.setTextColor(0xff5e5d5d);
                twoAddText.setTextColor(0xff5e5d5d);
                oneAddText.setTextColor(0xffef9515);
                purchaseId = "";
                startTransferPay("999", "3", "30000");

            }
        });

        titleText.setText(R.string.updatevip);
        // Contants.gold holds the gold count. refreshGold updates that value but not this
        // label, which is set only here.
        goldText.setText(Contants.gold + " " + getResources().getString(R.string.gold));
        // Back goes through onBackPressed, so the screen closes the same way as with the system
        // back key.
        findViewById(R.id.bt_back_mean).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When the extra is absent, getIntExtra returns 0, which keeps the layout as inflated with
        // the upgrade title. TYPE 1 shows only the gold section. Any other value shows only the
        // transfer-page section; VIPActivity, for example, sends 2, which lands in the default
        // branch.
        int type = getIntent().getIntExtra("TYPE", 0);
        switch (type) {
            case 0:

                break;
            case 1:
                titleText.setText(R.string.getgold);
                findViewById(R.id.sl_getgold).setVisibility(View.VISIBLE);
                findViewById(R.id.sl_update).setVisibility(View.GONE);
                findViewById(R.id.ll_gettranspage).setVisibility(View.GONE);
                break;
            default:
                titleText.setText(R.string.trans_page);
                findViewById(R.id.sl_getgold).setVisibility(View.GONE);
                findViewById(R.id.sl_update).setVisibility(View.GONE);
                findViewById(R.id.ll_gettranspage).setVisibility(View.VISIBLE);
                break;
        }

        // All five gold options are routed to this activity's own onClick.
        goldOptionOne.setOnClickListener(this);
        goldOptionTwo.setOnClickListener(this);
        goldOptionThree.setOnClickListener(this);
        goldOptionFour.setOnClickListener(this);
        goldOptionFive.setOnClickListener(this);

        // Every tier sets payMode to "2", which selectUpgradeLevel parses into
        // Contants.payKind. All fields are assigned before that call because it reads them.
        findViewById(R.id.rl_type0).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                payMode = "2";
                upgradeDuration = "12";
                upgradeMoney = "150";
                upgradeType = "" + Contants.blueMemberType;
                purchaseId = "com.yangmeizi.upgrade.150";
                selectUpgradeLevel(0);
            }
        });
        findViewById(R.id.rl_type1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                purchaseId = "com.yangmeizi.upgrade.90";
                payMode = "2";
                upgradeDuration = "6";
                upgradeMoney = "90";
                upgradeType = "" + Contants.blueMemberType;
                selectUpgradeLevel(1);
            }
        });
        findViewById(R.id.rl_type2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                purchaseId = "com.yangmeizi.upgrade.50";
                payMode = "2";
                upgradeDuration = "3";
                upgradeMoney = "50";
                upgradeType = "" + Contants.blueMemberType;
                selectUpgradeLevel(2);

            }
        });
        findViewById(R.id.rl_type3).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                purchaseId = "com.yangmeizi.upgrade.20";
                payMode = "2";
                upgradeDuration = "1";
                upgradeMoney = "20";
                upgradeType = "" + Contants.blueMemberType;
                selectUpgradeLevel(3);
            }
        });
        findViewById(R.id.rl_type4).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Crown tiers 4 and 5 send an empty product id, unlike the other six tiers.
                purchaseId = "";
                payMode = "2";
                upgradeDuration = "12";
                upgradeMoney = "749";
                upgradeType = "" + Contants.crownMemberType;
                selectUpgradeLevel(4);

            }
        });
        findViewById(R.id.rl_type5).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                purchaseId = "";
                payMode = "2";
                upgradeDuration = "6";
                upgradeMoney = "449";
                upgradeType = "" + Contants.crownMemberType;
                selectUpgradeLevel(5);

            }
        });
        findViewById(R.id.rl_type6).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                purchaseId = "com.yangmeizi.upgrade.249";
                payMode = "2";
                upgradeDuration = "3";
                upgradeMoney = "249";
                upgradeType = "" + Contants.crownMemberType;
                selectUpgradeLevel(6);

            }
        });
        findViewById(R.id.rl_type7).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                purchaseId = "com.yangmeizi.upgrade.99";
                payMode = "2";
                upgradeDuration = "1";
                upgradeMoney = "99";
                upgradeType = "" + Contants.crownMemberType;
                selectUpgradeLevel(7);
            }
        });

    }

    @Override
    public void onClick(View v) {

        // goldCount starts at "100" and is replaced by the matching case, which also sets
        // purchaseId. For example, select_gole_two gives "50". payMode goes back to "1" here, so a
        // later read no longer sees a tier's "2".
        String goldCount = "100";
        payMode = "1";
        switch (v.getId()) {
            case R.id.select_gole_one:
                goldCount = "20";
                purchaseId = "com.yangmeizi.gold.20";
                break;
            case R.id.select_gole_two:
                goldCount = "50";
                purchaseId = "com.yangmeizi.gold.50";
                break;
            case R.id.select_gole_three:
                goldCount = "100";
                purchaseId = "com.yangmeizi.gold.100";
                break;
            case R.id.select_gole_four:
                goldCount = "200";
                purchaseId = "com.yangmeizi.gold.200";
                break;
            case R.id.select_gole_five:
                goldCount = "500";
                purchaseId="";
                break;
        }

        // startGoldPay receives the gold count as its money argument, so the count doubles as the
        // MONEY extra.
        startGoldPay(goldCount);

    }

    /**
     * This pairs with the early return in onCreate. Without a userId, the activity cannot
     * run, so it restarts from SplashActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Contants.userId == null) {
            startActivity(new Intent(this, SplashActivity.class));
            // finish takes this screen, whose views were never bound, off the back stack after
            // SplashActivity starts.
            finish();
            return;
        }

    }

    /**
     * 跳转至支付界面
     */
    void startGoldPay(String money) {
        // SIGN 1 and payKind 1 mark a gold purchase. payMoney receives the gold count, for
        // example "20".
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("PURCHASEID", purchaseId);
        intent.putExtra("MONEY", money);
        intent.putExtra("SIGN", 1);
        // payKind and payMoney are written to the shared Contants fields alongside the intent
        // extras, before PayActivity starts.
        Contants.payKind = 1;
        Contants.payMoney = money;
        startActivityForResult(intent, 0);
    }

    /**
     * SIGN 4 and payKind 4 mark a transfer-page purchase. Every caller passes type "3", and
     * trans is the balance granted for money.
     */
    void startTransferPay(String money, String type, String trans) {
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("PURCHASEID", purchaseId);
        intent.putExtra("MONEY", money);
        intent.putExtra("SIGN", 4);
        // This TYPE is the bundle type, always "3" from the shown callers, and has no link to the
        // TYPE extra that onCreate reads to pick a section.
        intent.putExtra("TYPE", type);
        intent.putExtra("TRANSBALANCE", trans);
        Contants.payKind = 4;
        Contants.payMoney = money;
        startActivityForResult(intent, 0);
    }

    /**
     * 当选定VIP服务类型时调用
     * 
     * @param tier
     *            选定的类型，0...
     */
    void selectUpgradeLevel(int tier) {
        // payMoney takes the tier's price, for example "90" for row 1.
        Contants.payMoney = upgradeMoney;
        // All eight rows are reset before the chosen row is marked, so only one row looks selected
        // at a time. Row 2 uses upgradehot both when reset and when chosen, so choosing it changes
        // nothing on screen.
        typeLayout0.setBackgroundResource(R.drawable.upgradebg);
        typeLayout1.setBackgroundResource(R.drawable.upgradebg);
        typeLayout2.setBackgroundResource(R.drawable.upgradehot);
        typeLayout3.setBackgroundResource(R.drawable.upgradebg);
        typeLayout4.setBackgroundResource(R.drawable.upgradebg);
        typeLayout5.setBackgroundResource(R.drawable.upgradebg);
        typeLayout6.setBackgroundResource(R.drawable.upgradebg);
        typeLayout7.setBackgroundResource(R.drawable.upgradebg);
        switch (tier) {
            case 0:
                typeLayout0.setBackgroundResource(R.drawable.upgradebgselect);
                break;
            case 1:
                typeLayout1.setBackgroundResource(R.drawable.upgradebgselect);
                break;
            case 2:
                typeLayout2.setBackgroundResource(R.drawable.upgradehot);
                break;
            case 3:
                typeLayout3.setBackgroundResource(R.drawable.upgradebgselect);
                break;
            case 4:
                typeLayout4.setBackgroundResource(R.drawable.upgradebgselect);
                break;
            case 5:
                typeLayout5.setBackgroundResource(R.drawable.upgradebgselect);
                break;
            case 6:
                typeLayout6.setBackgroundResource(R.drawable.upgradebgselect);
                break;
            case 7:
                typeLayout7.setBackgroundResource(R.drawable.upgradebgselect);
                break;
        }

        // SIGN 2 marks an upgrade. LONG carries upgradeDuration, for example "6" for row 1 and
        // "12" for row 4, and TYPE carries the member type as a string.
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("MONEY", upgradeMoney);
        intent.putExtra("TYPE", upgradeType);
        intent.putExtra("LONG", upgradeDuration);
        intent.putExtra("SIGN", 2);
        intent.putExtra("PURCHASEID", purchaseId);
        // Every tier sets payMode to "2", so payKind becomes 2. Integer.parseInt would throw
        // NumberFormatException if payMode ever held a non-numeric string.
        Contants.payKind = Integer.parseInt(payMode);
        startActivityForResult(intent, 0);

    }

    /**
     * Results from PayActivity, all started with request code 0, show the pay-result dialog,
     * whose buttons refresh the gold.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is shown for every result, whatever requestCode, resultCode or data hold.
        showPayResultDialog();
    }

    /**
     * 展示支付结果并刷新用户金币
     */
    void showPayResultDialog() {
        // Both buttons dismiss the dialog and call refreshGold, so either answer leads to the same
        // server check.
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setTitle(R.string.dialog_note);
        builder.setMessage(R.string.paypalinfo);
        builder.setNegativeButton(R.string.payerror, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                refreshGold();
            }
        });
        builder.setPositiveButton(R.string.paysuccess, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                refreshGold();
            }
        });
        builder.create().show();
    }

    /**
     * 从服务器重新获取用户金币数
     */
    protected void refreshGold() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // userId is appended to the query string as it stands, while the device id travels in the
        // POST body built by getBody.
        String paramsURL = Contants.payCheckUrl + "?userId=" + Contants.userId;
        StringRequest stringRequest = new StringRequest(Method.POST, paramsURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only status 1 updates Contants.gold. Any other status, a malformed body
                    // or a network error leaves the stored gold unchanged.
                    switch (json.getInt("status")) {
                        case 1:
                            // A status of 1 requires a data object holding a numeric gold value.
                            // The value is read as a long straight into the shared Contants.gold.
                            Contants.gold = json.getJSONObject("data").getLong("gold");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            // Network and server errors are dropped without any message to the user.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is "id=" followed by the device id, turned into bytes with the platform
                // default charset by getBytes().
                String params = "id=" + DeviceUtil.getDeviceId(TypeActivity.this);
                return params.getBytes();
            }

        };
        // Volley delivers the response listener on the main thread, so the Contants.gold write
        // happens there.
        requestQueue.add(stringRequest);
        requestQueue.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in onCreate, keeping the registration no
        // longer than the activity's life.
        if (balanceReceiver != null) {
            unregisterReceiver(balanceReceiver);
        }
    }

}
