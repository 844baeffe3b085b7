/*
 * Tests the video tab end to end under Robolectric against the local test server. Each test builds
 * screens from the Intents the app starts, taps views, and waits through Robo.until for replies
 * that arrive on worker threads before checking texts, toasts and list rows. setUp reloads the
 * seed data and logs in one seed user before every test, so fixed counts such as ten feed rows or
 * six uploads always read the same fresh seed. The helpers here build on Robo: tab rebuilds a
 * tab's screen from its own Intent; answer and pickCover feed results back for gallery, camera and
 * crop requests; deviceFile makes the files those results point at. After each test,
 * dropPlayingPlayer lets outstanding requests finish and clears the player library's statics, so
 * no state leaks into the next test.
 */
package com.dalrarel.samecitycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.samecitycard.activities.TabHostMainActivity;
import com.dalrarel.samecitycard.activities.VideoFullScreenActivity;
import com.dalrarel.samecitycard.activities.VideoUploadActivity;
import com.dalrarel.samecitycard.activityHelpers.VideoUploadActivityHelper;
import com.dalrarel.samecitycard.util.LoadMoreListView;
import com.dalrarel.samecitycard.video.MyJzvdStd;

import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The video tab: feed, detail, upload, my videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /** 老陈 (seed user 1, owner of shops 1-3). */
    static final String CHEN = "oSCCx7Yq2LmN4pR8tV0wZ3bD5fH9";

    @Before
    public void setUp() {
        // Runs first, so each test starts from the same seed rows that the counted assertions
        // below depend on.
        Robo.server();
        // Written before any screen is built, so a screen that reads the login preferences when it
        // is created sees this user.
        Robo.login(CHEN);
    }

    /**
     * The player library keeps the playing player in its own statics, which Robolectric does not
     * reset between tests: the full-screen screen starts one.
     */
    @After
    public void dropPlayingPlayer() {
        // Settles first, so a reply still in flight cannot reach a screen after the players are
        // cleared, or land in the next test.
        Robo.settle();
        // Clearing both floors drops the player instances that the full-screen test left
        // registered in the library's statics.
        JZVideoPlayerManager.setFirstFloor(null);
        JZVideoPlayerManager.setSecondFloor(null);
    }

    /** The screen a tab of the tab host holds, started with the tab's Intent. */
    static <T extends Activity> T tab(String tag, Class<T> cls) {
        // A fresh host is set up fully so its tabs exist; the tab's screen is not hosted here but
        // rebuilt from the spec's Intent.
        TabHostMainActivity host = Robolectric.buildActivity(TabHostMainActivity.class).setup().get();
        // Reads the content Intent the tab spec was given, so the tab screen gets exactly the
        // extras the host would pass.
        Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        // buildActivity would build cls from any Intent, so this checks that the tag really
        // targets that screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Rows of a list without its load-more footer. */
    static int rows(ListView list) {
        // Example: ten loaded rows plus the load-more footer give a count of 11, and 11 - 1 = 10;
        // a list without a footer keeps its count.
        return list.getCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int i) {
        // Child views exist only for laid-out, visible rows, so i indexes the attached children,
        // not the adapter; this waits until enough are attached.
        Robo.until(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    static String text(View v, int id) {
        // An id missing from v gives null, and getText then throws, failing the test at this
        // lookup.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        // performClick returns false when no click listener ran, so this also asserts that the
        // view is wired.
        assertTrue(v.performClick());
        // When the condition already holds, until still idles the main looper once, so work the
        // click posted runs before the caller continues.
        Robo.until(() -> true);
    }

    @Test
    public void feedListsPagesLikesFavouritesAndShares() {
        VideoActivity feed = tab("视频", VideoActivity.class);
        LoadMoreListView list = feed.findViewById(R.id.lml_video);
        // The first page holds ten videos; waiting on the count lets the worker-thread request
        // finish first.
        Robo.until(() -> rows(list) == 10);
        View first = row(list, 0);
        assertEquals("粤味轩中餐厅", text(first, R.id.tv_video_name));
        assertEquals("http://127.0.0.1:18089/files/sample.mp4",
                ((MyJzvdStd) first.findViewById(R.id.detail_player)).getCurrentUrl());

        // like: the count goes up and the server's message shows
        click(first.findViewById(R.id.rl_dz));
        Robo.until(() -> "点赞成功".equals(Robo.toast()));
        // The seeded video has two likes, so one tap gives 3.
        assertEquals("3", text(first, R.id.tv_video_1));

        // favourite, then again: the reload carries the new state, so the second tap removes it
        click(first.findViewById(R.id.rl_sc));
        Robo.until(() -> "收藏成功".equals(Robo.toast()));
        // Waits on the row tag's opt, which the list reload sets; rows are rebuilt by the reload,
        // so row(list, 0) is fetched again each time.
        Robo.until(() -> "1".equals(((VideoModel) row(list, 0).findViewById(R.id.rl_sc).getTag()).getOpt()));
        assertEquals("3", text(row(list, 0), R.id.tv_video_1)); // the reloaded list keeps the like
        // With opt now 1 the same button removes the favourite, so the reload had to land before
        // this tap.
        click(row(list, 0).findViewById(R.id.rl_sc));
        Robo.until(() -> "取消收藏成功".equals(Robo.toast()));
        // its reload lands before paging, else it replaces the appended page
        Robo.until(() -> "0".equals(((VideoModel) row(list, 0).findViewById(R.id.rl_sc).getTag()).getOpt()));

        // share through the share stand-in
        click(row(list, 0).findViewById(R.id.rl_fx));
        // The share sheet is the latest dialog, the one the tap showed.
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.rl_share_wx));
        Robo.until(() -> "分享成功".equals(Robo.toast()));

        // paging: the next page appends the last two videos, then the end is reached
        list.setSelection(rows(list) - 1);
        // Lets the selection take effect before the scroll-state change is delivered.
        Robo.until(() -> true);
        // No real scroll happens here, so the listener is called directly with IDLE while the last
        // row is selected.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Ten rows plus the two of the next page gives 12.
        Robo.until(() -> rows(list) == 12);
        list.setSelection(rows(list) - 1);
        Robo.until(() -> true);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // One more page request finds nothing, and the list reports the end with this toast.
        Robo.until(() -> "已经到底了~".equals(Robo.toast()));
    }

    @Test
    public void detailShowsTheVideoLikesFavouritesShopAndFullScreen() {
        VideoActivity feed = tab("视频", VideoActivity.class);
        LoadMoreListView list = feed.findViewById(R.id.lml_video);
        Robo.until(() -> rows(list) == 10);
        // The tap only starts an Intent; Robolectric does not launch it, so the detail screen is
        // built from it by hand.
        click(row(list, 0).findViewById(R.id.ll_video_root));
        Intent open = Robo.nextStarted();
        assertEquals(com.dalrarel.samecitycard.activities.VideoDetailActivity.class.getName(),
                open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(com.dalrarel.samecitycard.activities.VideoDetailActivity.class, open)
                .setup().get();
        Robo.until(() -> "粤味轩中餐厅".equals(Robo.text(detail, R.id.tv_shop_name)));
        Robo.settle(); // the screen asks for the video again on resume: let that reply land first
        assertEquals("粤味轩包间环境展示。", Robo.text(detail, R.id.tv_detail_info));
        // Seed counts are two likes and one favourite; the taps below move them to 3, then
        // favourites to 2 and back to 1.
        assertEquals("2", Robo.text(detail, R.id.tv_zan_num));
        assertEquals("1", Robo.text(detail, R.id.tv_sc_num));

        click(detail.findViewById(R.id.rl_dz));
        Robo.until(() -> "点赞成功".equals(Robo.toast()));
        assertEquals("3", Robo.text(detail, R.id.tv_zan_num));
        click(detail.findViewById(R.id.rl_sc));
        Robo.until(() -> "收藏成功".equals(Robo.toast()));
        assertEquals("2", Robo.text(detail, R.id.tv_sc_num));
        click(detail.findViewById(R.id.rl_sc));
        Robo.until(() -> "取消收藏成功".equals(Robo.toast()));
        assertEquals("1", Robo.text(detail, R.id.tv_sc_num));

        click(detail.findViewById(R.id.tv_shop_detail));
        Intent shop = Robo.nextStarted();
        assertEquals(QiyeXiangxi.class.getName(), shop.getComponent().getClassName());
        // The shop id is passed as a string extra; this video belongs to shop 1.
        assertEquals("1", shop.getStringExtra("bid"));

        MyJzvdStd player = detail.findViewById(R.id.nsvp_detail_player);
        // Clicking the player's own full-screen button makes the app start the full-screen screen,
        // whose player lands in the library statics that are cleared after each test.
        click(player.fullscreenButton);
        Intent full = Robo.nextStarted();
        assertEquals(VideoFullScreenActivity.class.getName(), full.getComponent().getClassName());
        VideoFullScreenActivity screen = Robolectric.buildActivity(VideoFullScreenActivity.class, full).setup().get();
        assertEquals("http://127.0.0.1:18089/files/sample.mp4",
                ((JZVideoPlayerStandard) screen.findViewById(R.id.player)).getCurrentUrl());
    }

    /** Taps the visible text (an item of an action sheet, an entry of 我的) and lets the app run. */
    static void tapText(View root, String text) {
        Robo.clickText(root, text);
        Robo.until(() -> true);
    }

    /** A file the device holds (a copy of a stand-in file, or an empty one of the given size). */
    static File deviceFile(String name, String seedFile, long size) throws Exception {
        // The file lives under the app's cache directory; a later call with the same name replaces
        // it.
        File f = new File(Robo.app().getCacheDir(), name);
        if (seedFile != null) {
            // The seed path is relative, so it resolves against the working directory the tests
            // run in.
            Files.copy(Paths.get("stubs/backend/files", seedFile), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            // setLength makes a file of the wanted size without writing its bytes, e.g. 100 MB for
            // the size-limit check.
            try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
                raf.setLength(size);
            }
        }
        return f;
    }

    /** The app's last request to another app (gallery, camera, crop) answered with this result. */
    static Intent answer(Activity a, Intent data) {
        // Takes the oldest unconsumed for-result request; the result is delivered with that same
        // Intent so its request code matches.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        Robo.until(() -> true);
        return request;
    }

    /** Cover: the sheet item, the gallery or camera answers, then the crop writes its output. */
    static void pickCover(VideoUploadActivity up, String item) throws Exception {
        click(up.findViewById(R.id.ll_video_pic));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        // The gallery answer carries the picked file's Uri; the camera answer carries no data
        // Intent.
        answer(up, item.equals("从相册中选择")
                ? new Intent().setData(Uri.fromFile(deviceFile("gallery.png", "video_cover2.png", 0))) : null);
        // Either answer makes the app ask for a crop next.
        Intent crop = shadowOf(up).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is told where to write through the output extra; the test writes the image
        // there itself in place of a crop app.
        Uri out = crop.getParcelableExtra("output");
        Files.copy(Paths.get("stubs/backend/files/video_cover2.png"), Paths.get(out.getPath()),
                StandardCopyOption.REPLACE_EXISTING);
        // The result is delivered only after the file exists, so the app finds a cover at the
        // output path.
        shadowOf(up).receiveResult(crop, Activity.RESULT_OK, null);
        Robo.until(() -> true);
    }

    static void pickVideo(VideoUploadActivity up, String item, File video) {
        click(up.findViewById(R.id.ll_video_file));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        // The answer is a file Uri to the copy in the cache directory.
        answer(up, new Intent().setData(Uri.fromFile(video)));
    }

    @Test
    public void uploadStoresTheVideoForTheFeedAndMyUploads() throws Exception {
        VideoActivity feed = tab("视频", VideoActivity.class);
        // This view on the feed opens the upload screen.
        click(feed.findViewById(R.id.tv_right_lianxi));
        VideoUploadActivity up = Robolectric.buildActivity(VideoUploadActivity.class, Robo.nextStarted()).setup().get();
        pickCover(up, "从相册中选择");
        pickVideo(up, "从视频中选择", deviceFile("shop.mp4", "sample.mp4", 0));
        Robo.type(up, R.id.tv_video_tel, "13800000000");
        Robo.type(up, R.id.tv_video_other, "新店开业");
        click(up.findViewById(R.id.btn_confirm));
        Robo.until(() -> "上传成功".equals(Robo.toast()));
        // A successful upload finishes the screen.
        assertTrue(up.isFinishing());

        // the feed shows it first, under the uploader's shop
        VideoActivity again = tab("视频", VideoActivity.class);
        LoadMoreListView list = again.findViewById(R.id.lml_video);
        // Still ten rows on the first page, with the new upload first.
        Robo.until(() -> rows(list) == 10);
        View first = row(list, 0);
        assertEquals("粤味轩中餐厅", text(first, R.id.tv_video_name));
        String url = String.valueOf(((MyJzvdStd) first.findViewById(R.id.detail_player)).getCurrentUrl());
        // The stored name is chosen by the server, so only the prefix is checked.
        assertTrue(url, url.startsWith("http://127.0.0.1:18089/uploads/"));
        String cover = ((VideoModel) first.findViewById(R.id.rl_sc).getTag()).getDataBean().getVideopic();
        // The picked cover was a PNG copy, yet the stored cover name is expected to end in .jpg.
        assertTrue(cover, cover.startsWith("http://127.0.0.1:18089/uploads/") && cover.endsWith(".jpg"));

        // and in my uploads (记录)
        click(again.findViewById(R.id.tv_left_jilu));
        shoucang mine = Robolectric.buildActivity(shoucang.class, Robo.nextStarted()).setup().get();
        ListView uploads = mine.findViewById(R.id.listView1);
        // Six seeded uploads plus the new one give 7; the adapter is set only once the first reply
        // has arrived, hence the null check.
        Robo.until(() -> uploads.getAdapter() != null && rows(uploads) == 7);
        // The newest upload leads the list.
        assertEquals(url, String.valueOf(((JZVideoPlayerStandard) row(uploads, 0).findViewById(R.id.detail_player)).getCurrentUrl()));
    }

    @Test
    public void uploadChecksTheFormBeforeSending() throws Exception {
        VideoUploadActivity up = Robolectric.buildActivity(VideoUploadActivity.class).setup().get();
        click(up.findViewById(R.id.btn_confirm));
        // Each confirm tap reports the first missing or wrong field in turn: cover, video, phone,
        // then phone format.
        assertEquals(VideoUploadActivityHelper.NO_IMG, Robo.toast());

        pickCover(up, "拍照上传");
        click(up.findViewById(R.id.btn_confirm));
        assertEquals(VideoUploadActivityHelper.NO_VIDEO, Robo.toast());

        pickVideo(up, "摄像", deviceFile("recorded.mp4", "sample.mp4", 0));
        click(up.findViewById(R.id.btn_confirm));
        assertEquals("请填写联系电话", Robo.toast());
        // Five digits fail the phone format check.
        Robo.type(up, R.id.tv_video_tel, "12345");
        click(up.findViewById(R.id.btn_confirm));
        assertEquals("联系电话格式错误", Robo.toast());

        // a video of 100 MB or more never leaves the device
        pickVideo(up, "从视频中选择", deviceFile("big.mp4", null, 100L * 1024 * 1024));
        // With a valid phone number, only the file size is left to fail.
        Robo.type(up, R.id.tv_video_tel, "13800000000");
        click(up.findViewById(R.id.btn_confirm));
        assertEquals("文件超出限制大小 请重新选择文件", Robo.toast());
        // The server still holds six videos for this user, so nothing was sent; a real upload
        // makes it 7.
        assertEquals(6, Robo.call("GetMyVideoList", "wxopenid", CHEN).optJSONObject(0).optJSONArray("data").length());
    }

    @Test
    public void myVideosListUploadsLikesFavouritesSharesAndViewers() {
        my me = tab("我的", my.class);
        tapText(me.findViewById(R.id.my_entries), "我的视频");
        shoucang mine = Robolectric.buildActivity(shoucang.class, Robo.nextStarted()).setup().get();
        ListView list = mine.findViewById(R.id.listView1);
        // Six seeded uploads for this user.
        Robo.until(() -> list.getAdapter() != null && rows(list) == 6);
        // the 赞 tab lists my likes; un-liking one drops it
        Robo.settle(); // the screen's own first loads (create, resume) land before a tab's
        // This tab switches the list to the videos this user liked: two in the seed.
        click(mine.findViewById(R.id.rl_zan));
        Robo.until(() -> rows(list) == 2);
        // The row is already liked, so its like button takes the like back, and the reload leaves
        // one row.
        click(row(list, 0).findViewById(R.id.rl_dz));
        Robo.until(() -> rows(list) == 1);

        tapText(me.findViewById(R.id.my_entries), "视频收藏/点赞");
        VideoScDzActivity scdz = Robolectric.buildActivity(VideoScDzActivity.class, Robo.nextStarted()).setup().get();
        ListView marked = scdz.findViewById(R.id.lml_sc_dz);
        Robo.until(() -> rows(marked) == 2); // my favourites, the latest first
        assertEquals("南山洁净保洁", text(row(marked, 0), R.id.tv_video_name));
        assertEquals("天河老火锅", text(row(marked, 1), R.id.tv_video_name));
        Robo.settle();
        // This tab swaps the favourites for the likes.
        click(scdz.findViewById(R.id.rl_dz));
        Robo.until(() -> rows(marked) == 1); // my likes: the one left, liked by me only
        // A count of 1: only this user likes the video left.
        assertEquals("1", text(row(marked, 0), R.id.tv_video_1));

        tapText(me.findViewById(R.id.my_entries), "我分享的视频");
        VideoSharedActivity shared = Robolectric.buildActivity(VideoSharedActivity.class, Robo.nextStarted()).setup().get();
        ListView sharedList = shared.findViewById(R.id.lml_video_shared);
        Robo.until(() -> rows(sharedList) == 2);
        // The second shared row is video 12; its link starts the viewers screen with that vid.
        click(row(sharedList, 1).findViewById(R.id.tv_shared_look));
        Intent looked = Robo.nextStarted();
        assertEquals("12", looked.getStringExtra("vid"));
        ShareLookedActivity viewers = Robolectric.buildActivity(ShareLookedActivity.class, looked).setup().get();
        // The count text appears only with the reply, so it is waited on.
        Robo.until(() -> "参与分享人数：3人".equals(Robo.text(viewers, R.id.tv_share_num)));
        ListView who = viewers.findViewById(R.id.lml_share_look);
        assertEquals("微信用户", text(row(who, 0), R.id.tv_nickname));
    }

    @Test
    public void videoWithoutAShopOpensNoShopPage() {
        // 小林's walk by the river (vid 2): no shop behind it, as a list row opens its detail
        Activity detail = Robolectric.buildActivity(com.dalrarel.samecitycard.activities.VideoDetailActivity.class,
                new Intent().putExtra("vid", "2")).setup().get();
        // With no shop behind the video, the shop-name field shows the uploader's name instead.
        Robo.until(() -> "小林".equals(Robo.text(detail, R.id.tv_shop_name)));
        Robo.settle();
        click(detail.findViewById(R.id.tv_shop_detail));
        // The app's posted work already ran through settle and the click's until, so null here
        // means the tap started no screen.
        assertEquals(null, shadowOf(Robo.app()).getNextStartedActivity());
    }

    @Test
    public void detailOfAVideoThatIsGoneFailsToLoad() {
        Activity detail = Robolectric.buildActivity(com.dalrarel.samecitycard.activities.VideoDetailActivity.class,
                new Intent().putExtra("vid", "999")).setup().get();
        // vid 999 is not in the seed, so the load fails and this toast shows.
        Robo.until(() -> "加载失败！".equals(Robo.toast()));
        // The failed load also closes the screen.
        assertTrue(detail.isFinishing());
    }
}
