/*
 * Lets the user edit an existing record tied to a city and area. The current values are fetched
 * from the server on a background thread and handed to ZhuChengUpdateInfoActivityModel, and
 * setViews fills the form and the horizontal image strip from them. The static dataImgList holds
 * the images shown, mixing remote http URLs with local paths, and onResume redraws the strip from
 * it. Saving validates price, agent and phone, then posts new local images as Base64 JPEG text
 * plus removed remote URLs; the reply is routed through a Handler onto the UI thread. The close
 * button, back key and a successful save all clear dataImgList and open MyZhuChengDetailActivity
 * with the model's city and country.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.MyZhuChengDetailActivity;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.activityHelpers.ZhuChengUpdateInfoActivityModel;
import com.dalrarel.samecitycard.adapter.EditimgitemAdapter;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.util.ActionSheetDialog;
import com.dalrarel.samecitycard.util.HorizontalListView;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 编辑城主自己的信息图片之后，需要在本地记录删除的图片(非本地图片),方便提交到服务器之后后台图片删除
 */
public class ZhuChengUpdateInfoActivity extends BaseActivity implements View.OnClickListener , EditimgitemAdapter.Callback {

    boolean isAddShowList = false;
    /**
     * Cap on images in dataImgList: doUpdatePic refuses to open the picker at this count, setViews
     * stops adding at it, and the picker is told how many slots remain.
     */
    private static int uidNum = 5;
    private String id;
    private String city;
    private String country;
    /**
     * Written by the worker thread in doUpdate before it sends UPDATENUM, then read by the handler
     * on the UI thread.
     */
    private JSONArray result;
    private JSONArray jsonArray;
    private EditText etPrice;
    private EditText etDaiLi;
    private EditText etPhone;
    private EditText etInfo;
    private TextView tvArea , tvSaleN , tvSaleY;
    ZhuChengUpdateInfoActivityModel model;
    private RadioGroup rbSell;
    /**
     * JPEG quality (0 to 100) used when compressing local images in getUpLoadArr.
     */
    private int yasuo = 70 ;
    private EditimgitemAdapter adapter3;
    private HorizontalListView picarr3;
    /**
     * Stays "" until a sale option is tapped or setViews copies the server value; it is sent to
     * the server as is.
     */
    private String issell = "";
    private SharedPreferences preferences;

    public static List<String> tempList;
    /**
     * Static, so its contents outlive this activity instance; onResume rebuilds the strip from it,
     * and every exit path clears it so the next edit starts empty.
     */
    public static List<String> dataImgList = new ArrayList<>();


