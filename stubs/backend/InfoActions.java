// Stand-in for the app's server: invitations and referrals, feedback, the business note, and the
// invite page and logo that the app's share link points at.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Actions: GetMyRecommend, SendMessage, GetBusinessNote. Pages (routed by {@link BackendServer}):
 * {@code /invite.php?rmobile=..&wxopenid=..} (the page a shared invitation opens, naming the
 * inviter) and {@code /logo.png} (the share thumbnail).
 * Tables: "feedback" (id, content, tel, time); "revenue" is read for referral rewards (rows with
 * wxopenid = the earner, fromwxopenid = the referred friend who brought it, money).
 */
public class InfoActions implements Domain {

    static final int PAGE_SIZE = 10;

    @Override
    public void register(Actions actions) {
        actions.add("GetMyRecommend", InfoActions::myRecommend);
        actions.add("SendMessage", InfoActions::sendMessage);
        actions.add("GetBusinessNote", req -> PageActions.note("BusinessNote", req.trimmed("userype")));
    }

    /**
     * GetMyRecommend: wxopenid, page. Bare array of the users who named my phone as their referrer
     * (rmobile), newest first: [{"avatar","nickname","moneytext","money","time"}]; [] past the end
     * or for an unknown user or one without a phone.
     */
    static Object myRecommend(Request req) {
        JSONObject me = Users.byOpenid(req.wxopenid());
        List<JSONObject> out = new ArrayList<>();
        if (me == null) {
            return Reply.list(out);
        }
        List<String> phones = new ArrayList<>();
        for (String k : new String[]{"mobile", "username"}) {
            String p = Util.s(me, k);
            if (!p.isEmpty() && !phones.contains(p)) {
                phones.add(p);
            }
        }
        List<JSONObject> friends = Users.table().filter(
                u -> u != me && phones.contains(Util.s(u, "rmobile")));
        friends.sort(Comparator.comparing((JSONObject u) -> Util.s(u, "regtime"))
                .thenComparing(u -> Util.toInt(Util.s(u, "userid"), 0)).reversed());
        for (JSONObject f : Util.page(friends, req.page(), PAGE_SIZE)) {
            String nickname = Util.s(f, "nickname");
            if (nickname.isEmpty()) {
                nickname = Users.masked(Util.s(f, "mobile"));
            }
            out.add(Util.row("avatar", Util.s(f, "avatar"), "nickname", nickname,
                    "moneytext", "为您带来奖励", "money", reward(me, f), "time", Util.s(f, "regtime")));
        }
        return Reply.list(out);
    }

    /** What the friend has brought me so far: the sum of my revenue rows that came from them. */
    private static String reward(JSONObject me, JSONObject friend) {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (JSONObject r : Store.table("revenue").where("wxopenid", Util.s(me, "wxopenid"))) {
            if (Util.s(r, "fromwxopenid").equals(Util.s(friend, "wxopenid"))) {
                sum = sum.add(Util.decimal(Util.s(r, "money")));
            }
        }
        return Util.money(sum);
    }

    /**
     * SendMessage (feedback): content, tel (a mobile number to call back), wxopenid (optional).
     * Stored in "feedback". [{"result":"1","message":"提交成功"}]; "2" when the content is empty or
     * the number is not a mobile number.
     */
    static Object sendMessage(Request req) {
        String content = req.trimmed("content");
        String tel = req.trimmed("tel");
        if (content.isEmpty()) {
            return Reply.status("2", "反馈意见不可为空！");
        }
        if (!UserActions.validPhone(tel)) {
            return Reply.status("2", "手机号格式错误！");
        }
        Store.table("feedback").insert("id", Util.row("id", "", "content", content, "tel", tel,
                "wxopenid", req.wxopenid(), "time", Util.now()));
        return Reply.status("1", "提交成功");
    }

    // ------------------------------------------------------------------ pages

    /** GET /invite.php: the invitation page of the inviter named by wxopenid or rmobile. */
    static void serveInvitePage(HttpExchange ex) throws IOException {
        BackendServer.drain(ex);
        Map<String, String> q = new LinkedHashMap<>();
        BackendServer.parseQuery(ex.getRequestURI().getRawQuery(), q);
        String html;
        synchronized (Store.LOCK) {
            html = invitePage(q.get("wxopenid"), q.get("rmobile"));
        }
        BackendServer.send(ex, 200, "text/html; charset=UTF-8", html);
    }

    static String invitePage(String wxopenid, String rmobile) {
        JSONObject inviter = Users.byOpenid(wxopenid);
        if (inviter == null && rmobile != null && !rmobile.trim().isEmpty()) {
            inviter = Users.byPhone(rmobile);
            if (inviter == null) {
                inviter = Users.table().find("mobile", rmobile.trim());
            }
        }
        String phone = inviter == null ? "" : Util.s(inviter, "mobile");
        if (phone.isEmpty() && inviter != null) {
            phone = Util.s(inviter, "username");
        }
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                + "<title>邀请您加入同城名片</title></head><body style=\"text-align:center\">"
                + "<p><img src=\"logo.png\" width=\"96\" height=\"96\"></p>");
        if (inviter != null) {
            String name = Util.s(inviter, "nickname").isEmpty() ? Users.masked(phone) : Util.s(inviter, "nickname");
            b.append("<h2>").append(html(name)).append(" 邀请您加入同城名片</h2>");
            if (!phone.isEmpty()) {
                b.append("<p>注册时填写推荐人手机号：<b>").append(html(phone)).append("</b></p>");
            }
        } else {
            b.append("<h2>邀请您加入同城名片</h2>");
        }
        b.append("<p>本地商家名片、红包、卡券，一个App全搞定。</p></body></html>");
        return b.toString();
    }

    /** GET /logo.png: the app logo (stubs/backend/files/logo.png). */
    static void serveLogo(HttpExchange ex) throws IOException {
        Path base = Seed.baseDir();
        StaticFiles.serve(ex, base == null ? null : base.resolve("files"), "logo.png");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
