package com.dalrarel.samecitycard.entity;

import java.util.List;

/**
 * 城主的城市用户列表（GetCityUser）返回的 [0]：peoples 为人数（字符串），data 为用户行。
 */
public class GetCityUserResponse {

    private String peoples;
    /**
     * Null if the reply has no data.
     */
    private List<DataBean> data;

    public String getPeoples() {
        return peoples;
    }

    public void setPeoples(String peoples) {
        this.peoples = peoples;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一个用户：头像、昵称、金额文字、注册时间。
     */
    public static class DataBean {
        private String avatar;
        private String nickname;
        private String moneytxt;
        private String regtime;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMoneytxt() {
            return moneytxt;
        }

        public void setMoneytxt(String moneytxt) {
            this.moneytxt = moneytxt;
        }

        public String getRegtime() {
            return regtime;
        }

        public void setRegtime(String regtime) {
            this.regtime = regtime;
        }
    }
}
