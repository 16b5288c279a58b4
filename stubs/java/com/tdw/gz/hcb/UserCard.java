// Stand-in for the card vendor SDK's com.tdw.gz.hcb.UserCard (not served by any registry): the
// files read from one card and its balance in fen.
package com.tdw.gz.hcb;

import java.io.Serializable;

public class UserCard implements Serializable {
    private final byte[] f0015;
    private final byte[] f0016;
    private final byte[] f000E;
    private final byte[] f0019;
    private int balance;

    public UserCard(byte[] f0015, byte[] f0016, byte[] f000E, byte[] f0012, byte[] f0019, int balance) {
        this.f0015 = f0015;
        this.f0016 = f0016;
        this.f000E = f000E;
        this.f0019 = f0019;
        this.balance = balance;
    }

    public byte[] getF0015() {
        return f0015;
    }

    public byte[] getF0016() {
        return f0016;
    }

    public byte[] getF000E() {
        return f000E;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
