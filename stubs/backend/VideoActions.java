// Stand-in for the app's server: the video tab (feed, detail, likes, favourites, shares, uploads).
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Actions: GetVideoList, GetVideoInfo, LikeVideo, FavoriteVideo, GetFavoriteLikeShareList,
 * GetMyVideoList, GetVideoShareList, UpVideo. Read by VideoActivity (VideoAdapter),
 * activities.VideoDetailActivity (VideoDetailActivityHelper), VideoScDzActivity,
 * VideoSharedActivity, ShareLookedActivity, shoucang and VideoUploadActivity.
 * <p>
 * Tables: "videos" (vid, wxopenid = uploader, bid = the uploader's shop or "0", content, tel,
 * othercontact, videofile, videopic, imgurl, status "1" shown, createtime); "videolikes" and
 * "videofavorites" (vid, wxopenid, time); "videoshares" (vid, wxopenid = who shared it, time);
 * "videoshareviews" (vid, wxopenid = the sharer, viewer = the viewer's wxopenid, or nickname and
 * avatar for a viewer outside the app, seetime); "videosettings" (tel: the service phone the feed
 * sends). Likes and favourites are counted from their tables, so what LikeVideo / FavoriteVideo
 * store shows in every list and the detail.
 */
public class VideoActions implements Domain {

    /** Rows per page of every video list (pages 0, 1, 2 ...). */
    static final int PAGE_SIZE = 10;

    @Override
    public void register(Actions actions) {
        actions.add("GetVideoList", VideoActions::videoList);
        actions.add("GetVideoInfo", VideoActions::videoInfo);
        actions.add("LikeVideo", req -> toggle(req, "videolikes", "点赞", "点过赞"));
        actions.add("FavoriteVideo", req -> toggle(req, "videofavorites", "收藏", "收藏过"));
        actions.add("GetFavoriteLikeShareList", VideoActions::favoriteLikeShareList);
        actions.add("GetMyVideoList", VideoActions::myVideoList);
        actions.add("GetVideoShareList", VideoActions::videoShareList);
        actions.add("UpVideo", VideoActions::upVideo);
    }

    static Table videos() {
        return Store.table("videos");
    }

    /** A shown video by vid, or null. */
    static JSONObject byVid(String vid) {
        JSONObject v = videos().find("vid", vid == null ? null : vid.trim());
        return v != null && "1".equals(Util.s(v, "status")) ? v : null;
    }

    /** Shown videos, newest (highest vid) first. */
    static List<JSONObject> feed() {
        List<JSONObject> l = videos().filter(v -> "1".equals(Util.s(v, "status")));
        l.sort((a, b) -> Integer.compare(Util.toInt(Util.s(b, "vid"), 0), Util.toInt(Util.s(a, "vid"), 0)));
        return l;
    }

    private static boolean marked(String table, String vid, String wxopenid) {
        return !wxopenid.isEmpty() && mark(table, vid, wxopenid) != null;
    }

    private static JSONObject mark(String table, String vid, String wxopenid) {
        for (JSONObject r : Store.table(table).rows()) {
            if (vid.equals(Util.s(r, "vid")) && wxopenid.equals(Util.s(r, "wxopenid"))) {
                return r;
            }
        }
        return null;
    }

    private static String count(String table, String vid) {
        return String.valueOf(Store.table(table).where("vid", vid).size());
    }

    /**
     * A video row as every caller reads it: vid, videopic, videofile, bid ("" = no shop, as the app checks it), title
     * and picurl (the shop's name and logo, else the uploader's nickname and avatar), islike,
     * likecounts, isfavorite, favoritecounts (for the viewer), shareurl, sharelogo, sharetitle,
     * sharedec, content, tel, othercontact, imgurl, avatar, nickname (the uploader), createtime.
     */
    static JSONObject row(JSONObject v, String viewer) {
        String vid = Util.s(v, "vid");
        JSONObject shop = Shops.byBid(Util.s(v, "bid"));
        if (shop != null && !Shops.visible(shop)) {
            shop = null;
        }
        JSONObject owner = Users.byOpenid(Util.s(v, "wxopenid"));
        String nickname = Util.s(owner, "nickname");
        String avatar = Util.s(owner, "avatar");
        String title = shop != null ? Util.s(shop, "title") : (nickname.isEmpty() ? "同城视频" : nickname);
        JSONObject r = Util.row("vid", vid,
                "videopic", Util.s(v, "videopic"),
                "videofile", Util.s(v, "videofile"),
                "bid", shop != null ? Util.s(shop, "bid") : "",
                "title", title,
                "picurl", shop != null ? Shops.logo(shop) : avatar,
                "islike", marked("videolikes", vid, viewer) ? "1" : "0",
                "likecounts", count("videolikes", vid),
                "isfavorite", marked("videofavorites", vid, viewer) ? "1" : "0",
                "favoritecounts", count("videofavorites", vid));
        String content = Util.s(v, "content");
        Util.put(r, "shareurl", Util.s(v, "videofile"));
        Util.put(r, "sharelogo", Util.s(v, "videopic"));
        Util.put(r, "sharetitle", title);
        Util.put(r, "sharedec", content.isEmpty() ? "来自同城名片的视频" : content);
        Util.put(r, "content", content);
        Util.put(r, "tel", Util.s(v, "tel"));
        Util.put(r, "othercontact", Util.s(v, "othercontact"));
        Util.put(r, "imgurl", Util.s(v, "imgurl"));
        Util.put(r, "avatar", avatar);
        Util.put(r, "nickname", nickname);
        Util.put(r, "createtime", Util.s(v, "createtime"));
        return r;
    }

