/*
 * Keeps one list of Blog entries for an activity; setBlogDatas replaces its contents, and
 * getBlogDatas returns that same list rather than a copy.
 */
package com.melvetra.app.content.activity.member.Blog;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.content.module.Blog;

import java.util.ArrayList;

public class MemberBlogHandler {

    private ArrayList<Blog> blogDatas = new ArrayList<>();

    private AppCompatActivity activity;


    public MemberBlogHandler( AppCompatActivity activiy) {
        this.activity = activiy;
    }

    public void setBlogDatas(ArrayList<Blog> data) {
        // Copying first means a caller can pass this handler's own list without clear() emptying
        // it before addAll runs.
        ArrayList<Blog> copy = new ArrayList<>(data);
        blogDatas.clear();
        blogDatas.addAll(copy);
    }

    public ArrayList<Blog> getBlogDatas() {
        return blogDatas;
    }
}
