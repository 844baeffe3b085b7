/*
 * Holds the peoples count, as a string, from the first GetCityUser result.
 */
package com.dalrarel.samecitycard.entity;

/**
 * 城主的城市用户列表（GetCityUser）返回的 [0]：peoples 为人数（字符串）。
 */
public class GetCityUserResponse {

    private String peoples;

    public String getPeoples() {
        return peoples;
    }

    public void setPeoples(String peoples) {
        this.peoples = peoples;
    }
}
