// Stand-in for the app's server: the user domain (register, login, WeChat login, password, profile).
package backend;

import org.json.JSONObject;

/**
 * Actions: Register, Login, WeChatLogin, ForgetPassword, GetUserInfo, EditUserInfo.
 * Replies are read by LoginActivity, RegisteredActivity, ForgetPassActivity, TabHostMainActivity,
 * MyWalletActivity, my, wanshan, QiyeXiangxi and TabHostMain.
 */
public class UserActions implements Domain {

    @Override
    public void register(Actions actions) {
        actions.add("Register", UserActions::register);
        actions.add("Login", UserActions::login);
        actions.add("WeChatLogin", UserActions::weChatLogin);
        actions.add("ForgetPassword", UserActions::forgetPassword);
        actions.add("GetUserInfo", UserActions::getUserInfo);
        actions.add("EditUserInfo", UserActions::editUserInfo);
    }

    static boolean validPhone(String s) {
        return s.matches("1\\d{10}");
    }

    /** 8-16 letters or digits, as the app's forms ask. */
    static boolean validPassword(String s) {
        return s.matches("[A-Za-z0-9]{8,16}");
    }

    /**
     * Register: username (phone), password, rmobile (referrer's phone, optional), wxopenid
     * (optional: the account then uses that WeChat key, or a WeChat-only user gets the phone).
     * [{"result":"1","message":"注册成功","wxopenid":..}]; "2" with a message otherwise.
     */
    static Object register(Request req) {
        String phone = req.trimmed("username");
        String password = req.param("password");
        String rmobile = req.trimmed("rmobile");
        String wxopenid = req.wxopenid();
        if (!validPhone(phone)) {
            return fail("请填入11位手机号码");
        }
        if (!validPassword(password)) {
            return fail("请填入8~16位密码");
        }
        if (Users.phoneTaken(phone, null)) {
            return fail("该手机号已注册");
        }
        if (!rmobile.isEmpty()) {
            if (rmobile.equals(phone)) {
                return fail("推荐人不能是自己");
            }
            if (Users.byPhone(rmobile) == null && Users.table().find("mobile", rmobile) == null) {
                return fail("推荐人不存在");
            }
        }
        JSONObject user = wxopenid.isEmpty() ? null : Users.byOpenid(wxopenid);
        if (user != null && !Util.s(user, "username").isEmpty()) {
            return fail("该微信已注册");
        }
        if (user == null) {
            user = Users.create(wxopenid.isEmpty() ? Users.newOpenid() : wxopenid);
            Util.put(user, "nickname", Users.masked(phone));
        }
        Util.put(user, "username", phone);
        Util.put(user, "password", password);
        if (Util.s(user, "mobile").isEmpty()) {
            Util.put(user, "mobile", phone);
        }
        if (Util.s(user, "rmobile").isEmpty()) {
            Util.put(user, "rmobile", rmobile);
        }
        return Reply.one(Util.row("result", "1", "message", "注册成功",
                "wxopenid", Util.s(user, "wxopenid"), "usertype", Util.s(user, "usertype")));
    }

    /**
     * Login: username (phone), password.
     * [{"result","message","wxopenid","usertype","mobile"}]: "1" ok, "2" refused, "3" under review.
     */
    static Object login(Request req) {
        String phone = req.trimmed("username");
        String password = req.param("password");
        if (phone.isEmpty() || password.isEmpty()) {
            return loginReply("2", "请输入手机号和密码", null);
        }
        JSONObject user = Users.byPhone(phone);
        if (user == null) {
            return loginReply("2", "该手机号未注册", null);
        }
        if (Util.s(user, "password").isEmpty() || !Util.s(user, "password").equals(password)) {
            return loginReply("2", "密码错误", null);
        }
        if ("0".equals(Util.s(user, "status"))) {
            return loginReply("3", "审核中[审核期为1-3个工作日]", null);
        }
        return loginReply("1", "登录成功", user);
    }

    private static Object loginReply(String result, String message, JSONObject user) {
        return Reply.one(Util.row("result", result, "message", message,
                "wxopenid", Util.s(user, "wxopenid"), "usertype", Util.s(user, "usertype"),
                "mobile", Util.s(user, "mobile")));
    }

