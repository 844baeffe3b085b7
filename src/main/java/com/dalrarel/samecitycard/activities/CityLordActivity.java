/*
 * Shows the city lord (主城) screen for one city and country, and lets the user sell back, open
 * related pages or switch area. getList and setAreaString post GetCitylordInfo on a worker thread,
 * store the JSONArray in data and signal handler with RESPONSEINITDATA. On the main thread, the
 * handler then replaces zhuChengModel with a new CityLordActivityModel fed that data. The public
 * show*, set* and turn2* methods update views, click listeners and navigation. Buyback runs
 * through showDialog, a CitylordBuyback worker thread, the result field and the ZHUCHENGBUYBACK
 * message, and reloads on success; data, result, citylordid and isCanbeFree carry state between
 * these steps.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.MyZhuChengActivity;
import com.dalrarel.samecitycard.MyZhuChengDetailActivity;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.SelectAddress.SelectAddressDialog;
import com.dalrarel.samecitycard.SelectAddress.myinterface.SelectAddressInterface;
import com.dalrarel.samecitycard.activityHelpers.CityLordActivityModel;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.jiaoyijilu;
import com.dalrarel.samecitycard.paihangbang;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.webs.CityLoardPayXyActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 主城
 */
public class CityLordActivity extends BaseActivity implements SelectAddressInterface, View.OnClickListener {

    public static float jiage;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private TextView tvName, tvPrice, tvArea, tvZhuChengAs, tvZhuChengDaili, tvChengZhu;
    private ImageView ivHeader;
    private SelectAddressDialog addressDialog;
    /**
     * data holds the latest GetCitylordInfo response and result the latest CitylordBuyback
     * response; both are written on worker threads and read on the main thread after the handler
     * message sent right after each write.
     */
    private JSONArray data, data2, result;
    /**
     * Static, so the value set by changeIsHaveCityLordStatus is shared by every instance and
     * outlives this activity; CanBeCityLordOnClick reads it to pick pay_type 3 or 0.
     */
    private static boolean isCanbeFree;
    private CityLordActivityModel zhuChengModel;
    SharedPreferences preferences;

    public static String activationstate = "0";

    /**
     * Message codes for handler: 0 means a GetCitylordInfo response is now in data, 1 means a
     * buyback response is now in result.
     */
    static final int RESPONSEINITDATA = 0;
    static final int ZHUCHENGBUYBACK = 1;


    /**
     * Static and starting at "-1"; replaced by setCityAndCountryAndCitylordid, then sent as the
     * isHaveLord extra and as the buyback citylordid parameter.
     */
    public static String citylordid = "-1";  //城主id


    /**
     * id is the user key read from the login preferences; city and country choose which city lord
     * is fetched and ride along with many navigation intents.
     */
    public String id = "", city = "", country = "";
    LinearLayout llyout;

