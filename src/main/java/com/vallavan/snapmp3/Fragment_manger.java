/*
 * Supplies the two pages of a ViewPager2. Position 0 builds a Fragment_one and every other
 * position builds a Fragment_two. getItemCount limits the pager to positions 0 and 1.
 */
package com.vallavan.snapmp3;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class Fragment_manger extends FragmentStateAdapter {

    public Fragment_manger(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // Any position other than 0 falls through to the second page, so only 0 and 1 reach here
        // while the count stays 2.
        if (position==0){

            return  new  Fragment_one();

        }else {

            return new Fragment_two();

        }
    }


    @Override
    public int getItemCount() {
        return 2;
    }
}