    private static JSONArray rows(List<JSONObject> videos, String viewer) {
        JSONArray a = new JSONArray();
        for (JSONObject v : videos) {
            a.put(row(v, viewer));
        }
        return a;
    }

    /** The caller when logged in (a known wxopenid), else null. */
    private static JSONObject user(Request req) {
        return Users.byOpenid(req.wxopenid());
    }

    private static JSONArray fail(String message) {
        return Reply.one(Util.row("result", "2", "message", message, "content", message));
    }

    /**
     * GetVideoList: wxopenid, page. [{"tel": the service phone, "data": [video rows]}], newest
     * first; past the last page "data" is left out (the app then says it reached the end).
     */
    static Object videoList(Request req) {
        List<JSONObject> page = Util.page(feed(), req.page(), PAGE_SIZE);
        JSONObject o = Util.row("tel", Util.s(Store.table("videosettings").first(), "tel"));
        if (!page.isEmpty() || req.page() == 0) {
            Util.put(o, "data", rows(page, req.wxopenid()));
        }
        return Reply.one(o);
    }

    /**
     * GetVideoInfo: wxopenid, vid. [video row]; an unknown vid answers a bare object (no array),
     * which the app takes as a failed load.
     */
    static Object videoInfo(Request req) {
        JSONObject v = byVid(req.trimmed("vid"));
        if (v == null) {
            return Reply.raw(Util.row("result", "2", "message", "视频不存在").toString());
        }
        return Reply.one(row(v, req.wxopenid()));
    }

    /**
     * LikeVideo / FavoriteVideo: wxopenid, vid, istype ("1" add, "2" remove).
     * [{"result":"1","message","content","likecounts","favoritecounts","islike","isfavorite"}];
     * result "2" with the reason in message and content (not logged in, no such video, already
     * added, nothing to remove).
     */
    static Object toggle(Request req, String table, String verb, String already) {
        JSONObject user = user(req);
        if (user == null) {
            return fail("请登录");
        }
        JSONObject v = byVid(req.trimmed("vid"));
        if (v == null) {
            return fail("视频不存在");
        }
        String vid = Util.s(v, "vid");
        String wxopenid = Util.s(user, "wxopenid");
        JSONObject mark = mark(table, vid, wxopenid);
        String istype = req.trimmed("istype");
        String message;
        if ("1".equals(istype)) {
            if (mark != null) {
                return fail("您已经" + already + "了");
            }
            Store.table(table).add(Util.row("vid", vid, "wxopenid", wxopenid, "time", Util.now()));
            message = verb + "成功";
        } else if ("2".equals(istype)) {
            if (mark == null) {
                return fail("您还没有" + verb);
            }
            Store.table(table).remove(mark);
            message = "取消" + verb + "成功";
        } else {
            return fail("参数错误");
        }
        JSONObject r = row(v, wxopenid);
        JSONObject o = Util.row("result", "1", "message", message, "content", message);
        for (String k : new String[] {"likecounts", "favoritecounts", "islike", "isfavorite"}) {
            Util.put(o, k, Util.s(r, k));
        }
        return Reply.one(o);
    }

