/*
 * Shows a screen with two panels that a pair of buttons switch between, and turns a tap on any
 * category view into the launch of a posting editor. onCreate inflates the layout, looks up the
 * two buttons and two panels, and gives each button its own listener that swaps drawables, text
 * colors and panel visibility. The activity's own onClick maps each of the G01 to G11 and Q01 to
 * Q58 view ids to a display name from string resources, a classid string and a releasetype string.
 * It packs these into a Bundle under "name", "classid" and "releasetype" and starts EditSend or
 * EditQiye. After the switch it asks the parent activity to play a slide transition. Which panel
 * is selected is held only in the views' own properties; the activity keeps no other state.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Acts as the click listener for the category views through onClick. The two tab buttons get
 * separate anonymous listeners, so taps on them are handled there and never reach onClick's
 * switch.
 */
public class ReleaseInfo extends Activity implements OnClickListener {
	/**
	 * Tab buttons whose backgrounds and text colors are always rewritten together on a tap, so the
	 * pair shows one selected button and one unselected button.
	 */
	private Button gerenBt, qiyeBt;
	/**
	 * Panels shown one at a time: each tab handler sets one VISIBLE and the other GONE. Before the
	 * first tap, the visible panel is whatever the layout file declares.
	 */
	private LinearLayout geren, qiye;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base Activity must initialise before setContentView and the view lookups below run.
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls; until a layout is set they return null, and the
		// setOnClickListener calls below would then throw.
		setContentView(R.layout.releaseinfo);
		// The casts assume these ids in releaseinfo are a Button and a LinearLayout. A different
		// widget type throws ClassCastException here during onCreate.
		gerenBt = (Button) findViewById(R.id.geren);
		qiyeBt = (Button) findViewById(R.id.qiye);
		geren = (LinearLayout) findViewById(R.id.gerenLayout);
		qiye = (LinearLayout) findViewById(R.id.qiyeLayout);
		// Selects the first tab. Both buttons switch to their "_1" drawables at once, so the
		// backgrounds change as a matched pair rather than button by button.
		gerenBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order of these six calls does not matter. Each only changes a view property,
				// and the result appears on the next layout and draw pass.
				qiyeBt.setBackgroundResource(R.drawable.qiye_1);
				gerenBt.setBackgroundResource(R.drawable.geren_1);
				// White text marks the selected button and grey #929292 marks the other; the
				// second handler applies the mirror image.
				gerenBt.setTextColor(Color.parseColor("#FFFFFF"));
				qiyeBt.setTextColor(Color.parseColor("#929292"));
				// Restores the rule that exactly one panel is on screen after a tap. GONE, unlike
				// INVISIBLE, also removes the hidden panel from layout.
				geren.setVisibility(View.VISIBLE);
				qiye.setVisibility(View.GONE);
			}
		});
		// Mirror of the first handler, using "_2" drawables. Tapping the tab that is already
		// selected just reapplies the same values.
		qiyeBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both backgrounds change here too, because each drawable pair encodes which side
				// is selected, not a per-button on/off look.
				qiyeBt.setBackgroundResource(R.drawable.qiye_2);
				gerenBt.setBackgroundResource(R.drawable.geren_2);
				qiyeBt.setTextColor(Color.parseColor("#FFFFFF"));
				gerenBt.setTextColor(Color.parseColor("#929292"));
				// Collapsing the first panel lets the second take its place in the parent layout
				// instead of leaving a blank gap.
				geren.setVisibility(View.GONE);
				qiye.setVisibility(View.VISIBLE);
			}
		});

	}

	// G buttons publish in EditSend with release type "1", Q buttons in EditQiye with release type "2"
	@Override
	public void onClick(View v) {
		// Declared once above the switch because all case labels share one block scope. Every case
		// assigns all three before using them.
		Intent intent;
		Bundle bundle;
		String name;
		// Dispatches on the tapped view's id. An id that matches no case starts nothing, but
		// control still reaches the transition call after the switch.
		switch (v.getId()) {
		// Worked case: a tap on G01 reads the ershoufang string and puts it under "name", with
		// classid "31" and releasetype "1". It then opens EditSend carrying that Bundle.
		case R.id.G01:
			// getString resolves against the current configuration, so the "name" sent follows the
			// device language, while classid and releasetype stay fixed strings.
			name = getString(R.string.ershoufang);
			// Explicit intent naming the target class; startActivity throws
			// ActivityNotFoundException if EditSend is not declared in the manifest.
			intent = new Intent(this, EditSend.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			// classid and releasetype are stored as Strings, not ints. A receiver must read them
			// with getString; Bundle.getInt on these keys returns the default instead.
			bundle.putString("classid", "31");
			bundle.putString("releasetype", "1");
			// Each case builds a fresh Bundle, so keys from an earlier tap can never leak into
			// this intent.
			intent.putExtras(bundle);
			// startActivity returns at once and the new screen appears after this method returns.
			// That is why the transition call after the switch still applies to this launch.
			startActivity(intent);
			// Without break, control would fall into the next case, overwrite the extras and start
			// a second activity from a single tap.
			break;
		case R.id.G02:
			name = getString(R.string.menshi);
			intent = new Intent(this, EditSend.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "32");
			bundle.putString("releasetype", "1");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.G03:
			name = getString(R.string.zhuchai);
			intent = new Intent(this, EditSend.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "33");
			bundle.putString("releasetype", "1");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.G04:
			name = getString(R.string.ershouche);
			intent = new Intent(this, EditSend.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "34");
			bundle.putString("releasetype", "1");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.G05:
			name = getString(R.string.jigong);
			intent = new Intent(this, EditSend.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			// From G05 on, the classid values jump (42, 55, then 83 to 87). They are copied as
			// they stand and do not follow the order of the view ids.
			bundle.putString("classid", "42");
			bundle.putString("releasetype", "1");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.G06:
			name = getString(R.string.jingdian);
			intent = new Intent(this, EditSend.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "55");
			bundle.putString("releasetype", "1");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.G07:
			name = getString(R.string.dake);
			intent = new Intent(this, EditSend.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "83");
			bundle.putString("releasetype", "1");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.G08:
			name = getString(R.string.xiaoke);
			intent = new Intent(this, EditSend.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "84");
			bundle.putString("releasetype", "1");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.G09:
			name = getString(R.string.dahuo);
			intent = new Intent(this, EditSend.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "85");
			bundle.putString("releasetype", "1");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.G10:
			name = getString(R.string.xiaohuo);
			intent = new Intent(this, EditSend.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "86");
			bundle.putString("releasetype", "1");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// Last EditSend case. All G cases differ only in their string resource and classid.
		case R.id.G11:
			name = getString(R.string.shenghuoxinxi);
			intent = new Intent(this, EditSend.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "87");
			bundle.putString("releasetype", "1");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// First Q case. It uses the same three keys but targets EditQiye with releasetype "2"; for
		// example, Q01 sends the binguan string with classid "8".
		case R.id.Q01:
			name = getString(R.string.binguan);
			// Across the switch, releasetype always matches the target: every EditSend launch
			// carries "1" and every EditQiye launch carries "2".
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "8");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q02:
			name = getString(R.string.jiudian);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			// Q02 sends classid "10" and Q03 sends "9", so classid order does not track the Q
			// numbering. Look up a mapping by its view id, not by its position in the switch.
			bundle.putString("classid", "10");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q03:
			name = getString(R.string.xiyu);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "9");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q04:
			name = getString(R.string.lvshe);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "11");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q05:
			name = getString(R.string.huoguo2);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "13");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q06:
			name = getString(R.string.zhongcan);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "14");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q07:
			name = getString(R.string.zizhu);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "15");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q08:
			name = getString(R.string.hancan);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "16");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q09:
			name = getString(R.string.shaokao);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "17");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q10:
			name = getString(R.string.geditese);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "18");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q11:
			name = getString(R.string.kuaican);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "19");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q12:
			name = getString(R.string.waimai);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "20");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q13:
			name = getString(R.string.xican);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "21");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q14:
			name = getString(R.string.shushi);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "22");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q15:
			name = getString(R.string.lvyou);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			// Q14 sends "22" and Q15 sends "24". Values skipped between neighbouring cases are
			// simply not produced by this screen.
			bundle.putString("classid", "24");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q16:
			name = getString(R.string.ktv);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "25");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q17:
			name = getString(R.string.jiubalengyin);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "26");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q18:
			name = getString(R.string.xiuxianyule);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "27");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q19:
			name = getString(R.string.chazhuang);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "28");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q20:
			name = getString(R.string.xinlou);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "30");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q21:
			name = getString(R.string.chehang);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "35");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q22:
			name = getString(R.string.qixiu);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "36");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q23:
			name = getString(R.string.qiche);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "37");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q24:
			name = getString(R.string.jiajun);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "39");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q25:
			name = getString(R.string.jiadian);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "40");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q26:
			name = getString(R.string.jiancai);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "41");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q27:
			name = getString(R.string.fz);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "44");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q28:
			name = getString(R.string.xiemao);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "45");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q29:
			name = getString(R.string.muying);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "46");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q30:
			name = getString(R.string.riza);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "48");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q31:
			name = getString(R.string.neiyi);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "49");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q32:
			name = getString(R.string.jiuhang);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "50");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q33:
			name = getString(R.string.chaoshi);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "51");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q34:
			name = getString(R.string.tese);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "52");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q35:
			name = getString(R.string.yaodian);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "54");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q36:
			name = getString(R.string.youeryuan);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			// Across all 69 cases no classid value repeats, and the G and Q values interleave. For
			// example, G06's "55" falls between Q35's "54" and this case's "56".
			bundle.putString("classid", "56");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q37:
			name = getString(R.string.fudao);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "57");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q38:
			name = getString(R.string.laonian);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "58");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q39:
			name = getString(R.string.huadian);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "60");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q40:
			name = getString(R.string.sheying);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "61");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q41:
			name = getString(R.string.baojie);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "62");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q42:
			name = getString(R.string.paotui);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "63");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q43:
			name = getString(R.string.jiadianweixiu);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "64");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q44:
			name = getString(R.string.guandao);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "65");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q45:
			name = getString(R.string.baomu);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "66");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q46:
			name = getString(R.string.weixiu);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "67");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q47:
			name = getString(R.string.kaisuo);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "68");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q48:
			name = getString(R.string.fengshui);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "69");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q49:
			name = getString(R.string.zangbin);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "70");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q50:
			name = getString(R.string.rongwu);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "71");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q51:
			name = getString(R.string.meijia);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "73");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q52:
			name = getString(R.string.meirong);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "74");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q53:
			name = getString(R.string.liliao);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "75");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q54:
			name = getString(R.string.meifa);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "76");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q55:
			name = getString(R.string.diannao);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "78");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q56:
			name = getString(R.string.caihui);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "79");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q57:
			name = getString(R.string.paibian);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "80");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.Q58:
			name = getString(R.string.touzi);
			intent = new Intent(this, EditQiye.class);
			bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("classid", "81");
			bundle.putString("releasetype", "2");

			intent.putExtras(bundle);
			startActivity(intent);
			// Last case. Adding a category means a new case with its own view id, string resource
			// and a classid not used by any other case here.
			break;
		}
		// Relies on this activity being hosted inside a parent activity; getParent() returns null
		// for a top-level one, and this call would then throw. It runs after every tap, matched or
		// not, and sets slide_right and slide_left as the enter and exit animations.
		getParent().overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}
}
