/*
 * Lists the nearby points of interest from SelectAdd.oobj, a reverse-geocoding result, and returns
 * the coordinates of the one tapped. onCreate wires the close button and the list click handler,
 * then getList copies each POI's title, address, lat and lng into the JSONArray data and hands it
 * to fenleiAdapter2. A tap reads the same index from data and finishes with result code 2 and
 * float lat and lng extras. SelectAdd.oobj must already hold a result with pois before this screen
 * opens.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.samecitycard.adapter.fenleiAdapter2;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class zhoubian extends Activity {
    SharedPreferences preferences;
    LinearLayout gd2, gd;
    private ImageView closeIV;
    TextView title;
    private ListView userlist;
    private fenleiAdapter2 adapter;
    LinearLayout mianfeill;
    LinearLayout shohufeill;
    ImageView jiao01, jiao02;
    public static String fenleia = "";
    public static String classid = "";
    JSONArray data;
    String id = "";

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.fenlei2);
        closeIV = (ImageView)findViewById(R.id.closelogin);
        closeIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
            }
                });
        title = (TextView)findViewById(R.id.title);
        title.setText("周边信息");
        userlist = (ListView) findViewById(R.id.listView1);

        userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // position indexes data directly because the adapter was built from the same
                    // array.
                    JSONObject p = (JSONObject) data.get(position);
                    Intent intent = new Intent();
                    // Coordinates are read back as strings and parsed to float, keeping about
                    // seven significant digits.
                    intent.putExtra("lat",  Float.valueOf(p.getString("lat")));
                    intent.putExtra("lng", Float.valueOf(p.getString("lng")));
                    // Result code 2 carries the lat and lng extras back to the caller.
                    setResult(2, intent);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void getList() {

            // Read from a static field, so the list shows whatever result was stored there before
            // this activity started.
            Geo2AddressResultObject p = SelectAdd.oobj;
            data = new JSONArray();
            Geo2AddressResultObject.ReverseAddressResult.Poi[] ps = p.result.pois;
            for(Geo2AddressResultObject.ReverseAddressResult.Poi pp : ps){
                JSONObject  o = new JSONObject();

                // If any put throws, this POI is left out and the loop goes on; data and the list
                // still match, since both come from the same array.
                try {
                    o.put("title",pp.title);
                    o.put("address",pp.address);
                    o.put("lat",pp.location.lat);
                    o.put("lng",pp.location.lng);
                    data.put(o);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            adapter = new fenleiAdapter2(getApplicationContext(), data);
            userlist.setAdapter(adapter);


    }


    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }
}
