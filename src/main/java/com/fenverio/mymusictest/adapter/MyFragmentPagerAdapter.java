/*
 * Serves a ViewPager one fragment per page, in the order of the list handed to setList. setList
 * must come before the pager asks for pages: getItem and getCount read the field directly, and it
 * starts as null.
 */
package com.fenverio.mymusictest.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 类描述：ViewPager的碎片适配器，一页一个碎片
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /** 碎片集合 */
    List<Fragment> list;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<Fragment> list) {
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
