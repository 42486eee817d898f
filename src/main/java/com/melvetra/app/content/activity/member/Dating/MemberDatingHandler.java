/*
 * Holds at most one dating event for an activity, with setDatingEvent replacing any earlier entry
 * and getDatingEvent returning null when none is stored.
 */
package com.melvetra.app.content.activity.member.Dating;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.content.module.DatingEvent;

import java.util.ArrayList;

public class MemberDatingHandler {
    private AppCompatActivity activity;

    private ArrayList<DatingEvent> datingDatas = new ArrayList<>();

    public MemberDatingHandler(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setDatingEvent(DatingEvent datingDatas) {
        this.datingDatas.clear();
        this.datingDatas.add(datingDatas);
    }

    public void clearDatingEvent() {
        datingDatas.clear();
    }

    public DatingEvent getDatingEvent() {
        if (datingDatas.size() > 0) {
            return datingDatas.get(0);
        }
        return null;

    }

    /**
     * Returns the backing list itself, so callers see, and can change, the stored entry.
     */
    public ArrayList<DatingEvent> getDatingDatas() {
        return datingDatas;
    }
}
