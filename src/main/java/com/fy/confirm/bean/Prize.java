/*
 * Holds one prize item: its name, count, color code and bind flag, each of which can be changed
 * after construction.
 */
package com.fy.confirm.bean;

import java.io.Serializable;

/**
 * 奖品
 */
public class Prize implements Serializable {

    private static final long serialVersionUID = 66666666L;

    private String propName;// 道具名字

    private long num;// 道具数量

    private int color;// 道具颜色

    private boolean bind;// 道具是否绑定

    public Prize(String propName, long num, int color, boolean bind) {
        this.propName = propName;
        this.num = num;
        this.color = color;
        this.bind = bind;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
    
    /**
     * Joins the four fields with commas in declaration order, e.g. name gem, count 5, color 2,
     * bound gives "gem,5,2,true".
     */
    public String toShowString(){
    	return propName+","+num+","+color+","+bind;
    }

    @Override
    public String toString() {
        return "Prize [propName=" + propName + ", num=" + num + ", color=" + color + ", bind=" + bind + "]";
    }

}