    /**
     * GetFavoriteLikeShareList: wxopenid, optype ("1" favourited, "2" liked, "3" shared by me),
     * page. The videos, latest mark first, as a bare array of video rows (VideoScDzActivity,
     * VideoSharedActivity); the first row also carries "data": the same rows (shoucang reads
     * [0].data). [] when there are none.
     */
    static Object favoriteLikeShareList(Request req) {
        JSONObject user = user(req);
        String optype = req.trimmed("optype");
        String table = "1".equals(optype) ? "videofavorites" : "2".equals(optype) ? "videolikes"
                : "3".equals(optype) ? "videoshares" : null;
        if (user == null || table == null) {
            return new JSONArray();
        }
        String wxopenid = Util.s(user, "wxopenid");
        List<JSONObject> marks = Store.table(table).where("wxopenid", wxopenid);
        Collections.reverse(marks);
        List<JSONObject> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JSONObject m : marks) {
            JSONObject v = byVid(Util.s(m, "vid"));
            if (v != null && !seen.contains(Util.s(v, "vid"))) {
                seen.add(Util.s(v, "vid"));
                list.add(v);
            }
        }
        JSONArray out = rows(Util.page(list, req.page(), PAGE_SIZE), wxopenid);
        if (out.length() > 0) {
            Util.put(out.optJSONObject(0), "data", rows(Util.page(list, req.page(), PAGE_SIZE), wxopenid));
        }
        return out;
    }

    /** GetMyVideoList: wxopenid, page. [{"data": [my uploads, newest first]}]. */
    static Object myVideoList(Request req) {
        JSONObject user = user(req);
        List<JSONObject> mine = new ArrayList<>();
        if (user != null) {
            String wxopenid = Util.s(user, "wxopenid");
            for (JSONObject v : feed()) {
                if (wxopenid.equals(Util.s(v, "wxopenid"))) {
                    mine.add(v);
                }
            }
        }
        return Reply.one(Util.row("data", rows(Util.page(mine, req.page(), PAGE_SIZE), req.wxopenid())));
    }

    /**
     * GetVideoShareList: wxopenid (the sharer), vid, page. Who opened my share of the video, newest
     * first: bare [{"avatar","nickname","seetime","vid"}].
     */
    static Object videoShareList(Request req) {
        JSONObject user = user(req);
        String vid = req.trimmed("vid");
        List<JSONObject> views = new ArrayList<>();
        if (user != null) {
            String wxopenid = Util.s(user, "wxopenid");
            views = Store.table("videoshareviews").filter(r -> vid.equals(Util.s(r, "vid"))
                    && wxopenid.equals(Util.s(r, "wxopenid")));
        }
        views.sort((a, b) -> Util.s(b, "seetime").compareTo(Util.s(a, "seetime")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Util.page(views, req.page(), PAGE_SIZE)) {
            JSONObject viewer = Users.byOpenid(Util.s(r, "viewer"));
            out.add(Util.row("avatar", viewer != null ? Util.s(viewer, "avatar") : Util.s(r, "avatar"),
                    "nickname", viewer != null ? Util.s(viewer, "nickname") : Util.s(r, "nickname"),
                    "seetime", Util.s(r, "seetime"),
                    "vid", vid));
        }
        return Reply.list(out);
    }

    /**
     * UpVideo (multipart): wxopenid, videopic (base64 JPEG cover, may be absent: a default cover
     * is used), content, tel, othercontact, and the file part "media" (the video). The video is
     * stored under the uploader's first shop ("0" without one) and shows at the top of the feed
     * and in GetMyVideoList. [{"result":"1","message":"上传成功"}]; "2" with a message otherwise.
     */
    static Object upVideo(Request req) {
        JSONObject user = user(req);
        if (user == null) {
            return fail("请登录");
        }
        Upload media = req.file("media");
        if (media == null || media.size == 0) {
            return fail("没有上传视频");
        }
        String tel = req.trimmed("tel");
        if (tel.isEmpty()) {
            return fail("请填写联系电话");
        }
        String wxopenid = Util.s(user, "wxopenid");
        String pic = Uploads.saveBase64(req.param("videopic"), ".jpg");
        String bid = "0";
        for (JSONObject s : Shops.table().where("wxopenid", wxopenid)) {
            if (Shops.visible(s)) {
                bid = Util.s(s, "bid");
                break;
            }
        }
        JSONObject v = Util.row("vid", "", "wxopenid", wxopenid, "bid", bid,
                "content", req.trimmed("content"), "tel", tel, "othercontact", req.trimmed("othercontact"),
                "videofile", media.url,
                "videopic", pic != null ? pic : BackendServer.fileUrl("video_cover_default.png"),
                "imgurl", "", "status", "1", "createtime", Util.now());
        videos().insert("vid", v);
        return Reply.status("1", "上传成功");
    }
}
