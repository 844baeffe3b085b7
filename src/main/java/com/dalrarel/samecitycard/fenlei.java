/*
 * Shows a category picker built from a "GetIndustryClass" server response. Each time the screen is
 * created or resumed, getList shows a blocking progress dialog and posts the intent's "bid" extra
 * and the stored user id on a worker thread. It stores the JSON array in data and signals the
 * handler with 0 when there is no bid and 1 when there is one. The handler then rebuilds
 * three-column grids inside gd and gd2 on the main thread, reveals mainView and dismisses the
 * dialog. Tapping a tile records the choice in the static classid, fenleia and freerelease fields
 * and opens zhuce or fenlei4.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.typeAdapter4;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.MyGridview3;
import com.dalrarel.samecitycard.util.PagerScrollView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fenlei extends Activity {
	
	private PagerScrollView mainView;
	private ImageView closeIV;
	/**
	 * Written by the worker thread in getList before it posts the message, and read only inside
	 * handleMessage.
	 */
	JSONArray data;
	LinearLayout mianfeill,shohufeill;
	LinearLayout gd;
	LinearLayout gd2;
	private typeAdapter4 adapter;
	JSONArray data2;
	ImageView jiao01,jiao02;
	SharedPreferences preferences;
	/**
	 * Current user id from the "login" preferences, sent as wxopenid; empty string when none is
	 * stored.
	 */
	String id="";
	/**
	 * Static, so the last tapped tile's values stay reachable from other classes after this
	 * activity starts the next screen; every tile click handler sets this, fenleia and freerelease
	 * together.
	 */
	public static String classid="";
	/**
	 * "0" when the tapped tile opens zhuce, "1" when it opens fenlei4.
	 */
	public static String freerelease="0";
	public static String fenleia="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei);
		

		// Registered with SysApplication3, whose exit() is what both the close button and Back
		// call instead of finish().
		SysApplication3.getInstance().addActivity(this);
				
		
		mainView=(PagerScrollView)findViewById(R.id.main);
		
		closeIV=(ImageView)findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SysApplication3.getInstance().exit();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		
		mianfeill=(LinearLayout) findViewById(R.id.mianfeill);
		shohufeill=(LinearLayout) findViewById(R.id.shohufeill);
		gd=(LinearLayout) findViewById(R.id.gd);
		gd2=(LinearLayout) findViewById(R.id.gd2);
		
		// Read before getList so the worker thread sends the stored user id.
		preferences=getSharedPreferences("login", MODE_PRIVATE);
		id=preferences.getString("currentuser","");
		// onResume runs right after onCreate, so a fresh start issues this request and the one in
		// onResume, each showing the dialog and rebuilding the grids.
		getList();
		
	}
	/**
	 * Sets a GridView's height so all rows show without inner scrolling. Column count and spacing
	 * are read from the widget's private fields by reflection on its runtime class; if that
	 * throws, the exception is only printed and both stay 0.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {  
        // 获取GridView的adapter  
        ListAdapter listAdapter = gridView.getAdapter();  
        if (listAdapter == null) {  
            return;  
        }  
        Class c = gridView.getClass(); 
        int count1 = 0;  
        int count2 = 0; 
        Field filed;
		try {
			filed = c.getDeclaredField("mRequestedNumColumns");
			  filed.setAccessible(true); 
			  count1 =(Integer) filed.get(gridView);  
			  
			  Field filed2 = c.getDeclaredField("mRequestedHorizontalSpacing");
			  filed2.setAccessible(true); 
			  count2 =(Integer) filed2.get(gridView);  
		} catch (Exception e) {
			e.printStackTrace();
		}
          
        int totalHeight = 0;  
        // Rows are items divided by columns, rounded up, and item i is measured as the height of
        // row i: 7 items in 3 columns gives 7/3 + 1 = 3 rows, so items 0 to 2 are measured.
        for (int i = 0; i < ((listAdapter.getCount() % count1 > 0) ? (listAdapter.getCount()/ count1 + 1) : (listAdapter.getCount() / count1)); i++) {  
            View listItem = listAdapter.getView(i, null, gridView);  
            listItem.measure(0, 0);         //计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); //统计所有行高度  
        }  
        ViewGroup.LayoutParams params = gridView.getLayoutParams();  
        // The horizontal spacing is added once per gap between rows, then a fixed 300 px: 3 rows
        // of 100 px with spacing 10 give 300 + 10*2 + 300 = 620 px.
        params.height = totalHeight + (count2*(((listAdapter.getCount() % count1 > 0) ? (listAdapter.getCount()/ count1 + 1) : (listAdapter.getCount() / count1))-1))+300;  
     // params.height最后得到整个GridView完整显示需要的高度  
        gridView.setLayoutParams(params);  

  }  
	// dp 转化成px
    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel by adding 0.5 before the int cast truncates: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    // dp 转化成px
    public int dip2px(Context context, int px) {
        // Same formula as dp2px; the argument is multiplied by density, so it is treated as dp.
        return (int) ((px * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

	/**
	 * Created on the main thread with the activity, so messages posted from the worker thread in
	 * getList are handled on the main thread, where views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		
		@SuppressLint("InflateParams")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Case 0 (no "bid" extra) fills gd and gd2 from the first two entries of the response.
			// Case 1 (bid given) uses only the first entry, whose "fees" value picks which section
			// is filled and which is hidden.
			switch (msg.what) {
			case 0:
				try {
				if (data!=null) {
					
					// getList runs on every resume, so the old grid and spacers are cleared first;
					// otherwise each reload would stack another copy.
					gd.removeAllViews();	
					
							
							
							// Throws JSONException if data has no first entry or that entry lacks
							// a "class" array, which aborts the rest of this case.
							final JSONArray classes=((JSONObject) data.get(0)).getJSONArray("class");
							MyGridview3 gd1=new MyGridview3(fenlei.this);
							gd1.setNumColumns(3);
							gd1.setSelector(new ColorDrawable(Color.TRANSPARENT));
							
							// Only the first grid's adapter is kept in the field; the second
							// grid's adapter is not stored.
							adapter=new typeAdapter4(fenlei.this, classes);
					        gd1.setAdapter(adapter);
					        gd.addView(gd1);
					        // arg2 is the tapped position, which indexes classes because the
					        // adapter was built from the same array.
					        gd1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                                    try {
                                        JSONObject object=(JSONObject)classes.get(arg2);  
                                        fenleia=object.getString("classname");
                                        
                                        classid = object.getString("classid");
                                        // The static fields are set before startActivity, so they
                                        // already hold this tile's values when zhuce starts.
                                        fenlei.freerelease="0";
                                        Intent intent=new Intent();
                                        intent.setClass(fenlei.this,zhuce.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } 
                                }
                            });
                            // A white 40 px strip and then a light grey 20 px strip close the
                            // section; heights are raw pixels, and only the grey strip's top
                            // padding is converted from dp.
                            View vratSta2 = new View(fenlei.this);
                            vratSta2.setBackgroundColor(Color.argb(255, 255,255,255));
                            vratSta2.setPadding(0, 10, 0, 10);
                            vratSta2.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT, 40));
                            gd.addView(vratSta2);
                            View vratSta3 = new View(fenlei.this);
                            vratSta3.setBackgroundColor(Color.argb(255, 247,247,247));
                            vratSta3.setPadding(0, dp2px(fenlei.this, 10), 0, 10);
                            vratSta3.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT, 20));
                            gd.addView(vratSta3);
					
					
					gd2.removeAllViews();
					// Needs a second entry in data; with only one, the first section is already
					// built, but mainView is not made visible here and the failure toast is shown.
					final JSONArray classes2=((JSONObject) data.get(1)).getJSONArray("class");
					MyGridview3 grid2=new MyGridview3(fenlei.this);
					grid2.setNumColumns(3);
					grid2.setSelector(new ColorDrawable(Color.TRANSPARENT));
					
					
					grid2.setAdapter(new typeAdapter4(fenlei.this, classes2));
					grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
                            try {
                                JSONObject object=(JSONObject)classes2.get(arg2);  
                                fenleia=object.getString("classname");
                                
                                classid = object.getString("classid");
                                // Second-group tiles set freerelease to "1" and pass the tile's
                                // parentid to fenlei4 as an extra.
                                fenlei.freerelease="1";
                                Intent intent=new Intent();
                                intent.setClass(fenlei.this,fenlei4.class);
                                intent.putExtra("parentid", object.getString("parentid"));
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } 
                        }
                    });
					gd2.addView(grid2);
					View vratSta4 = new View(fenlei.this);
					vratSta4.setBackgroundColor(Color.argb(255, 255,255,255));
					vratSta4.setPadding(0, 10, 0, 10);
					vratSta4.setLayoutParams(new LinearLayout.LayoutParams(
					        LinearLayout.LayoutParams.FILL_PARENT, 40));
					gd2.addView(vratSta4);
					View vratSta5 = new View(fenlei.this);
					vratSta5.setBackgroundColor(Color.argb(255, 247,247,247));
					vratSta5.setPadding(0, dp2px(fenlei.this, 10), 0, 10);
					vratSta5.setLayoutParams(new LinearLayout.LayoutParams(
					        LinearLayout.LayoutParams.FILL_PARENT, 20));
					gd2.addView(vratSta5);
							// Reached only when both sections were built without a JSONException.
							mainView.setVisibility(View.VISIBLE);
					
							
			
						
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(fenlei.this, "加载失败", Toast.LENGTH_SHORT).show();
							}
								
					
					// A missing entry or key throws JSONException, which is reported above, and
					// mainView is not made visible. Because this sits outside the try, the dialog
					// is still dismissed, including when data is null.
					if (progDialog != null){
						progDialog.dismiss();
						}
				
				break;
			case 1:
				try {
				if (data!=null) {
					
					// gd is cleared in both branches; when fees is not "1" it stays empty and
					// mianfeill is hidden instead.
					gd.removeAllViews();
					
					JSONObject obj=(JSONObject) data.get(0);
					
					// With fees "1", gd shows the subclassname list of the first class entry and
					// shohufeill is hidden. Any other value gives gd2 one heading and one grid per
					// class entry. A missing "fees" key throws and ends in the catch.
					if (obj.getString("fees").equals("1")) {
						shohufeill.setVisibility(View.GONE);	
						
						
						
								
								
								// Only class[0] is read in this branch; any further class entries
								// are not shown.
								final JSONArray classes=(((JSONObject) obj.getJSONArray("class").get(0))).getJSONArray("subclassname");
								MyGridview3 gd1=new MyGridview3(fenlei.this);
								gd1.setNumColumns(3);
								gd1.setSelector(new ColorDrawable(Color.TRANSPARENT));
								
								adapter=new typeAdapter4(fenlei.this, classes);
								gd1.setAdapter(adapter);
								gd.addView(gd1);
								gd1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                                
	                                @Override
	                                public void onItemClick(AdapterView<?> arg0, View arg1,
	                                        int arg2, long arg3) {
	                                    try {
	                                        JSONObject object=(JSONObject)classes.get(arg2);  
	                                        fenleia=object.getString("classname");
	                                        
	                                        classid = object.getString("classid");
	                                        fenlei.freerelease="0";
	                                        Intent intent=new Intent();
	                                        intent.setClass(fenlei.this,zhuce.class);
	                                        startActivity(intent);
	                                        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	                                    } catch (JSONException e) {
	                                        e.printStackTrace();
	                                    } 
	                                }
	                            });
	                            View vratSta2 = new View(fenlei.this);
	                            vratSta2.setBackgroundColor(Color.argb(255, 255,255,255));
	                            vratSta2.setPadding(0, 10, 0, 10);
	                            vratSta2.setLayoutParams(new LinearLayout.LayoutParams(
	                                    LinearLayout.LayoutParams.FILL_PARENT, 40));
	                            gd.addView(vratSta2);
	                            View vratSta3 = new View(fenlei.this);
	                            vratSta3.setBackgroundColor(Color.argb(255, 247,247,247));
	                            vratSta3.setPadding(0, dp2px(fenlei.this, 10), 0, 10);
	                            vratSta3.setLayoutParams(new LinearLayout.LayoutParams(
	                                    LinearLayout.LayoutParams.FILL_PARENT, 20));
	                            gd.addView(vratSta3);
								mainView.setVisibility(View.VISIBLE);
						
						
					} else {
						mianfeill.setVisibility(View.GONE);	
						gd2.removeAllViews();
						
						
								
						
						// One heading plus one grid per entry; an empty class array leaves gd2
						// holding only the two spacer strips added after the loop.
						JSONArray classes=obj.getJSONArray("class");
						for (int i2 = 0; i2 < classes.length(); i2++) {
							JSONObject obj2=(JSONObject) classes.get(i2);
							TextView zhongwen=new TextView(fenlei.this);
							zhongwen.setText(obj2.getString("bigclassname").toString());
							zhongwen.setTextColor(Color.argb(255, 12,146,243));
							zhongwen.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
							// Only the top padding is scaled by density, giving 10 dp of space
							// above each heading.
							zhongwen.setPadding(0, dp2px(fenlei.this, 10), 0, 0);
							
						zhongwen.setGravity(Gravity.LEFT);
						// 给TextView添加CompoundDrawables
						Drawable drawable = getResources().getDrawable(R.drawable.dd_right);
						// setCompoundDrawables draws with the bounds already set on the drawable,
						// so bounds are given here: 10 px larger than the minimum size in each
						// direction.
						drawable.setBounds(0, 0, drawable.getMinimumWidth() + 10,
								drawable.getMinimumHeight() + 10);
						zhongwen.setCompoundDrawables(drawable, null, null, null);
						gd2.addView(zhongwen);
						
						// final, so the listener created in this iteration keeps its own
						// subclassname array and each grid maps taps to its own entry.
						final JSONArray classes2=(obj2).getJSONArray("subclassname");
						MyGridview3 grid2=new MyGridview3(fenlei.this);
						grid2.setNumColumns(3);
						grid2.setSelector(new ColorDrawable(Color.TRANSPARENT));
						
						
						grid2.setAdapter(new typeAdapter4(fenlei.this, classes2));
						gd2.addView(grid2);
						grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                        
	                        @Override
	                        public void onItemClick(AdapterView<?> arg0, View arg1,
	                                int arg2, long arg3) {
	                            try {
	                                JSONObject object=(JSONObject)classes2.get(arg2);  
	                                fenleia=object.getString("classname");
	                                
	                                classid = object.getString("classid");
	                                // Same rule as the second group without a bid: freerelease "1"
	                                // and fenlei4 with the tile's parentid.
	                                fenlei.freerelease="1";
	                                Intent intent=new Intent();
	                                intent.setClass(fenlei.this,fenlei4.class);
	                                intent.putExtra("parentid", object.getString("parentid"));
	                                startActivity(intent);
	                                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	                            } catch (JSONException e) {
	                                e.printStackTrace();
	                            } 
	                        }
	                    });
						}
								// Spacers are added once after all groups, not once per group.
								View vratSta4 = new View(fenlei.this);
								vratSta4.setBackgroundColor(Color.argb(255, 255,255,255));
								vratSta4.setPadding(0, 10, 0, 10);
								vratSta4.setLayoutParams(new LinearLayout.LayoutParams(
								        LinearLayout.LayoutParams.FILL_PARENT, 40));
								gd2.addView(vratSta4);
								View vratSta5 = new View(fenlei.this);
								vratSta5.setBackgroundColor(Color.argb(255, 247,247,247));
								vratSta5.setPadding(0, dp2px(fenlei.this, 10), 0, 10);
								vratSta5.setLayoutParams(new LinearLayout.LayoutParams(
								        LinearLayout.LayoutParams.FILL_PARENT, 20));
								gd2.addView(vratSta5);
								mainView.setVisibility(View.VISIBLE);
					}
					
							
			
						
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(fenlei.this, "加载失败", Toast.LENGTH_SHORT).show();
							}
								
					
					if (progDialog != null){
						progDialog.dismiss();
						}
				
				break;

			default:
				break;
			}
			
		}
		
	};
	
	
	
	
	
	
	
	
	@Override
	protected void onResume() {
		
		getList();
		
		super.onResume();
	}
	/**
	 * Shows the dialog on the calling thread, then runs the request off the main thread; the
	 * handler dismisses the dialog when the message arrives.
	 */
	public void getList() {
		showProgressDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> map=new HashMap<String, String>();
				
				// A missing extra puts null under "bid", and the same null check below chooses
				// message 0.
				map.put("bid", getIntent().getStringExtra("bid"));
				map.put("wxopenid", id);
				
				
				// A null result makes the handler skip the rebuild, so the grids already on screen
				// stay as they are.
				data=HttpUtil.doPost(fenlei.this, "GetIndustryClass", map);
				if (getIntent().getStringExtra("bid")==null) {
					handler.sendEmptyMessage(0);
					
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	/**
	 * Back runs the same exit call and transition as the close button rather than finish().
	 */
	@Override
	public void onBackPressed() {
		SysApplication3.getInstance().exit();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
	/**
	 * Created once and reused by every getList call.
	 */
	private CustomProgressDialog progDialog = null;
	private void showProgressDialog() {
		if (progDialog == null){
			progDialog = CustomProgressDialog.createDialog(this);
			}
			// Not cancelable, so it stays up until the handler dismisses it after the response.
			progDialog.setCancelable(false);
			progDialog.show();
		}
	
}
