/*
 * Public string fields that callers read directly, with no accessors.
 */
package com.dalrarel.samecitycard.entity;

/**
 * 收益排行（GetRevenueRank）的一行：头像、昵称、收益金额。
 */
public class GetRevenueRankBean {
    public String avatar;
    public String nickname;
    public String money;
}
