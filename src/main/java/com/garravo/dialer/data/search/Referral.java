/*
 * Immutable holder for the person a search result was reached through: last name, first name and
 * avatar URL, each of which may be null. toString prints all three fields.
 */
package com.garravo.dialer.data.search;

public class Referral {
    private final String lname, fname,  avatar;

    public Referral(String lname, String fname, String avatar) {
        this.lname = lname;
        this.fname = fname;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFirstName() {
        return fname;
    }
    public String getLastName() {
        return lname;
    }

    @Override
    public String toString() {
        return "Referral{" +
                "lname='" + lname + '\'' +
                ", fname='" + fname + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
