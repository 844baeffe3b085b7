/*
 * Plain bean for one GetMyRecommend row, filled by fastjson through its setters by field name. All
 * five values are strings, including money, so any formatting or arithmetic belongs to the caller.
 * A response key that does not match a field name exactly leaves that field null.
 */
package com.dalrarel.samecitycard.entity;

/**
 * 我推荐的好友（GetMyRecommend）的一行，由 fastjson 按字段名填充。
 */
public class GetMyRecommendBean {
    private String avatar;      //头像
    private String nickname;    //昵称
    private String moneytext;   //金额说明文字
    private String money;       //金额
    private String time;        //时间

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

    public String getMoneytext() {
        return moneytext;
    }

    public void setMoneytext(String moneytext) {
        this.moneytext = moneytext;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
