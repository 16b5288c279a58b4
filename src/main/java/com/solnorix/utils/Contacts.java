/*
 * One contact from the address book: a display name and a phone string that may carry several
 * numbers joined by commas.
 */
package com.solnorix.utils;

/**
 * 通讯录中的一个联系人；phone 为逗号连接的号码
 */
public class Contacts {
    private String name;
    private String phone;

    public Contacts(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * ContactsReader calls this to append each further number of the same name, so the value grows
     * to "a,b,c".
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }
}
