/*
 * Supplies the pages of a tabbed pager. Page 0 is a camera scan search, page 1 is a text search,
 * and every later position is a combined camera and text search. The page count and the titles
 * come from stringNames. getItem keeps each fragment it creates in a field so that callers can
 * reach the page through the getters, and those fields stay null until getItem has run for that
 * position.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvilio.mobile.onsitecheckpoint.fragments.SearchCameraScanAndTextFragment;
import com.obvilio.mobile.onsitecheckpoint.fragments.SearchCameraScanFragment;
import com.obvilio.mobile.onsitecheckpoint.fragments.SearchTextFragment;

public class ScanViewPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private String[] stringNames;

    private SearchCameraScanFragment searchCameraScanFragment;
    private SearchTextFragment searchTextFragment;
    private SearchCameraScanAndTextFragment searchCameraScanAndTextFragment;


    public ScanViewPagerAdapter(FragmentManager fm, Context context,String[] stringNames) {
        super(fm);
        this.context=context;
        this.stringNames=stringNames;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
        // that position yet. Each call creates a new instance and overwrites the stored field.
        if(position == 0){
            searchCameraScanFragment=new SearchCameraScanFragment();
            return searchCameraScanFragment;
        }else if(position==1){
            searchTextFragment=new SearchTextFragment();
            return searchTextFragment;
        }else{
            searchCameraScanAndTextFragment=new SearchCameraScanAndTextFragment();
            return searchCameraScanAndTextFragment;
        }

    }

    /**
     * The page count is the length of stringNames. With three names, positions 0 to 2 map one to
     * one onto the three fragments. With more names, each extra position also takes the else
     * branch and overwrites the same field.
     */
    @Override
    public int getCount() {
        return stringNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return stringNames[position];
    }

    public SearchCameraScanFragment getSearchCameraScanFragment() {
        return searchCameraScanFragment;
    }

    /**
     * The setters replace the stored references directly, and a later getItem call for that
     * position overwrites them again.
     */
    public void setSearchCameraScanFragment(SearchCameraScanFragment searchCameraScanFragment) {
        this.searchCameraScanFragment = searchCameraScanFragment;
    }

    public SearchTextFragment getSearchTextFragment() {
        return searchTextFragment;
    }

    public void setSearchTextFragment(SearchTextFragment searchTextFragment) {
        this.searchTextFragment = searchTextFragment;
    }

    public SearchCameraScanAndTextFragment getSearchCameraScanAndTextFragment() {
        return searchCameraScanAndTextFragment;
    }

    public void setSearchCameraScanAndTextFragment(SearchCameraScanAndTextFragment searchCameraScanAndTextFragment) {
        this.searchCameraScanAndTextFragment = searchCameraScanAndTextFragment;
    }
}