    String citylorduser = "0";
    public static String isZhifu = "0";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhucheng);
        findViewById(R.id.closelogin).setOnClickListener(v -> finishCurrentActivityAndAnim());
        ivHeader = (ImageView) findViewById(R.id.civ_zhucheng_header);
        tvName = (TextView) findViewById(R.id.tv_chengzhu_name);
        tvChengZhu = (TextView) findViewById(R.id.tv_chengzhu_right);
        tvPrice = (TextView) findViewById(R.id.tv_zhucheng_price);
        tvArea = (TextView) findViewById(R.id.tv_zhucheng_area);

        findViewById(R.id.tv_zhucheng_history).setOnClickListener(this);
        findViewById(R.id.tv_zhucheng_paihangbang).setOnClickListener(this);
        findViewById(R.id.tv_zhucheng_huigou).setOnClickListener(this);
        findViewById(R.id.tv_zhucheng_mine).setOnClickListener(this);
        findViewById(R.id.tv_zhucheng_shuoming).setOnClickListener(this);
        findViewById(R.id.tv_zhucheng_other).setOnClickListener(this);

        tvZhuChengAs = (TextView) findViewById(R.id.tv_zhucheng_as);
        tvZhuChengDaili = (TextView) findViewById(R.id.tv_zhucheng_daili);
        // 数据加载后由 checkCityLordAgentEvent 开启点击
        tvZhuChengDaili.setOnClickListener(this);
        // Must follow setOnClickListener, because setting a click listener makes the view
        // clickable again.
        tvZhuChengDaili.setClickable(false);

        // Order matters: initPrams fills id, city and country before getList sends them in its
        // request.
        initPrams();
        getList();
        initSelectAddressDialog();
    }

    private void initPrams() {
        // id falls back to an empty string when no user is stored; city and country stay null if
        // the starting intent lacks those extras.
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        id = preferences.getString("currentuser", "");
        city = getIntent().getStringExtra("city");
        country = getIntent().getStringExtra("country");
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_zhucheng_history:
                intent = new Intent();
                intent.putExtra("city", city);
                intent.putExtra("country", country);
                turn2Target(jiaoyijilu.class, intent);
                break;
            case R.id.tv_zhucheng_paihangbang:
                // 跳转到排行榜
                startActivity(new Intent(this, paihangbang.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.tv_zhucheng_huigou:
                showDialog();
                break;
            case R.id.tv_zhucheng_mine:
                startActivity(new Intent(this, MyZhuChengActivity.class));
                pageLeft2RightAnim();
                break;
            case R.id.tv_zhucheng_shuoming:
                showToastShort("说明");
                turn2Info();
                break;
            case R.id.tv_zhucheng_other:
                showToastShort("进去其他主城");
                showSelectCityAndProvinceDialog();
                break;
            case R.id.tv_zhucheng_daili:
                // Ignored until a GetCitylordInfo response exists; the whole JSON goes on as
                // turn_data with pay_type 1, and this screen is finished so back does not return
                // to it.
                if (data == null) {
                    break;
                }
                intent = new Intent();
                intent.putExtra("turn_data", data.toString());
                intent.putExtra("isHaveLord", citylordid);
                intent.putExtra("pay_type", "1");
                intent.putExtra("city", city);
                intent.putExtra("country", country);
                intent.putExtra("clz", "city_lord");
                turn2Target(CityLordCommonPayActivity.class, intent);
                finish();
                pageLeft2RightAnim();
                break;
            default:
                break;
        }
    }

    private void turn2Info() {
        // Opens CityLoardPayXyActivity with func GetCitylordBonusNote and the title 奖励说明 as
        // extras.
        Intent intent = new Intent()
                .putExtra("func", "GetCitylordBonusNote")
                .putExtra("name", "奖励说明");
        intent.setClass(this, CityLoardPayXyActivity.class);
        startActivity(intent);
        pageLeft2RightAnim();
    }

    /**
     * Asks the user to confirm a platform buyback at 58% of the current price; back presses and
     * outside touches cannot close it, only the two buttons.
     */
    protected void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("平台以当前主城金额的5.8折回购");
        builder.setPositiveButton("确定", (di, i) -> {
            Log.d("showDialog", "确定");
            // Only a user the model marks with flag "1" may sell back; HttpUtil.doPost returns its
            // reply directly, so it runs on a worker thread and the reply is handled under
            // ZHUCHENGBUYBACK.
            if (zhuChengModel.getCityLordUser().equals("1")) {
                new Thread(() -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("wxopenid", id);
                    params.put("citylordid", citylordid);
                    result = HttpUtil.doPost(getApplicationContext(), "CitylordBuyback", params);
                    handler.sendEmptyMessage(ZHUCHENGBUYBACK);
                }).start();
            } else {
                Toast.makeText(getApplicationContext(), "您非城主，无法使用此功能！", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("取消", (di, i) -> {
            Log.d("showDialog", "取消");
            di.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Created on the main thread with the no-argument constructor, so it uses the main looper and
     * every message is handled where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case RESPONSEINITDATA:
                    // A fresh model is built for every response, including after an area change,
                    // so any earlier model is dropped first.
                    if (zhuChengModel != null) {
                        zhuChengModel = null;
                        initViews();
                    }
                    // 直接加载数据
                    zhuChengModel = new CityLordActivityModel(getCxt());
                    zhuChengModel.receiveGetCitylordInfoData(data);

                    break;
                case ZHUCHENGBUYBACK:
                    // A null result shows nothing; otherwise the first element's result field
                    // decides: "1" dismisses the progress dialog, reports success and reloads,
                    // while any other value or a JSON error reports failure.
                    if (result != null) {
                        try {
                            if (TextUtils.equals(result.getJSONObject(0).getString("result"), "1")) {
                                dissProgressDialog();
                                Toast.makeText(getApplicationContext(), "回购成功~", Toast.LENGTH_SHORT).show();
                                getList();
                            } else {
                                Toast.makeText(getApplicationContext(), "回购失败~", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "回购失败~", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        getList();
    }

    public void getList() {
        // The progress dialog goes up on the main thread before the worker starts; the worker
        // posts RESPONSEINITDATA only after data is assigned, so the handler sees the new array.
        showProgressDialog();
        new Thread(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("areacity", city);
            params.put("areacountry", country);
            params.put("wxopenid", id);
            data = HttpUtil.doPost(getApplicationContext(), "GetCitylordInfo", params);
            handler.sendEmptyMessage(RESPONSEINITDATA);
            dissProgressDialog();
        }).start();
    }

    @Override
    public void setAreaString(String area) {
        try {
            String[] areaUnit = area.split(" ");
            city = areaUnit[1];
            country = areaUnit[2];
            new Thread(() -> {
                Map<String, String> params = new HashMap<>();
                params.put("areacity", areaUnit[1]);
                params.put("areacountry", areaUnit[2]);
                params.put("wxopenid", id);
                data = HttpUtil.doPost(getApplicationContext(), "GetCitylordInfo", params);
                handler.sendEmptyMessage(RESPONSEINITDATA);
            }).start();

        } catch (Exception e) {
        }
    }

    public void showCityInfoView() {
        // Joins city and country with one space, e.g. city B and country C show as "B C".
        tvArea.setText(city + " " + country);
    }

    public void showMoneyInfo(String moneyInfo) {
        // Appends the unit 元, e.g. "100" is shown as "100 元".
        tvPrice.setText(moneyInfo + " 元");
    }

    public void showNickNameAndAva(String name, String imgPath) {
        // Makes the name visible, then loads the avatar from imgPath with stub, empty and error
        // placeholders, memory and disc caching, EXIF orientation and RGB_565 bitmaps; the options
        // are rebuilt on each call.
        tvName.setVisibility(View.VISIBLE);
        tvName.setText(name);
        // 创建ImageLoader单例
        mImageLoader = ImageLoader.getInstance();
        // 设置图片下载显示选项
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        mImageLoader.displayImage(imgPath, ivHeader, options);
    }

    public void showCityLordBtn(boolean isVisible) {
        if (isVisible) {
            tvChengZhu.setVisibility(View.VISIBLE);
        } else {
            tvChengZhu.setVisibility(View.GONE);
        }
    }


    public void changeIsHaveCityLordStatus(boolean hasCityLord) {
        // With no lord the badge becomes INVISIBLE, keeping its space unlike GONE in
        // showCityLordBtn, the avatar falls back to the logo, and isCanbeFree becomes true so the
        // become-lord button sends pay_type 3.
        if (!hasCityLord) {
            //此主城为空
            tvChengZhu.setVisibility(View.INVISIBLE);
            ivHeader.setImageDrawable(getResources().getDrawable(R.drawable.logo));
            isCanbeFree = true;
        } else {
            tvChengZhu.setVisibility(View.VISIBLE);
            isCanbeFree = false;
        }
    }

    private void initSelectAddressDialog() {
        // Built once in onCreate; showSelectCityAndProvinceDialog reuses it and does nothing while
        // it is null.
        if (addressDialog == null) {
            addressDialog = new SelectAddressDialog(this, this, 3, null);
        }
    }

    public void showSelectCityAndProvinceDialog() {
        if (addressDialog == null) return;
        addressDialog.showDialog();
    }

    public void setCanBeCityLord(boolean canBeCityLord) {
        // Swaps the listener on tvZhuChengAs: the allowed one opens the payment page, the other
        // only shows a toast.
        if (canBeCityLord) {
            tvZhuChengAs.setOnClickListener(new CanBeCityLordOnClick());
        } else {
            tvZhuChengAs.setOnClickListener(new CantBeCityLordOnClick());
        }
    }

    /**
     * The only place in this class that makes the agent button clickable again after onCreate
     * disabled it.
     */
    public void checkCityLordAgentEvent() {
        // 开启代理事件
        tvZhuChengDaili.setClickable(true);
    }


    /**
     * city and country belong to this instance, but citylordid is static, so the new id also
     * changes what other instances send.
     */
    public void setCityAndCountryAndCitylordid(String city, String country, String citylordid) {
        this.city = city;
        this.country = country;
        CityLordActivity.citylordid = citylordid;
    }

    /**
     * Opens the detail page as the lord's owner (isCityLordMaster "1") and finishes this screen;
     * turn2MyZhuChengDetailActivityCanBuy differs only by sending "0".
     */
    public void turn2MyZhuChengDetailActivity() {
        Intent intent = new Intent();
        intent.putExtra("country", country);
        intent.putExtra("city", city);
        intent.putExtra("isHaveLord", citylordid);
        intent.putExtra("isCityLordMaster", "1");
        turn2Target(MyZhuChengDetailActivity.class, intent);
        finish();
        pageLeft2RightAnim();
    }

    public void turn2MyZhuChengDetailActivityCanBuy() {
        Intent intent = new Intent();
        intent.putExtra("country", country);
        intent.putExtra("city", city);
        intent.putExtra("isHaveLord", citylordid);
        intent.putExtra("isCityLordMaster", "0");
        turn2Target(MyZhuChengDetailActivity.class, intent);
        finish();
        pageLeft2RightAnim();
    }


    /**
     * Used when the user may not become lord; a click only shows 您已经是城主.
     */
    private class CantBeCityLordOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showToastShort("您已经是城主");
        }

    }

    /**
     * Forwards the whole city lord JSON and the current area to CityLordCommonPayActivity,
     * choosing pay_type 3 when isCanbeFree is true and 0 otherwise, then finishes this screen.
     */
    private class CanBeCityLordOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.putExtra("turn_data", data.toString());
            boolean canBeFree = isCanbeFree;
            intent.putExtra("isHaveLord", citylordid);
            if (canBeFree) {
                // 城主为空
                intent.putExtra("pay_type", "3");
            } else {
                intent.putExtra("pay_type", "0");
            }
            intent.putExtra("city", city);
            intent.putExtra("country", country);
            intent.putExtra("clz", "city_lord");
            turn2Target(CityLordCommonPayActivity.class, intent);
            finish();
            pageLeft2RightAnim();
        }
    }

    @Override
    protected void initViews() {

    }
}
