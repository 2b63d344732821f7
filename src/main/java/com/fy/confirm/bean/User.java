/*
 * Holds the identity of a user redeeming an activation code: channel account, game, area and
 * in-game player. All seven fields are set only by the constructor and read through getters.
 * toString prints every field for log output.
 */
package com.fy.confirm.bean;

/**
 * 兑换激活码的用户.
 */
public class User {

    private String channel; // 渠道
    private String userName; // 用户在渠道商的用户名
    private String gameName; // 游戏名称
    private String gameArea; // 游戏区服
    private long gameAreaId; // 游戏区服id (兑换时带的是背包空格子数)
    private String playerName; // 游戏内用户名
    private long playerLevel; // 玩家等级

    /**
     * The parameters come in the order channel, userName. EXCHANGE_CONFIRMATION_REQ takes userName
     * first, so check the order when copying values between the two.
     */
    public User(String channel, String userName, String gameName, String gameArea, long gameAreaId,
            String playerName, long playerLevel) {
        this.channel = channel;
        this.userName = userName;
        this.gameName = gameName;
        this.gameArea = gameArea;
        this.gameAreaId = gameAreaId;
        this.playerName = playerName;
        this.playerLevel = playerLevel;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserName() {
        return userName;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameArea() {
        return gameArea;
    }

    public long getGameAreaId() {
        return gameAreaId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public long getPlayerLevel() {
        return playerLevel;
    }

    @Override
    public String toString() {
        // A null string field prints as the word null here.
        return "[User channel=" + channel + ", userName=" + userName + ", gameName=" + gameName + ", gameArea="
                + gameArea + ", gameAreaId=" + gameAreaId + ", playerName=" + playerName + ", playerLevel="
                + playerLevel + "]";
    }
}
