/*
 * Holds one serializable redemption code for an activity. The constructor stamps the creation
 * time, and recordExchange later copies the claiming user's channel, game and player details onto
 * the code and stamps the exchange time. isValid reads that exchange time, so a code counts as
 * unclaimed only until recordExchange (or setExchangeTime with a nonzero value) has run.
 */
package com.fy.confirm.bean;

import java.io.Serializable;

/**
 * 激活码.
 */
public class ConfirmationCode implements Serializable {

    private static final long serialVersionUID = 99999999L;

    private long activityId; // 活动id
    private String code; // 激活码
    private long createTime; // 激活码创建时间
    /**
     * 0 is the unclaimed marker that isValid tests; any other value means the code has been
     * claimed.
     */
    private long exchangeTime = 0l; // 激活码被领取的时间 (0表示未被领取过)
    private String channel = ""; // 渠道
    private String userName = ""; // 用户在渠道商的用户名
    private String gameName = ""; // 游戏名称
    private String gameArea = ""; // 游戏区服
    private long gameAreaId = -1l; // 游戏区服id(默认-1)
    private String playerName = ""; // 游戏内用户名
    private long playerLevel = 0l; // 领取激活码时玩家的等级(默认0)

    /**
     * createTime comes from the system clock in milliseconds at construction; the caller does not
     * pass it.
     */
    public ConfirmationCode(long activityId, String code) {
        this.activityId = activityId;
        this.code = code;
        this.createTime = System.currentTimeMillis();
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(long exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameArea() {
        return gameArea;
    }

    public void setGameArea(String gameArea) {
        this.gameArea = gameArea;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }


    public long getGameAreaId() {
        return gameAreaId;
    }


    public void setGameAreaId(long gameAreaId) {
        this.gameAreaId = gameAreaId;
    }

    /**
     * True only while exchangeTime is still 0, so setting it back to 0 makes a claimed code count
     * as unclaimed again.
     */
    public boolean isValid() {
        return getExchangeTime() == 0l;
    }

    public long getPlayerLevel() {
        return playerLevel;
    }


    public void setPlayerLevel(long playerLevel) {
        this.playerLevel = playerLevel;
    }

    /**
     * Copies the claimant's details from user into this code and sets exchangeTime to the current
     * milliseconds, which turns isValid false. The user's getters are called directly, so user
     * must not be null. Calling this again overwrites the earlier claimant's details and time.
     */
    public void recordExchange(User user) {
        this.setChannel(user.getChannel());
        this.setExchangeTime(System.currentTimeMillis());
        this.setGameArea(user.getGameArea());
        this.setGameName(user.getGameName());
        this.setPlayerName(user.getPlayerName());
        this.setUserName(user.getUserName());
        this.setPlayerLevel(user.getPlayerLevel());
        this.setGameAreaId(user.getGameAreaId());
        this.setGameArea(user.getGameArea());
    }

    @Override
    public String toString() {
        return "ConfirmationCode [activityId=" + activityId + ", code=" + code + ", createTime=" + createTime
                + ", exchangeTime=" + exchangeTime + ", channel=" + channel + ", userName=" + userName + ", gameName="
                + gameName + ", gameArea=" + gameArea + ", gameAreaId=" + gameAreaId + ", playerName=" + playerName
                + ", playerLevel=" + playerLevel + "]";
    }



}
