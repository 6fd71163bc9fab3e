/*
 * Switches the main screen's fragment when a bottom-navigation tab is selected. Fragments are
 * registered with addFragment in tab order, so a tab position is also the list index read by
 * getFragment and getTitle. onTabSelected replaces the container's content in one committed
 * transaction and records the position in currentIndex, which sets the slide direction of the next
 * switch.
 */
package cn.mellelio.ui;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.mellelio.BaseFragment;
import cn.mellelio.bottomnavigation.OnTabSelectedListener;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.List;

class MainFragmentNavigator implements OnTabSelectedListener {
    final MainActivity activity;
    /**
     * Position of the tab last selected; it starts at 0 and is compared with each new position to
     * pick the animation.
     */
    int currentIndex;
    private List<BaseFragment> fragments;
    private FragmentManager fragmentManager;

    MainFragmentNavigator(MainActivity mainActivity) {
        this.activity = mainActivity;
        this.currentIndex = 0;
        this.fragments = new ArrayList<>();
        this.fragmentManager = mainActivity.getSupportFragmentManager();
    }

    public void addFragment(BaseFragment fragment) {
        this.fragments.add(fragment);
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
    }

    @Override
    public void onTabSelected(int i) {
        FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
        // Each switch goes on the back stack, so Back undoes the replace.
        beginTransaction.addToBackStack(null);
        // Slide animations are set only on API 21 and above; reselecting the current position sets
        // none.
        if (Build.VERSION.SDK_INT >= 21) {
            // Moving from tab 0 to tab 2 slides in from the right; from 2 back to 0 it slides in
            // from the left.
            if (i > this.currentIndex) {
                beginTransaction.setCustomAnimations(R.anim.in_right_left, R.anim.out_right_left);
            } else if (i < this.currentIndex) {
                beginTransaction.setCustomAnimations(R.anim.in_left_right, R.anim.out_left_right);
            }
        }
        this.currentIndex = i;
        beginTransaction.replace(R.id.fragment_container, getFragment(i));
        beginTransaction.commit();
    }

    /**
     * The position must have a registered fragment, or the list lookup throws
     * IndexOutOfBoundsException.
     */
    public String getTitle(int i) {
        return this.activity.getString(this.fragments.get(i).getTitleRes());
    }

    public BaseFragment getFragment(int i) {
        return this.fragments.get(i);
    }
}
