/*
 * Shows a menu screen whose three rows each open another activity with a slide-in animation: ll01
 * opens SendRedBagMemuActivity, ll02 opens shoudaohongbao and ll03 opens fachuhongbao. On creation
 * the screen stores itself in the static hongbaozhongxin field and registers with SysApplication4.
 * Both the close icon and back finish it with the reverse slide animation.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrarel.samecitycard.activities.SendRedBagMemuActivity;

public class hongbaozhongxin extends Activity  {
	/**
	 * Holds the most recent instance, set in onCreate. Cleared in onDestroy if it still refers to that instance.
	 */
	public static hongbaozhongxin hongbaozhongxin;
	private ImageView closelogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongbaozhongxin);	
		hongbaozhongxin = this;
		SysApplication4.getInstance().addActivity(this);
		closelogin = (ImageView) findViewById(R.id.closelogin);
		closelogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});	
		ll01 = (LinearLayout) findViewById(R.id.ll01);
		ll02 = (LinearLayout) findViewById(R.id.ll02);
		ll03 = (LinearLayout) findViewById(R.id.ll03);
		
		ll01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent=new Intent();
				intent.setClass(hongbaozhongxin.this, SendRedBagMemuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
			}
		});
		ll02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent=new Intent();
				intent.setClass(hongbaozhongxin.this, shoudaohongbao.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				
			}
		});
		ll03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent=new Intent();
				intent.setClass(hongbaozhongxin.this, fachuhongbao.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				
			}
		});
		
	}
	/**
	 * The three clickable rows, looked up and wired in onCreate.
	 */
	LinearLayout ll01,ll02,ll03;

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points here. A newer instance created before this one
		// is destroyed keeps its reference.
		if (hongbaozhongxin == this) {
			hongbaozhongxin = null;
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

}
