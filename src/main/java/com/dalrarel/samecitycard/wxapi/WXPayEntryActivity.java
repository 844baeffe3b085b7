/*
 * Receives WeChat payment results through the WeChat open SDK and routes the app after a payment.
 * The launching intent, and any later one, is handed to the SDK, which calls back onResp. For pay
 * responses it broadcasts a refresh, shows a cancel, success or failure toast, and finishes. On
 * success the static _blank marker, set by whichever screen started the payment, picks which
 * static activity references to close, open or refresh.
 */
package com.dalrarel.samecitycard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.ReleaseInfomationActivity;
import com.dalrarel.samecitycard.VipActivity;
import com.dalrarel.samecitycard.activities.CityLordCommonPayActivity;
import com.dalrarel.samecitycard.activities.RechargeActivity;
import com.dalrarel.samecitycard.activities.SendRedBagMemuActivity;
import com.dalrarel.samecitycard.activities.TabHostMainActivity;
import com.dalrarel.samecitycard.fabu;
import com.dalrarel.samecitycard.guanli;
import com.dalrarel.samecitycard.hongbaozhongxin;
import com.dalrarel.samecitycard.zhiding;
import com.dalrarel.samecitycard.zhuce;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
    /**
     * Each matched branch resets this to "0" so a later payment does not reuse the old target; an
     * unmatched value is left as is.
     */
    public static String _blank = "0";//标记发起支付的页面，决定支付成功后的跳转
    public static String flag="0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuce);
		
    	// handleIntent parses the intent and dispatches to this object's onReq or onResp.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, and the new intent is parsed too, so a result
		// reaching an existing instance is still handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled; any other type leaves this screen open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// Sent for every pay result, cancel and failure included, before errCode is checked.
			sendBroadcast(new Intent("com.pay.success.refresh"));
			// -2 is the SDK's user-cancel code; 0 below means success.
			if(resp.errCode == -2){
				Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				if(0 == resp.errCode){//支付成功
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
						// Example: _blank "1" starts guanli and finishes fabu.fabu_2, then the
						// slide transition and finish run.
						if(_blank.equals("-1")){
							_blank = "0";
							VipActivity.vipActivity.finish();
							// Switches the main tab host to tab 1 after closing the VIP screen.
							TabHostMainActivity.selectcurrent(1);
						}else if(_blank.equals("1")){
							_blank = "0";
							intent.setClass(this, guanli.class);
							startActivity(intent);
							fabu.fabu_2.finish();
						}else if(_blank.equals("2")){
							_blank = "0";
							intent.setClass(this, hongbaozhongxin.class);
							startActivity(intent);
							
						}else if(_blank.equals("3")){
							sendBroadcast(new Intent("com.pay.success.refresh"));
							_blank = "0";
							// Back handling is delegated to the pay screen's own doBackEvent.
							CityLordCommonPayActivity.cityLordCommonPayActivity.doBackEvent();
							
						}else if(_blank.equals("4")){
							_blank = "0";
							intent.setClass(this, guanli.class);
							startActivity(intent);
							zhuce.zhuce_2.finish();
						}else if(_blank.equals("recharge")){
							_blank = "0";
							RechargeActivity.rechargeActivity.finish();
						}else if (_blank.equals("sendRed")){
							_blank = "0";//发红包支付完成
							SendRedBagMemuActivity.sendRedBagMemuActivity.finish();
							// Only this screen is null-checked here; it is closed only if open.
							if (hongbaozhongxin.hongbaozhongxin != null){
								hongbaozhongxin.hongbaozhongxin.finish();
							}
							TabHostMainActivity.selectcurrent(1);
							
						}else if(_blank.equals("zhiding")){
							_blank = "0";
							zhiding.zhiding_2.finish();
						}else if(_blank.equals("release")){
							_blank = "0";
							ReleaseInfomationActivity.releaseInfomationActivity.finish();
						}else if(_blank.equals("xufei")){
							_blank = "0";
						}else if(_blank.equals("vip")) {
						   	_blank = "0";
							if(VipActivity.vipActivity != null) {
								VipActivity.vipActivity.initDatas();
							}
												 
						}
	 				// Set before finish so this screen's close uses the slide animations.
	 				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	 				finish();
				}else{
					// Any other errCode is reported as a failure.
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	}
}
