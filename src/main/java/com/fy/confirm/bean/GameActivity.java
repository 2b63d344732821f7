/*
 * Describes one activity: its time window, per-user claim limit, game, areas, allowed channels,
 * code list and prizes. Prizes are held two ways, as Prize objects and as four parallel arrays of
 * names, counts, colors and bind flags that share one index. initPrizeString builds the arrays
 * from the objects, and setPrizes calls it. initPrizes rebuilds the objects from the arrays.
 * coincidenceChannel and isAllServerActivity answer whether a channel may claim and whether the
 * activity covers every server.
 */
package com.fy.confirm.bean;

import com.fy.confirm.service.server.DataManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 游戏活动
 */
public class GameActivity implements Serializable {

    private static final long serialVersionUID = 77777777L;

    private long id; // 活动id

    private String name = "";// 活动名称

    private String description = "";// 活动描述

    private String innerDescription = ""; // 活动技术描述

    private long createTime; // 创建时间

    private long startTime; // 活动生效时间

    private long endTime; // 活动结束时间

    private int eachUserExchangeTimes; // 每个用户可以领取的次数

    private long gameId; // 游戏id (所属游戏)

    private String[] areas = new String[0]; // 所属区服

    private Prize[] prizes = new Prize[0];// 活动奖品

    private boolean isActive; // 是否有效

    private String channels[] = new String[0];// 可以领取的渠道

    /**
     * Code strings that belong to this activity; it starts empty, and setAllCodes replaces the
     * list itself rather than copying into it.
     */
    private List<String> allCodes = new ArrayList<String>();
    
    /**
     * Slot i of propNames, nums, colors and binds together describe one prize, so the four arrays
     * must stay the same length.
     */
    private String[] propNames = new String[0];// 道具名字

    private long[] nums = new long[0];// 道具数量

    private int[] colors = new int[0];// 道具颜色

    private boolean[] binds = new boolean[0];// 道具是否绑定
    
    private int functionLevel;
    
    private String channel;
    
    /**
     * Only prizes is stored here; the parallel prize arrays stay empty until initPrizeString runs.
     * The int id widens to the long field, and createTime is taken from the clock.
     */
    public GameActivity(int id, String name, String description, long startTime,
			 long endTime, int eachUserExchangeTimes, long gameId, String[] areas,
			Prize[] prizes, boolean isActive, String[] channels, String innerDescription) {
    	this.id= id;
    	this.name = name;
    	this.description = description;
    	this.startTime = startTime;
    	this.endTime= endTime;
    	this.eachUserExchangeTimes= eachUserExchangeTimes;
    	this.gameId = gameId;
    	this.areas = areas;
    	this.prizes = prizes;
    	this.isActive = isActive;
    	this.channels = channels;
    	this.innerDescription = innerDescription;
    	createTime = System.currentTimeMillis();
    }

    public int getFunctionLevel() {
		return functionLevel;
	}

	public void setFunctionLevel(int functionLevel) {
		this.functionLevel = functionLevel;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Leaves every field at its declared default: empty strings and arrays, zero times and ids.
	 */
	public GameActivity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getEachUserExchangeTimes() {
        return eachUserExchangeTimes;
    }

    public void setEachUserExchangeTimes(int eachUserExchangeTimes) {
        this.eachUserExchangeTimes = eachUserExchangeTimes;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String[] getAreas() {
        return areas;
    }

    public void setAreas(String[] areas) {
        this.areas = areas;
    }

    public Prize[] getPrizes() {
        return prizes;
    }

    /**
     * Also refreshes the parallel arrays through initPrizeString; a null or empty array leaves the
     * previous arrays in place.
     */
    public void setPrizes(Prize[] prizes) {
        this.prizes = prizes;
        initPrizeString();
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public List<String> getAllCodes() {
        return allCodes;
    }

    public void setAllCodes(List<String> allCodes) {
        this.allCodes = allCodes;
    }

    public String[] getChannels() {
        return channels;
    }

    public void setChannels(String[] channels) {
        this.channels = channels;
    }

    /**
     * A null channel list lets any channel match. Otherwise the check ignores case, so "abc"
     * matches "ABC", and an empty array matches nothing.
     */
    public boolean coincidenceChannel(String channel) {
        if (this.getChannels() == null)
            return true;

        for (String chackChannel : this.getChannels()) {
            if (channel.equalsIgnoreCase(chackChannel))
                return true;
        }

        return false;
    }

    public String[] getPropNames() {
        return propNames;
    }

    public void setPropNames(String[] propNames) {
        this.propNames = propNames;
    }

    public long[] getNums() {
        return nums;
    }

    public void setNums(long[] nums) {
        this.nums = nums;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public boolean[] getBinds() {
        return binds;
    }

    public void setBinds(boolean[] binds) {
        this.binds = binds;
    }

    public String getInnerDescription() {
        return innerDescription;
    }

    public void setInnerDescription(String innerDescription) {
        this.innerDescription = innerDescription;
    }

    /**
     * Returns with no change when prizes is null or empty. Otherwise it allocates four arrays of
     * the prize count and fills slot i from prize i, e.g. two prizes give arrays of length 2.
     */
    public void initPrizeString() {
        if (this.getPrizes() == null || this.getPrizes().length == 0)
            return;

        this.propNames = new String[this.getPrizes().length];
        this.nums = new long[this.getPrizes().length];
        this.colors = new int[this.getPrizes().length];
        this.binds = new boolean[this.getPrizes().length];

        for (int i = 0; i < this.getPrizes().length; i++) {
            Prize prize = this.getPrizes()[i];
            this.propNames[i] = prize.getPropName();
            this.nums[i] = prize.getNum();
            this.colors[i] = prize.getColor();
            this.binds[i] = prize.isBind();
        }
    }

    /**
     * Sizes prizes by propNames, so nums, colors and binds must each be at least that long or
     * indexing throws. An empty propNames leaves prizes untouched.
     */
    public void initPrizes() {
    	if(propNames.length >0 ){
    		 this.prizes = new Prize[this.propNames.length];
    		 for(int i=0; i< this.propNames.length; i++ ){
    			 prizes[i] = new Prize(propNames[i], nums[i], colors[i], binds[i]);
    		 }
    	}
    }
    
    /**
     * True only when areas holds exactly one entry whose upper-case form equals
     * DataManager.ALL_SERVERS. A null array, or any second area, gives false.
     */
    public boolean isAllServerActivity(){
    	if(this.areas == null)
    		return false;
    	
    	if(this.areas.length ==1 && DataManager.ALL_SERVERS.equals(this.areas[0].toUpperCase()))
    		return true;
    	
    	return false;
    }
    
    /**
     * Id and name only, for compact output.
     */
    public String toSimpleString(){
    	return "[id=" + this.id + ", name=" + this.name + "]";
    }

    @Override
    public String toString() {
        return "GameActivity [id=" + id + ", name=" + name + ", description=" + description + ", innerDescription="
                + innerDescription + ", createTime=" + createTime + ", " + "startTime=" + startTime + ", endTime="
                + endTime + ", eachUserExchangeTimes=" + eachUserExchangeTimes + ", gameId=" + gameId + ", prizes="
                + Arrays.toString(prizes) + ", " + "isActive=" + isActive + ", " + "allCodes="
                + allCodes + "," + ", functionLevel=" + functionLevel + " propNames=" + Arrays.toString(propNames)
                + ", nums=" + Arrays.toString(nums) + ", colors=" + Arrays.toString(colors) + ", binds="
                + Arrays.toString(binds) + "]";
    }

    

}
