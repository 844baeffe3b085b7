/*
 * Detail screen for one city lord area, chosen by the "city" and "country" intent extras.
 * initViews binds views and clicks, reads the user id and area, creates the area picker, then
 * getList fetches "GetCitylordInfo" on a worker thread. Back on the UI thread,
 * doGetCityLordInfoEvent passes the JSON to a MyZhuChengDetailModel built with this activity. The
 * public methods set the area text, the slide images and the state of the bottom buttons. Picking
 * a new area in the dialog updates city and country and fetches again.
 */
package com.dalrarel.samecitycard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrarel.samecitycard.SelectAddress.SelectAddressDialog;
import com.dalrarel.samecitycard.SelectAddress.myinterface.SelectAddressInterface;
import com.dalrarel.samecitycard.activities.CityLordActivity;
import com.dalrarel.samecitycard.activities.CityLordCommonPayActivity;
import com.dalrarel.samecitycard.activities.MyZhuChengProxyActivity;
import com.dalrarel.samecitycard.activities.ZhuChengUpdateInfoActivity;
import com.dalrarel.samecitycard.activityHelpers.MyZhuChengDetailModel;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.MyAdGallery;
import com.dalrarel.samecitycard.webs.CityLoardPayXyActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MyZhuChengDetailActivity extends BaseActivity implements SelectAddressInterface,
        View.OnClickListener {

  /**
   * Created lazily by getHelper and reused across refreshes.
   */
  private MyZhuChengDetailModel helper;
  private JSONArray data;
  private String id;
  private String city;
  private String country;
  private RelativeLayout rlMyAdGallery;

  /**
   * Package-private; getList reads its visibility on the UI thread for logging.
   */
  MyAdGallery myAdGallery;
  private ImageView ivTop;
  private TextView tvArea;
  private TextView tvDaiLi;
  private TextView tvPhone;
  private TextView tvContent;
  private View vBottom3;
  private View vBottom2;
  private TextView tvBottom2Right;
  private TextView tvChangeInfo;
  private TextView tvCityVipProxy;
  private LinearLayout ovalLayout;

  private SelectAddressDialog addressDialog;

  @Override
  protected void initViews() {
    super.initViews();
    setContentView(R.layout.activity_my_zhu_cheng_detail);
    findViewById(R.id.closelogin).setOnClickListener(this);
    ivTop = (ImageView) findViewById(R.id.iv_zc_top);
    rlMyAdGallery = (RelativeLayout) findViewById(R.id.rl_myadgallery);
    myAdGallery = (MyAdGallery) findViewById(R.id.adgallery);
    tvArea = (TextView) findViewById(R.id.tv_zhucheng_area);
    tvDaiLi = (TextView) findViewById(R.id.tv_zhucheng_daili);
    tvPhone = (TextView) findViewById(R.id.tv_zhucheng_phone);
    tvContent = (TextView) findViewById(R.id.tv_zhucheng_content);
    vBottom3 = findViewById(R.id.ll_zhucheng_bottom_3);
    vBottom2 = findViewById(R.id.ll_zhucheng_bottom_2);
    tvBottom2Right = (TextView) findViewById(R.id.tv_bottom2_right);
    tvChangeInfo = (TextView) findViewById(R.id.tv_change_info);
    tvCityVipProxy = (TextView) findViewById(R.id.tv_city_vip_proxy);
    findViewById(R.id.tv_zhucheng_paihangbang).setOnClickListener(this);
    findViewById(R.id.tv_zhucheng_mine).setOnClickListener(this);
    findViewById(R.id.tv_zhucheng_shuoming).setOnClickListener(this);
    findViewById(R.id.tv_zhucheng_other).setOnClickListener(this);
    findViewById(R.id.tv_zhucheng_daili_lv).setOnClickListener(this);
    findViewById(R.id.tv_zhucheng_info).setOnClickListener(this);
    findViewById(R.id.tv_zhucheng_other_1).setOnClickListener(this);
    // Must run before getList, because the request parameters read id, city and country.
    initPageData();
    initSelectAddressDialog();
    getList();
  }

  private void initSelectAddressDialog() {
    if (addressDialog == null) {
      // The null check makes repeated calls create only one dialog.
      addressDialog = new SelectAddressDialog(this, this, 3, null);
    }
  }

  public void showSelectCityAndProvinceDialog() {
    if (addressDialog == null) return;
    addressDialog.showDialog();
  }

  private void getList() {
    showProgressDialog();
    new Thread(()-> {
        Log.e(TAG, Thread.currentThread().getName().concat("-------------我是新县城"));
        Map<String, String> param = new HashMap<>();
        param.put("areacity", city);
        param.put("areacountry", country);
        param.put("wxopenid", id);
        // Written on the worker thread; the runOnUiThread call below is posted after this write,
        // so the UI side sees the response.
        data = HttpUtil.doPost(getApplicationContext(), "GetCitylordInfo", param);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            doGetCityLordInfoEvent();
            if (myAdGallery.getVisibility() == View.VISIBLE) {
              Log.e(TAG, "轮播图显示");
            } else {
              Log.e(TAG, "轮播图不显示");
            }
          }
        });
    }).start();
  }

  private void initPageData() {
    SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
    id = preferences.getString("currentuser", "");
    city = getIntent().getStringExtra("city");
    country = getIntent().getStringExtra("country");
  }

  @Override
  public void onClick(View v) {
    // Click ids registered in initViews but not listed here do nothing.
    switch (v.getId()) {
      case R.id.closelogin:
        finish();
        break;
      case R.id.tv_zhucheng_mine:
        turn2MyZhucheng();
        break;
      case R.id.tv_zhucheng_paihangbang:
        turn2PaiHangBang();
        break;
      case R.id.tv_zhucheng_shuoming:
        turn2ShuoMing();
        break;
      case R.id.tv_zhucheng_other_1:
        showSelectCityAndProvinceDialog();
        break;
      case R.id.tv_zhucheng_daili_lv:
        turn2MyZhucnegProxyActivity();
        break;
    }
  }

  private void turn2MyZhucnegProxyActivity() {
    Intent intent = new Intent();
    // Passes the current area, which may have been changed by the area picker.
    intent.putExtra("city", city)
            .putExtra("country", country);
    turn2Target(MyZhuChengProxyActivity.class, intent);
    pageLeft2RightAnim();
  }

  private void turn2ShuoMing() {
    Intent intent = new Intent()
            .putExtra("func", "GetCitylordBonusNote")
            .putExtra("name", "奖励说明");
    intent.setClass(this, CityLoardPayXyActivity.class);
    startActivity(intent);
    pageLeft2RightAnim();
  }

  private void turn2MyZhucheng() {
    startActivity(new Intent(this, MyZhuChengActivity.class));
    pageLeft2RightAnim();
  }

  private void turn2PaiHangBang() {
    startActivity(new Intent(this, paihangbang.class));
    pageLeft2RightAnim();
  }

  @Override
  public void setAreaString(String areaString) {
    // 获取到选择的区域信息，改变界面上的区域信息，然后刷新界面，显示新的主城信息
    try {
      // Expects at least three space-separated tokens: tokens 1 and 2 become city and country,
      // e.g. "A B C" gives city "B", country "C". A shorter or null string throws, the exception
      // is swallowed, and both the area and the page stay unchanged.
      String[] split = areaString.split(" ");
      city = split[1];
      country = split[2];
      // 刷新界面，显示正确的主城信息
      doCityLordRefresh();
    } catch (Exception e) {
    }
  }

  private void doCityLordRefresh() {
    getList();
  }


  public void showCityAndCountryInfoAndTelAndAgent(String areacity,
                                                   String areacountry, String phone,
                                                   String content, String proxy, String slide) {
    // Joined with no separator, e.g. "X" + "Y" shows "XY".
    tvArea.setText(areacity + areacountry);
    tvPhone.setText(phone);
    // An empty phone or content shows the placeholder text; a null value would throw at length().
    if (phone.length() == 0) {
      tvPhone.setText("暂未上传");
    }
    tvContent.setText(content);
    if (content.length() == 0) {
      tvContent.setText("暂未上传");
    }
    tvDaiLi.setText(proxy);
    // 显示轮播图
    if(slide == null||slide.equals("")){
      ivTop.setVisibility(View.VISIBLE);
      rlMyAdGallery.setVisibility(View.GONE);
    }else {
      ivTop.setVisibility(View.GONE);
      rlMyAdGallery.setVisibility(View.VISIBLE);
      String[] split = slide.split(",");
      // 创建轮播图
      myAdGallery.start(this, split, null, 2000, ovalLayout,
              R.drawable.dot_focused, R.drawable.dot_normal);
    }
  }

  final void doGetCityLordInfoEvent() {
    // Dismisses the dialog shown by getList before parsing; a JSON error is only logged, so the
    // screen keeps its earlier state.
    dissProgressDialog();
    helper = getHelper();
    try {
      helper.receiveInitData(data);
    } catch (JSONException e) {
      Log.e(TAG, "json_error");
    }
  }

  /**
   * get [new MyZhuChengDetailModel]
   *
   * @return MyZhuChengDetailModel
   */
  private MyZhuChengDetailModel getHelper() {
    if (helper == null) {
      helper = new MyZhuChengDetailModel(this);
    }
    return helper;
  }

  // 我要成为新代理
  public void setIWantBeAgent() {
    // Hides the change-info and VIP proxy buttons and shows the bottom-right button in its filled
    // style as the buy entry.
    tvCityVipProxy.setVisibility(View.GONE);
    tvChangeInfo.setVisibility(View.GONE);
    tvBottom2Right.setVisibility(View.VISIBLE);
    tvBottom2Right.setBackground(getResources().
            getDrawable(R.drawable.zhucheng_btn_fill));
    tvBottom2Right.setText(getResources().
            getString(R.string.tvBottom2Right_str_2));
    tvBottom2Right.setOnClickListener((v)-> {
              Log.e(TAG, "onClick: 我要成为新代理");
              Intent intent = new Intent();
              intent.putExtra("city", city);
              intent.putExtra("country", country);
              // pay_type "1" and the clz tag go to the pay screen; this screen then finishes, so
              // back does not return here.
              intent.putExtra("pay_type", "1");
              intent.putExtra("clz", "my_zhu_cheng_detail");
              turn2Target(CityLordCommonPayActivity.class, intent);
              finish();
              pageLeft2RightAnim();
    });
  }

  /**
   * 暂不出售逻辑事件
   */
  private class OnNotSellClick implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      showToastShort("暂不出售");
    }
  }

  // 暂不出售
  public void setNotSell() {
    // Changes only the style, text and listener; visibility stays whatever an earlier call set.
    tvBottom2Right.setBackground(getResources().
            getDrawable(R.drawable.zhucheng_btn_fill_red));
    tvBottom2Right.setText(getResources().
            getString(R.string.tvBottom2Right_str_1));
    tvBottom2Right.setOnClickListener(new OnNotSellClick());
  }

  /**
   * 主城Vip代理事件
   */
  private class OnLordVipProxyClick implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      turn2MyZhucnegProxyActivity();
    }
  }

  // 主城Vip代理
  public void setLordVipProxy() {
    // Replaces the bottom-right button with the VIP proxy button in the same bottom area.
    tvBottom2Right.setVisibility(View.GONE);
    tvCityVipProxy.setVisibility(View.VISIBLE);
    tvCityVipProxy.setOnClickListener(new OnLordVipProxyClick());
  }

  public void setChangeInfo() {
    tvBottom2Right.setVisibility(View.GONE);
    tvChangeInfo.setVisibility(View.VISIBLE);
    tvChangeInfo.setOnClickListener(new OnChangeInfoClick());
  }

  /**
   * 信息更改事件
   */
  private class OnChangeInfoClick implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent();
      // Carries the user id and the current area to the edit screen, then finishes this one.
      intent.putExtra("wxopenid", id);
      intent.putExtra("country", country);
      intent.putExtra("city", city);
      intent.setClass(MyZhuChengDetailActivity.this, ZhuChengUpdateInfoActivity.class);
      startActivity(intent);
      finish();
      pageLeft2RightAnim();
    }
  }

  public void showIsProxy() {
    // Both calls hide the bottom-right button; together they show the change-info and VIP proxy
    // buttons.
    setChangeInfo();
    setLordVipProxy();
  }

  public void turn2CityLordPage() {
    // 跳转至CityLordActivity
    Intent intent = new Intent();
    intent.setClass(MyZhuChengDetailActivity.this, CityLordActivity.class);
    intent.putExtra("city", city);
    intent.putExtra("country", country);
    startActivity(intent);
    // Finishes after starting CityLordActivity so this detail screen leaves the back stack.
    finish();
    pageLeft2RightAnim();
  }

  @Override
  public MyZhuChengDetailActivity getCxt() {
    return this;
  }
}