    /**
     * WeChatLogin: wxopenid, wxname, wxface, userunionid. Makes the user on the first login.
     * [{"result","message","wxopenid","usertype","mobile"}]: "1" ok, "2" failed, "3" under review.
     */
    static Object weChatLogin(Request req) {
        String wxopenid = req.wxopenid();
        if (wxopenid.isEmpty()) {
            return loginReply("2", "登录失败", null);
        }
        JSONObject user = Users.byOpenid(wxopenid);
        if (user == null) {
            user = Users.create(wxopenid);
        }
        if (Util.s(user, "nickname").isEmpty() && req.has("wxname")) {
            Util.put(user, "nickname", req.param("wxname"));
        }
        if (req.has("wxface") && (Util.s(user, "avatar").isEmpty()
                || Util.s(user, "avatar").equals(BackendServer.fileUrl("avatar_default.png")))) {
            Util.put(user, "avatar", req.param("wxface"));
        }
        if (req.has("userunionid")) {
            Util.put(user, "userunionid", req.param("userunionid"));
        }
        if ("0".equals(Util.s(user, "status"))) {
            return loginReply("3", "审核中[审核期为1-3个工作日]", user);
        }
        return loginReply("1", "登录成功", user);
    }

    /**
     * ForgetPassword: username (phone), password (new), wxopenid (from the WeChat authorisation,
     * the app's proof of who asks). The account is the one whose login phone is username, else the
     * WeChat user of wxopenid whose contact phone (completed profile) it is: that one then gets the
     * phone as its login too. Either way the authorised WeChat must be the account's own.
     * [{"result":"1"|"2","message"}]
     */
    static Object forgetPassword(Request req) {
        String phone = req.trimmed("username");
        String password = req.param("password");
        String wxopenid = req.wxopenid();
        if (!validPhone(phone)) {
            return fail("请填写11位手机号码");
        }
        if (!validPassword(password)) {
            return fail("请设置8~16位密码");
        }
        if (wxopenid.isEmpty()) {
            return fail("请先进行微信授权");
        }
        JSONObject user = Users.byPhone(phone);
        if (user == null) {
            JSONObject wx = Users.byOpenid(wxopenid);
            if (wx != null && Util.s(wx, "username").isEmpty() && phone.equals(Util.s(wx, "mobile"))) {
                user = wx;
            } else {
                return fail("该手机号未注册");
            }
        }
        if (!wxopenid.equals(Util.s(user, "wxopenid"))) {
            return fail("微信账号与手机号不匹配");
        }
        Util.put(user, "username", phone);
        Util.put(user, "password", password);
        return Reply.status("1", "密码修改成功");
    }

    /** GetUserInfo: wxopenid. [user without the password], or [] for an unknown user. */
    static Object getUserInfo(Request req) {
        JSONObject user = Users.byOpenid(req.wxopenid());
        return user == null ? Reply.list(java.util.Collections.emptyList()) : Reply.one(Users.view(user));
    }

    /**
     * EditUserInfo (completing the profile): wxopenid, cnname, nickname, sex, cardnum, mobile,
     * areaprov, areacity, areacountry, permanenaddress, intro.
     * [{"result","message"}]: "1" saved (usertype becomes "1"), "2" failed, "3" the ID number
     * belongs to another user, "4" the phone belongs to another user.
     */
    static Object editUserInfo(Request req) {
        JSONObject user = Users.byOpenid(req.wxopenid());
        if (user == null) {
            return Reply.status("2", "请先登录");
        }
        String cnname = req.trimmed("cnname");
        String cardnum = req.trimmed("cardnum").toUpperCase();
        String mobile = req.trimmed("mobile");
        if (cnname.isEmpty() || cardnum.isEmpty() || mobile.isEmpty()) {
            return Reply.status("2", "提交失败");
        }
        for (JSONObject other : Users.table().rows()) {
            if (other != user && cardnum.equalsIgnoreCase(Util.s(other, "cardnum"))) {
                return Reply.status("3", "身份证号存在");
            }
        }
        if (Users.phoneTaken(mobile, user)) {
            return Reply.status("4", "手机号存在");
        }
        Util.put(user, "cnname", cnname);
        if (req.has("nickname")) {
            Util.put(user, "nickname", req.trimmed("nickname"));
        }
        Util.put(user, "sex", req.trimmed("sex"));
        Util.put(user, "cardnum", cardnum);
        Util.put(user, "mobile", mobile);
        Util.put(user, "areaprov", req.trimmed("areaprov"));
        Util.put(user, "areacity", req.trimmed("areacity"));
        Util.put(user, "areacountry", req.trimmed("areacountry"));
        Util.put(user, "permanenaddress", req.trimmed("permanenaddress"));
        Util.put(user, "intro", req.param("intro"));
        if ("0".equals(Util.s(user, "usertype")) || Util.s(user, "usertype").isEmpty()) {
            Util.put(user, "usertype", "1");
        }
        return Reply.status("1", "提交成功");
    }

    private static Object fail(String message) {
        return Reply.status("2", message);
    }
}
