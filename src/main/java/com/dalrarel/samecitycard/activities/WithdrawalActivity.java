/*
 * Withdraws money from the wallet balance. onCreate wires the buttons and calls getBalance; both
 * requests run on worker threads and hand their JSONArray to handler, which closes the progress
 * dialog first for either reply. The balance field gates submission: the confirm listener checks
 * the typed amount against it and asks for it again when it is still missing, and the all button
 * copies it into the field.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.util.HttpUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现（钱包页打开）。先用 GetUserInfo 取余额，提现金额须大于 0 且不超过余额，最多两位小数；
 * 提交 Withdrawal，成功提示服务器的 message 并关闭，回到钱包页时余额重新读取。
 */
public class WithdrawalActivity extends BaseActivity {

    /**
     * Message codes carried in msg.what, with the reply array as msg.obj.
     */
    private static final int USER_INFO = 0;
    private static final int WITHDRAWAL = 1;

    private TextView tv_balance, tv_all, tv_confirm;
    private EditText ed_amount;
    private InputMethodManager manager;
    /** 余额，取到之前是 null，不能提交 */
    private BigDecimal balance;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissProgressDialog();
            JSONArray array = (JSONArray) msg.obj;
            // A null reply and an empty array both leave obj null and show that branch's failure
            // toast.
            JSONObject obj = array != null ? array.optJSONObject(0) : null;
            switch (msg.what) {
                case USER_INFO:
                    if (obj == null) {
                        showToastShort("获取余额失败");
                        break;
                    }
                    try {
                        String money = obj.optString("money");
                        // An empty money value counts as 0; text BigDecimal cannot parse shows the
                        // failure toast and leaves balance as it was.
                        balance = new BigDecimal(TextUtils.isEmpty(money) ? "0" : money.trim());
                        // The label is cut, not rounded, to two decimals: a balance of 12.345
                        // shows 12.34, while the full 12.345 is kept for the limit check.
                        tv_balance.setText("可提现余额：¥" + balance.setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
                    } catch (NumberFormatException e) {
                        showToastShort("获取余额失败");
                    }
                    break;
                case WITHDRAWAL:
                    if (obj == null) {
                        showToastShort("请求数据失败");
                        break;
                    }
                    String message = obj.optString("message");
                    if (obj.optString("result").equals("1")) {
                        showToastShort(TextUtils.isEmpty(message) ? "提现申请已提交" : message);
                        finishCurrentActivityAndAnim();
                    } else {
                        showToastShort(TextUtils.isEmpty(message) ? "提现失败" : message);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawalactivity);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        findViewById(R.id.withdrawal_back).setOnClickListener(v -> finishCurrentActivityAndAnim());
        tv_balance = findViewById(R.id.withdrawal_balance);
        ed_amount = findViewById(R.id.withdrawal_amount);
        tv_all = findViewById(R.id.withdrawal_all);
        tv_all.setOnClickListener(v -> {
            if (balance != null) {
                // Fills the field with the two-decimal figure, which never exceeds balance, and
                // moves the cursor to the end.
                ed_amount.setText(balance.setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
                ed_amount.setSelection(ed_amount.getText().length());
            }
        });
        tv_confirm = findViewById(R.id.withdrawal_confirm);
        tv_confirm.setOnClickListener(v -> {
            hideKeyboard();
            String amount = ed_amount.getText().toString().trim();
            BigDecimal value;
            // The parse is tried first, yet an empty field is reported as empty: new
            // BigDecimal("") throws, but the length check comes first in the chain below.
            try {
                value = new BigDecimal(amount);
            } catch (NumberFormatException e) {
                value = null;
            }
            if (amount.length() == 0) {
                showToastShort("请输入提现金额");
            } else if (value == null) {
                showToastShort("请输入正确的金额");
            } else if (value.compareTo(BigDecimal.ZERO) <= 0) {
                showToastShort("请输入大于0的金额");
            } else if (value.stripTrailingZeros().scale() > 2) {
                showToastShort("金额最多保留两位小数");
            } else if (balance == null) {
                showToastShort("正在获取余额，请稍候");
                getBalance();
            } else if (value.compareTo(balance) > 0) {
                showToastShort("提现金额不能大于余额");
            } else {
                // The scale check above already passed, so ROUND_DOWN drops no digits here and
                // only pads, e.g. "5" to "5.00".
                withdrawal(value.setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
            }
        });
        getBalance();
    }

    /** 余额取自 GetUserInfo 的 money */
    private void getBalance() {
        showProgressDialog();
        new Thread(() -> {
            Map<String, String> values = new HashMap<>();
            values.put("wxopenid", id);
            JSONArray array = HttpUtil.doPost(getApplicationContext(), "GetUserInfo", values);
            handler.sendMessage(handler.obtainMessage(USER_INFO, array));
        }).start();
    }

    /** 提现 */
    private void withdrawal(final String money) {
        showProgressDialog();
        new Thread(() -> {
            Map<String, String> values = new HashMap<>();
            values.put("wxopenid", id);
            values.put("money", money);
            JSONArray array = HttpUtil.doPost(WithdrawalActivity.this, "Withdrawal", values);
            handler.sendMessage(handler.obtainMessage(WITHDRAWAL, array));
        }).start();
    }

    private void hideKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on parts of the screen that no child view consumes reach the activity and close
        // the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        finishCurrentActivityAndAnim();
    }
}
