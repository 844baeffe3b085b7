/*
 * Plain bean for one GetRechargePostalList row, with the same shape for both rptype values.
 * fastjson fills the five string fields through their setters, matching each name to a response
 * key. money and status stay raw strings, and a key missing from the response leaves its field
 * null.
 */
package com.dalrarel.samecitycard.entity;

/**
 * 充值 / 提现记录（GetRechargePostalList，rptype "1" 充值、"2" 提现）的一行，由 fastjson 按字段名填充。
 */
public class GetRechargePostalListBean {
    private String money;       //金额
    private String time;        //时间
    private String title;       //说明
    private String status;      //状态
    private String ordernum;    //订单号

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }
}
