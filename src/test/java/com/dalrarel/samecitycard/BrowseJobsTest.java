/*
 * Drives the browsing screens from start to finish under Robolectric: the category list with
 * paging and a sub-category filter, search, the shop page with its gallery, map and share,
 * favourites, and history. setUp calls Robo.server and places the phone in 天河区. Tests that need
 * 海珠区 call place again before building any screen. Each test waits on Robo.until for the results
 * it checks, and tearDown clears the account set through UMShareAPI.setSignedInAccount so it does
 * not carry into the next test.
 */
package com.dalrarel.samecitycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrarel.samecitycard.activities.Myshoucang;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Browse a category, search, the shop page, favourites, browsing history.
 * Seed: 粤味轩中餐厅 (bid 1, pinned) and 天河老火锅 (bid 2) in 广州市天河区; twelve restaurants in
 * 广州市海珠区 (seed_shop.json: 海珠牛排馆 bid 101 pinned ... 海珠老码头火锅 bid 112).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /** 小林, a seeded user. */
    private static final String LIN = "oSCCk3Jd8QwE1rT6yU9iO2pA4sG7";

    @Before
    public void setUp() {
        Robo.server();
        place("广州市", "天河区");
    }

    @After
    public void tearDown() {
        Robo.settle();
        UMShareAPI.setSignedInAccount(null);
    }

    /** Where the phone is, as the location code leaves it. */
    private static void place(String city, String district) {
        // Sets both the chosen and the located city and district, so a screen reading either pair
        // sees the same place. The last test uses place("", "") for the case where no place has
        // been chosen.
        LocationApplication.city = city;
        LocationApplication.dist = district;
        LocationApplication.location_city = city;
        LocationApplication.location_dist = district;
    }

    private static DefaultWindow home() {
        // Returns only after the grid has at least one category, so callers can read and tap its
        // items straight away.
        DefaultWindow home = Robolectric.buildActivity(DefaultWindow.class).setup().get();
        GridView grid = home.findViewById(R.id.default_grid);
        Robo.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return home;
    }

    /** The text of a view of each row, as the list's adapter draws it. */
    private static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        if (list.getAdapter() == null) {
            return out;
        }
        // Footer rows are left out of the count. For example, 13 adapter items with one footer
        // give 12 texts. Each row is drawn fresh through getView, so the texts come from the
        // adapter's data rather than from the views on screen.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Scrolls the page to its end, then draws a finger up across it, as a person loads more. */
    private static void swipeUpAtTheEnd(ScrollView page) {
        // Scrolls to the content height minus the page height, the furthest the page can go. The
        // drag is then sent to the page's parent, not to the ScrollView itself.
        page.scrollTo(0, page.getChildAt(0).getHeight() - page.getHeight());
        View pull = (View) page.getParent();
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 pixels each carry the finger 300 pixels up from the middle within 100
        // ms, and the up event lands there at 110 ms.
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    /** The list's last row, once the page has been scrolled to its end: it must show on the screen. */
    private static View lastRowOnScreen(ScrollView page, ListView list) {
        Robo.until(() -> true);
        page.scrollTo(0, page.getChildAt(0).getHeight() - page.getHeight());
        Robo.until(() -> true);
        // The last child is tested against the visible rectangle after scrolling to the end, so a
        // row clipped below the page fails the assertion.
        View last = list.getChildAt(list.getChildCount() - 1);
        assertTrue(last.getGlobalVisibleRect(new Rect()));
        return last;
    }

    private static void tapItem(AdapterView<?> list, int position) {
        // The row is built with getView, and position is passed as both the position and the id,
        // so a listener reading either gets the same number.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps a row's delete icon. */
    private static void tapDelete(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.del).performClick();
    }

    private static QiyeXiangxi shop(String bid, String title) {
        // Returns once the name view shows the expected title, so later assertions see a loaded
        // page.
        QiyeXiangxi shop = Robo.start(QiyeXiangxi.class, new Intent(Robo.app(), QiyeXiangxi.class).putExtra("bid", bid));
        Robo.until(() -> title.equals(Robo.text(shop, R.id.name)));
        return shop;
    }

    private static int icon(Activity a) {
        // Returns the resource id the favourite icon's drawable was created from, so tests can
        // compare it with weishou and yishou.
        return shadowOf(((ImageView) a.findViewById(R.id.shoucang)).getDrawable()).getCreatedFromResId();
    }

    private static void untilToast(String text) {
        Robo.until(() -> text.equals(Robo.toast()));
    }

    @Test
    public void browseCategoryPagesPinnedFirstAndSubCategoryReloads() {
        place("广州市", "海珠区");
        DefaultWindow home = home();
        GridView grid = home.findViewById(R.id.default_grid);
        // The category is found by name rather than by position, so a change in grid order does
        // not break the test. The index stays -1 if the name is missing.
        int food = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("餐饮美食".equals(((JSONObject) grid.getAdapter().getItem(i)).optString("classname"))) {
                food = i;
            }
        }
        tapItem(grid, food);
        Intent next = Robo.nextStarted();
        assertEquals("12", next.getStringExtra("classid"));
        sijiActivity siji = Robo.start(sijiActivity.class, next);
        ListView list = siji.findViewById(R.id.listView1);
        GridView nav = siji.findViewById(R.id.gridView1);
        // The first page holds 10 rows, and the pinned shop must head it. The sub-category grid
        // must also be ready before the checks run.
        Robo.until(() -> rows(list, R.id.nn).size() == 10 && nav.getAdapter() != null);
        assertEquals("餐饮美食", Robo.text(siji, R.id.title));
        List<String> titles = rows(list, R.id.nn);
        assertEquals("海珠牛排馆", titles.get(0));
        assertEquals("置顶", rows(list, R.id.lev).get(0));
        assertEquals("海珠老码头火锅", titles.get(1));
        ViewGroup banner = siji.findViewById(R.id.adgallery);
        Robo.until(() -> banner.getChildCount() > 0);
        // The first banner picture opens bid 1, even though the phone is placed in 海珠区.
        banner.getChildAt(0).performClick();
        assertEquals("1", Robo.nextStarted().getStringExtra("bid"));

        // scrolled to the end, a swipe up loads the next page, whose last row can be scrolled to
        ScrollView page = (ScrollView) list.getParent().getParent();
        // The second page brings the total from 10 to 12. A further swipe adds nothing and shows
        // the end-of-list toast instead.
        swipeUpAtTheEnd(page);
        Robo.until(() -> rows(list, R.id.nn).size() == 12);
        View last = lastRowOnScreen(page, list);
        assertEquals("江南西意式餐厅", ((TextView) last.findViewById(R.id.nn)).getText().toString());
        swipeUpAtTheEnd(page);
        untilToast("已经到底了~");
        assertEquals(12, rows(list, R.id.nn).size());

        int hotpot = -1;
        for (int i = 0; i < nav.getAdapter().getCount(); i++) {
            if ("火锅".equals(((JSONObject) nav.getAdapter().getItem(i)).optString("classname"))) {
                hotpot = i;
            }
        }
        // Choosing a sub-category replaces the list rather than appending to it, so 12 rows become
        // the single row for bid 112.
        tapItem(nav, hotpot);
        Robo.until(() -> rows(list, R.id.nn).size() == 1);
        assertEquals("海珠老码头火锅", rows(list, R.id.nn).get(0));
        tapItem(list, 0);
        assertEquals("112", Robo.nextStarted().getStringExtra("bid"));
    }

    @Test
    public void searchListsMatchingShopsAndOpensOne() {
        place("广州市", "海珠区");
        home().findViewById(R.id.default_search).performClick();
        Search search = Robo.start(Search.class, Robo.nextStarted());
        Robo.type(search, R.id.search_keyword, "江南大道");
        search.findViewById(R.id.search_go).performClick();
        ListView list = search.findViewById(R.id.search_list);
        // 10 is the first page. Scrolling by a third of the list's height ten times brings
        // recycled rows into view, and each visible child's title must match the item at its own
        // position.
        Robo.until(() -> rows(list, R.id.nn).size() == 10);
        // scrolled down, every row on the screen shows its own shop (rows are reused)
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(list.getHeight() / 3);
        }
        Robo.until(() -> true);
        assertTrue(list.getFirstVisiblePosition() > 0);
        for (int i = 0; i < list.getChildCount() && list.getFirstVisiblePosition() + i < 10; i++) {
            JSONObject shop = (JSONObject) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            assertEquals(shop.optString("title"), ((TextView) list.getChildAt(i).findViewById(R.id.nn)).getText().toString());
        }
        // Row 1 is expected to be bid 112, so the order of the search results is part of what is
        // checked.
        tapItem(list, 1);
        Intent next = Robo.nextStarted();
        assertEquals(QiyeXiangxi.class.getName(), next.getComponent().getClassName());
        assertEquals("112", next.getStringExtra("bid"));
    }

    @Test
    public void shopPageShowsTheShopItsPicturesMapAndShares() {
        Robo.login(LIN);
        QiyeXiangxi shop = shop("1", "粤味轩中餐厅");
        assertEquals("餐饮美食 - 中餐", Robo.text(shop, R.id.type));
        assertEquals("体育西路123号", Robo.text(shop, R.id.dizhi));
        assertEquals("020-38880001", Robo.text(shop, R.id.tel));
        assertEquals("招聘厨师2名，月薪6000-8000元", Robo.text(shop, R.id.zhaopin));
        assertEquals("/3", Robo.text(shop, R.id.zs));
        assertTrue(shadowOf((WebView) shop.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data.contains("正宗粤菜"));

        ViewGroup gallery = shop.findViewById(R.id.adgallery);
        Robo.until(() -> gallery.getChildCount() > 0);
        gallery.getChildAt(0).performClick();
        Intent slides = Robo.nextStarted();
        assertEquals(ShowImg.class.getName(), slides.getComponent().getClassName());
        // The first picture opens ShowImg at 1/3.
        assertEquals("1/3", Robo.text(Robo.start(ShowImg.class, slides), R.id.title));
        Set<String> opened = new HashSet<>(); // each picture opens the slides at that picture
        for (int i = 0; i < gallery.getChildCount(); i++) {
            gallery.getChildAt(i).performClick();
            opened.add(Robo.text(Robo.start(ShowImg.class, Robo.nextStarted()), R.id.title));
        }
        assertEquals(new HashSet<>(Arrays.asList("1/3", "2/3", "3/3")), opened);
        xiangce album = Robo.start(xiangce.class, new Intent());
        Robo.until(() -> "/3".equals(Robo.text(album, R.id.count)));
        assertEquals("1", Robo.text(album, R.id.dqnum));
        ViewPager pages = (ViewPager) ((ViewGroup) album.findViewById(R.id.banner_1)).getChildAt(0);
        // The jump is immediate because smooth scrolling is off. dqnum counts from 1, so the wrap
        // shows as 3.
        pages.setCurrentItem(pages.getCurrentItem() - 1, false); // back from the first picture: the last
        Robo.until(() -> "3".equals(Robo.text(album, R.id.dqnum)));
        // Read statically from QiyeXiangxi after the shop page above has loaded, and the first
        // picture URL is the one checked.
        ShowImage one = Robo.start(ShowImage.class, new Intent().putExtra("url", QiyeXiangxi.imgarr[0]));
        assertTrue(shadowOf((WebView) one.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data.contains("shop1_front.png"));

        shop.findViewById(R.id.ditubt).performClick();
        Intent map = Robo.nextStarted();
        assertEquals(BaiduGPS.class.getName(), map.getComponent().getClassName());
        // The map screen's coordinate text must include 113.3245 from the seed.
        assertTrue(Robo.text(Robo.start(BaiduGPS.class, map), R.id.baidugps_coord).contains("113.3245"));

        shop.findViewById(R.id.fenxiang).performClick();
        // The share sheet is the latest dialog. Tapping rl_share_wx is checked only through the
        // log line it leads to.
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        share.getWindow().getDecorView().findViewById(R.id.rl_share_wx).performClick();
        Robo.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("分享结果")));
    }

    @Test
    public void favouriteAndUndoThenListAndDelete() {
        Robo.login(LIN);
        QiyeXiangxi shop = shop("2", "天河老火锅");
        // The icon toggles from weishou to yishou on 收藏成功, back on the undo, and to yishou again,
        // so the shop ends up favourited for the list below.
        assertEquals(R.drawable.weishou, icon(shop));
        shop.findViewById(R.id.shoucang).performClick();
        untilToast("收藏成功");
        assertEquals(R.drawable.yishou, icon(shop));
        shop.findViewById(R.id.shoucang).performClick();
        untilToast("取消收藏成功");
        assertEquals(R.drawable.weishou, icon(shop));
        shop.findViewById(R.id.shoucang).performClick();
        untilToast("收藏成功");

        Myshoucang favs = Robo.start(Myshoucang.class, new Intent());
        ListView list = favs.findViewById(R.id.listView1);
        Robo.until(() -> rows(list, R.id.nn).size() == 1);
        assertEquals("天河老火锅", rows(list, R.id.nn).get(0));
        // Reopening the shop after the list has loaded still shows yishou.
        assertEquals(R.drawable.yishou, icon(shop("2", "天河老火锅")));
        tapDelete(list, 0);
        // Deleting the only row must leave the list empty, not counting footers.
        Robo.until(() -> rows(list, R.id.nn).isEmpty());
    }

    @Test
    public void historyListsShopsOpenedNewestFirst() {
        Robo.login(LIN);
        // Three visits give two rows: bid 1 is opened twice but appears once, at the front,
        // followed by bid 2.
        shop("1", "粤味轩中餐厅");
        shop("2", "天河老火锅");
        shop("1", "粤味轩中餐厅");
        lishi history = Robo.start(lishi.class, new Intent());
        ListView list = history.findViewById(R.id.listView1);
        Robo.until(() -> rows(list, R.id.nn).size() == 2);
        assertEquals(List.of("粤味轩中餐厅", "天河老火锅"), rows(list, R.id.nn));
        // Deleting row 0 removes bid 1, and the remaining row then opens bid 2.
        tapDelete(list, 0);
        Robo.until(() -> rows(list, R.id.nn).size() == 1);
        assertEquals("天河老火锅", rows(list, R.id.nn).get(0));
        tapItem(list, 0);
        assertEquals("2", Robo.nextStarted().getStringExtra("bid"));
    }

    @Test
    public void favouriteWithoutLoginSignsInWithWeChatFirst() {
        // With no account set, the first tap ends in 授权取消. After an account is set, the second tap
        // stores its openid as currentuser in the login preferences and adds the favourite.
        QiyeXiangxi shop = shop("2", "天河老火锅");
        shop.findViewById(R.id.shoucang).performClick();
        untilToast("授权取消");
        Map<String, String> account = new HashMap<>();
        account.put("openid", "oWeChatNew0000000000000000001");
        account.put("unionid", "uWeChatNew1");
        account.put("name", "新用户");
        account.put("iconurl", "");
        UMShareAPI.setSignedInAccount(account);
        shop.findViewById(R.id.shoucang).performClick();
        untilToast("收藏成功");
        assertEquals("oWeChatNew0000000000000000001",
                Robo.app().getSharedPreferences("login", 0).getString("currentuser", ""));
        Myshoucang favs = Robo.start(Myshoucang.class, new Intent());
        ListView list = favs.findViewById(R.id.listView1);
        Robo.until(() -> rows(list, R.id.nn).size() == 1);
    }

    @Test
    public void shopPageAndSearchChecks() {
        Search search = Robo.start(Search.class, new Intent());
        search.findViewById(R.id.search_go).performClick();
        // The empty keyword is rejected at once, so the toast is read without waiting.
        assertEquals("请输入搜索关键字", Robo.toast());
        Robo.type(search, R.id.search_keyword, "烤鸭");
        search.findViewById(R.id.search_go).performClick();
        Robo.until(() -> search.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
        assertEquals("没有找到与“烤鸭”相关的商家", Robo.text(search, R.id.search_empty));

        // An unknown shop leaves the page empty.
        QiyeXiangxi none = Robo.start(QiyeXiangxi.class, new Intent().putExtra("bid", "999"));
        // Waits until no shown dialog is still showing. For the unknown bid 999 the name must then
        // stay empty.
        Robo.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("", Robo.text(none, R.id.name));

        // With no place set, opening any shop shows the location toast and finishes the screen
        // straight away.
        place("", "");
        QiyeXiangxi nowhere = Robo.start(QiyeXiangxi.class, new Intent().putExtra("bid", "1"));
        assertEquals("请选择左上角地理位置", Robo.toast());
        assertTrue(nowhere.isFinishing());
    }
}
