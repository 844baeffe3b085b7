/*
 * Shows a JSONArray of card records as rows inflated from R.layout.item36. Each row's shangjia
 * text gets carddescription, title gets cardname, and cardtype picks a background and title color.
 * The bg, shangjia and title fields are reassigned on every getView call and only hold the views
 * of the row bound last.
 */
package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class yhqAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;
	TextView shangjia,title;
	private ImageView bg;
	
	public yhqAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		// A null array counts as zero rows.
		if (data != null) {
			return data.length();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		try {
			// An index with no value makes get throw JSONException, returned here as null.
			return data.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public void refresh(JSONArray data) {
		this.data = data;
		// A null array is stored without a notify; the zero count shows at the next layout.
		if (data != null) {
			notifyDataSetChanged();
		}
	}

	public interface Callback {
		public void click(View v);
	}


	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view keeps the background and title color of the record it showed before.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item36, null);
		}
		bg=(ImageView) view.findViewById(R.id.bg);
		shangjia=(TextView) view.findViewById(R.id.shangjia);
		title=(TextView) view.findViewById(R.id.title);
		try
		{
			JSONObject jb=(JSONObject) data.get(position);
			shangjia.setText(jb.getString("carddescription"));
			title.setText(jb.getString("cardname"));
			
		       // Types "1" to "4" each set one of q01 to q04 plus an opaque title color; other
		       // values change neither, so a type "5" record on a reused type "2" row keeps q02
		       // and its color.
		       if(jb.getString("cardtype").equals("1"))
                {
                	bg.setBackgroundResource(R.drawable.q01);
                	title.setTextColor(Color.argb(255, 241,99,110));
                }else if(jb.getString("cardtype").equals("2"))
                {
                	bg.setBackgroundResource(R.drawable.q02);
                	title.setTextColor(Color.argb(255, 71,156,228));
                }else if(jb.getString("cardtype").equals("3"))
                {
                	bg.setBackgroundResource(R.drawable.q03);
                	title.setTextColor(Color.argb(255, 109,111,244));
                }else if(jb.getString("cardtype").equals("4"))
                {
                	bg.setBackgroundResource(R.drawable.q04);
                	title.setTextColor(Color.argb(255, 132,154,183));
                }
		}catch(JSONException e)
		{
			// A missing key aborts binding, leaving the texts set so far and the previous styling.
			e.printStackTrace();
		}
		return view;
	}

}