    /**
     * Remote image URLs the user removed, created on first need and sent as delpicarr on save.
     */
    private ArrayList<String> delList;
    private static final int UPDATENUM = 0 ;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_zhu_cheng_update_info);
        findViewById(R.id.closelogin).setOnClickListener(this);
        tvArea = (TextView) findViewById(R.id.tv_update_area);

        tvSaleN = (TextView) findViewById(R.id.tv_zhucheng_sale_n);
        tvSaleN.setOnClickListener(this);
        tvSaleY = (TextView) findViewById(R.id.tv_zhucheng_sale_y);
        tvSaleY.setOnClickListener(this);
        etPrice = (EditText) findViewById(R.id.et_update_price);
        rbSell = (RadioGroup) findViewById(R.id.rg_issell);

        findViewById(R.id.rl_upload).setOnClickListener(this);
        findViewById(R.id.tv_update_upload).setOnClickListener(this);

        etDaiLi = (EditText) findViewById(R.id.et_update_daili);
        etPhone = (EditText) findViewById(R.id.et_update_phone);
        etInfo = (EditText) findViewById(R.id.et_update_info);
        // While a finger is down the parent is asked not to intercept touches, so the multi-line
        // field scrolls its own text; ACTION_UP hands control back, and returning false lets the
        // EditText still handle the event.
        etInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // The filter caps the digits after the dot and the key listener allows only digits and
        // '.'; the watcher below handles the cases these two let through.
        etPrice.setFilters(new InputFilter[]{inputFilter});
        etPrice.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each setText below re-enters this watcher, so clearing the field arrives here as
                // an empty sequence and stops.
                if (TextUtils.isEmpty(charSequence)) {
                    return;
                }
                // A lone "." is cleared, so the value can't start with the dot.
                if(charSequence.length()==1 && charSequence.toString().equals(".")){
                    etPrice.setText("");
                    return;
                }
                // A second dot cuts the text back to just after the first one, e.g. "12.3."
                // becomes "12.".
                if (counter(charSequence.toString(), '.') > 1) {

                    int first = charSequence.toString().indexOf('.');
                    etPrice.setText(charSequence.subSequence(0, first + 1));
                }
                // setText moves the caret, so it is put back at the end.
                etPrice.setSelection(etPrice.getText().toString().length());

                // Caps the text at 9 characters: "12345678." loses its trailing dot to become
                // "12345678", and "1234567890" becomes "123456789".
                if (etPrice.getText().toString().length() == 9 && etPrice.getText().toString().substring(8 , 9).equals(".")) {
                    etPrice.setText(etPrice.getText().toString().substring(0, 8));
                } else if (etPrice.getText().toString().length() > 9) {
                    etPrice.setText(etPrice.getText().toString().substring(0, 9));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });




        findViewById(R.id.tv_update_save).setOnClickListener(this);
        tempList = new ArrayList<>();
        // getCommonData must run first, because getList sends the city, country and user id it
        // reads.
        getCommonData();

        /**
         * 获取信息集合
         */
        getList();
    }

    /**
     * The user id comes from the "login" preferences ("" when absent); city and country come from
     * the launching Intent's extras.
     */
    private void getCommonData() {
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        id = preferences.getString("currentuser", "");
        Intent i = getIntent();
        country = i.getStringExtra("country");
        city = i.getStringExtra("city");
    }

    /**
     * The request runs off the main thread; model is only created inside the UI-thread callback,
     * so it stays null until the reply has been handled.
     */
    private void getList() {
        showProgressDialog();
        new Thread(() -> {
            Map<String, String> map = new HashMap<String, String>();
            map.put("areacity", city);
            map.put("areacountry", country);
            map.put("wxopenid", id);
            JSONArray array = HttpUtil.doPost(getApplicationContext(), "GetCitylordInfo", map);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dissProgressDialog();
                    model = new ZhuChengUpdateInfoActivityModel(ZhuChengUpdateInfoActivity.this);
                    try {
                        // A JSONException is only printed, which leaves the form unfilled.
                        model.receiveData(array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }).start();
    }

    /**
     * flag 0 gives tvSaleY chk_n and tvSaleN chk_y; flag 1 gives the reverse.
     */
    private void switchRadio(int flag){
        tvSaleY.setCompoundDrawablesWithIntrinsicBounds( flag == 0 ? R.drawable.chk_n :R.drawable.chk_y ,0,0,0);
        tvSaleN.setCompoundDrawablesWithIntrinsicBounds( flag == 1 ? R.drawable.chk_n :R.drawable.chk_y ,0,0,0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closelogin: {
                // Picked images are dropped so they don't reappear the next time this screen
                // opens.
                dataImgList.clear();
                Intent intent = new Intent();
                intent.putExtra("city", model.city);
                intent.putExtra("country", model.country);
                turn2Target(MyZhuChengDetailActivity.class, intent);
                finish();
                overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);

                break;
            }

            case R.id.rl_upload: {
                doUpdatePic();
                break;
            }
            // This case only logs the tag and creates delList; images are actually removed through
            // click().
            case R.id.delpic:
                Log.e(TAG, "删除了哪个" + view.getTag().toString());
                if (delList == null) {
                    delList = new ArrayList<>();
                }
                break;
            case R.id.tv_update_save: {
                doUpdate();
                break;
            }
            case R.id.tv_zhucheng_sale_n:
                // The "N" option stores "0" and the "Y" option "1", matching how setViews reads
                // issell.
                switchRadio(0);
                issell = "0";
                break;

            case R.id.tv_zhucheng_sale_y:
                switchRadio(1);
                issell = "1";
                break;

            case R.id.tv_update_upload: {
                doUpdatePic();
                break;
            }

            default:
                break;
        }
    }

    /**
     * 点击添加图片
     */
    private void doUpdatePic() {
        // The picker opens only while fewer than uidNum images are held.
        if (dataImgList.size() < uidNum) {
            String[] strArray = {"从相册中选择"};
            ActionSheetDialog dialog = new ActionSheetDialog(this);
            dialog.builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false);
            for (int i = 0; i < strArray.length; i++) {
                dialog.addSheetItem(strArray[i], ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The picker starts only when the sheet reports which equal to 1
                                // for the single item.
                                if (which == 1) {
                                    Intent intent = new Intent(ZhuChengUpdateInfoActivity.this, ZhuChengUpdatePicarrActivity.class);
                                    // With 2 images held this passes 3 free slots and a position
                                    // of 1.
                                    intent.putExtra("uidNum", uidNum - dataImgList.size());
                                    intent.putExtra("position", dataImgList.size() - 1);
                                    startActivity(intent);
                                }
                            }
                        });
            }
            dialog.show();
        } else {
            Toast.makeText(this, "最多能上传" + uidNum + "张图片!", Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // adapter3 exists only after setViews has run, so nothing is redrawn before the server
        // data has arrived.
        if (dataImgList.size() > 0 && adapter3 != null) {
            adapter3.refresh(dataImgList);
            adapter3.notifyDataSetChanged();

            setListViewHeightBasedOnChildren(picarr3);
        }

    }

    /**
     * Created as a field, so it is bound to the UI thread's looper and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATENUM:
                    dissProgressDialog();
                    try {
                        // Success means the first object's "result" equals "1"; anything else
                        // shows a failure toast and keeps the user on this screen.
                        if (result.getJSONObject(0).getString("result").equals("1")) {
                            showToastShort("上传成功");

                            Intent intent = new Intent();
                            intent.putExtra("city", model.city);
                            intent.putExtra("country", model.country);
                            dataImgList.clear();
                            turn2Target(MyZhuChengDetailActivity.class, intent);
                            finish();
                            pageRight2LeftAnim();
                        } else {
                            showToastShort("上传失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * The checks run in order, and the first one that fails shows a toast and returns before any
     * request is made.
     */
    private void doUpdate() {
        final String userid = getSharedPreferences("login", MODE_PRIVATE).getString("currentuser", "");
        // This local shadows the field id; it carries the record id from the model, while userid
        // carries the login id.
        final String id = model.citylordid;


        final String price = etPrice.getText().toString();
        if (TextUtils.isEmpty(price)) {
            showToastShort("金额不可为空" + ",请认真填写.");
            return;
        }

        // Any spelling that parses to zero is rejected here.
        if(Double.parseDouble(price) <= 0){
            showToastShort("出卖金额需大于0");
            return;
        }
        // For example, "1000000" is rejected, while "999999.99" passes.
        if(Double.parseDouble(price) > 999999.99){
            showToastShort("出卖金额不能高于100万");
            return;
        }

        if (TextUtils.isEmpty(etDaiLi.getText().toString())) {
            showToastShort("城主信息不可为空" + ",请认真填写.");
            return;
        }
        final String agent = etDaiLi.getText().toString().equals("") ? model.cityagent : etDaiLi.getText().toString();

        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToastShort("联系方式不能为空" + ",请认真填写.");
            return;
        }
        // The empty check uses the untrimmed text, so a phone of only spaces passes it and is then
        // replaced by model.mobile.
        final String phone = etPhone.getText().toString().trim().equals("") ? model.mobile : etPhone.getText().toString() ;


        final String content = etInfo.getText().toString();


        showProgressDialog();
        // getUpLoadArr decodes and compresses bitmaps, so it is called here on the worker thread
        // rather than earlier.
        new Thread(() -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("wxopenid", userid);
            map.put("citylordid", id);
            map.put("addpicarr", getUpLoadArr());
            map.put("delpicarr", getDelListArr());
            map.put("issell", issell);
            map.put("sellmoney", price);
            map.put("cityagent", agent);
            map.put("mobile", phone);
            map.put("content", content);
            // result is assigned before the message is sent, so the handler reads this reply.
            result = HttpUtil.doPost(ZhuChengUpdateInfoActivity.this, "GetCitylordInfoEdit", map);
            handler.sendEmptyMessage(UPDATENUM);
        }).start();
    }


    /**
     * 集合转字符串
     *
     * @param list
     * @param seperator
     * @return 集合转字符串
     */
    public String listToString(List<String> list, char seperator) {
        // Appends the separator after every item and then cuts off the last character, e.g.
        // ["a","b"] with ',' gives "a,b".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {

            sb.append(list.get(i)).append(seperator);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }


    private String getDelListArr() {
        // Comma-joins delList, e.g. [u1, u2] gives "u1,u2"; it returns "" when delList is null or
        // empty.
        String imageDataList = "";
        StringBuffer buffer = new StringBuffer("");
        if (delList != null) {
            for (String imgPath : delList) {
                buffer.append(imgPath).append(",");
            }
        }
        String tempBase64String = buffer.toString();
        if (tempBase64String.endsWith(",")) {
            imageDataList = tempBase64String.substring(0, tempBase64String.lastIndexOf(","));
        }

        return imageDataList;
    }


    private String getUpLoadArr() {
        String imageDataList = "";
        StringBuffer buffer = new StringBuffer("");
        // Entries starting with "http" are already on the server and are skipped; each local path
        // is scaled by ImageUtil, compressed to JPEG at yasuo quality and Base64-encoded with the
        // DEFAULT flags.
        for (String imgPath : dataImgList) {
            if (imgPath.startsWith("http")) {
                continue;
            }
            Bitmap bitmap = ImageUtil.lessenUriImage(imgPath, 720F);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, yasuo, baos);
            buffer.append(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
            buffer.append(",");
        }
        // If every entry is a URL the buffer stays empty and "" is returned.
        String tempBase64String = buffer.toString();
        if (tempBase64String.endsWith(",")) {
            imageDataList = tempBase64String.substring(0, tempBase64String.lastIndexOf(",") - 1);
        }
        return imageDataList;
    }

    public void setViews(String standardprovince, String standardcity, final String issell, String sellmoney,
                         String cityagent, String mobile, String picarr, String content) {
        etDaiLi.setText(cityagent);
        etPhone.setText(mobile);
        etPrice.setText(sellmoney);
        // The area label is the first two arguments joined by a space.
        tvArea.setText(standardprovince.concat(" ").concat(standardcity));



        // Uses the same drawables as switchRadio, so issell "0" looks the same as tapping the "N"
        // option.
        tvSaleY.setCompoundDrawablesWithIntrinsicBounds(issell.equals("0") ? R.drawable.chk_n : R.drawable.chk_y ,0,0,0);
        tvSaleN.setCompoundDrawablesWithIntrinsicBounds(issell.equals("1") ? R.drawable.chk_n : R.drawable.chk_y ,0,0,0);
        this.issell = issell;


        // Only http URLs are kept, and URLs already in the list are skipped; entries still in the
        // static list count toward uidNum, so with an empty list and 7 distinct URLs only the
        // first 5 are added.
        String[] split = model.picarr.split(",");
        if (dataImgList == null) {
            dataImgList = new ArrayList<>();
        }
        for (int i = 0; i < split.length; i++) {
            if (!split[i].startsWith("http")) {
                continue;
            } else {
                if (!dataImgList.contains(split[i])) {
                    if (dataImgList.size() < uidNum) {
                        dataImgList.add(split[i]);
                    }
                }
            }
        }

        etInfo.setText(content);

        tempList = new ArrayList<>();

        picarr3 = (HorizontalListView) findViewById(R.id.picarr3);

        // The adapter gets the same list object that click() and onResume later change.
        adapter3 = new EditimgitemAdapter(this, dataImgList, this, 2);
        picarr3.setAdapter(adapter3);
        setListViewHeightBasedOnChildren(picarr3);
    }


    /**
     * 按子项的总宽度重新设置横向列表的宽度
     *
     * @param listView
     */
    private void setListViewHeightBasedOnChildren(HorizontalListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure. The name says height, but the method
        // sets the strip's width to the sum of its items' widths, e.g. 3 items of 200px give 600.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh view for each item just for
            // measuring; measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural
            // size.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总宽度
            totalHeight += listItem.getMeasuredWidth();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = totalHeight;
        listView.setLayoutParams(params);
    }

    @Override
    public void click(View v) {
        Log.e(TAG, "click: " + v.getTag());
        // The tag is read as "position,?,path": split[0] is the index and split[2] the image;
        // split[1] is not read.
        String[] split = v.getTag().toString().split(",");
        int position = Integer.parseInt(split[0]);
        if (dataImgList == null) {
            return;
        } else {
            // A position past the end of the list is ignored.
            if (position >= dataImgList.size()) {
                return;
            }
        }
        if (delList == null) {
            delList = new ArrayList<>();
        }
        // Only remote URLs are recorded for deletion on the server; a local path is simply dropped
        // from the list.
        if (split[2].startsWith("http")) {
            delList.add(split[2]);
        }
        dataImgList.remove(position);
        adapter3.refresh(dataImgList);
        setListViewHeightBasedOnChildren(picarr3);
    }

    // 限制最多2位小数的过滤器
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Deletions have an empty source and are always allowed.
            if (TextUtils.isEmpty(source)) {
                return null;
            }
            String[] res = dest.toString().split("\\.");
            // Only edits placed after an existing dot are trimmed: with dest "3.45" and "6" typed
            // at the end, cha is 1, so an empty sequence is returned and the digit is rejected,
            // while with "3.4" cha is 0 and the input is accepted.
            if (res.length > 1 && dstart > dest.toString().indexOf('.')) {
                int cha = res[1].length() + 1 - 2;
                if (cha > 0) {
                    return source.subSequence(start, end - cha);
                }
            }
            return null;
        }
    };
    private int counter(String str, char token) {
        // Counts occurrences of token, e.g. "1.2.3" with '.' gives 2.
        int count = 0;
        for (int i = 0; i < str.length(); i++) {

            if (str.charAt(i) == token) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onBackPressed() {
        // Does the same as the close button, so the back key also clears the picked images and
        // returns to the detail screen.
        dataImgList.clear();
        Intent intent = new Intent();
        intent.putExtra("city", model.city);
        intent.putExtra("country", model.country);
        turn2Target(MyZhuChengDetailActivity.class, intent);
        finish();
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }
}
