/*
 * Stores one remembered login: the name, the password and whether to remember it, plus an int id
 * field with no accessors. toString yields just the name, so anything that lists these objects by
 * their string form, such as an adapter, shows only the name.
 */
package com.lornera.chenjunwuliudriver.domain;

/**
 * 登录记录（FinalDb 表）：手机号、密码、是否记住密码
 */
public class LoginData {
    private int id;
    private String name;
    private String password;
    private boolean remember;

    public LoginData() {
    }

    public LoginData(String name, String password, boolean remember) {
        this.name = name;
        this.password = password;
        this.remember = remember;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    /**
     * 登录框下拉列表显示的文字
     */
    @Override
    public String toString() {
        return name;
    }
}
