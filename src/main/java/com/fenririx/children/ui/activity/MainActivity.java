/*
 * Hosts a HomeFragment and a LeadFormFragment in R.id.container, each paired by index with one
 * LinearLayout tab. onCreate restores the page and the per-index added flags. initTabs fills the
 * fragment list, and setupTabs wires the tab listeners and shows the current page through
 * selectTab and showFragment. currentPage and fragmentAdded are the state saved across recreation.
 * Back must be pressed twice within two seconds to exit.
 */
package com.fenririx.children.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenririx.children.R;
import com.fenririx.children.utils.AppManager;

import app.ui.fragment.HomeFragment;
import app.ui.fragment.LeadFormFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    public LinearLayout firstTab;
    public LinearLayout secondTab;

    public FragmentManager fragmentManager;
    public HomeFragment firstFragment = HomeFragment.newInstance();
    public LeadFormFragment secondFragment = LeadFormFragment.newInstance();

    /**
     * Index of the shown tab, written by selectTab and saved in onSaveInstanceState; 0 is home and
     * 1 is the lead form.
     */
    public int currentPage = 0;
    /**
     * Maps a tab index to whether its fragment is already in the container. After setupTabs both
     * keys 0 and 1 exist, which the Boolean unboxing in onSaveInstanceState relies on.
     */
    public Map<Integer, Boolean> fragmentAdded = new HashMap<>();

    /**
     * True during the two-second window after a first Back press; the Timer thread sets it back to
     * false.
     */
    public boolean backPressed;

    @Override
    @RequiresApi(api = 24)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.main);
        fragmentManager = getSupportFragmentManager();
        // onSaveInstanceState stores the page and flags; missing keys fall back to page 0 and
        // not-added. Fragments the system re-attached after recreation are collected into
        // fragments, so they are reused instead of the fresh instances.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("page", 0);
            fragmentAdded.put(0, savedInstanceState.getBoolean("0", false));
            fragmentAdded.put(1, savedInstanceState.getBoolean("1", false));
            List<Fragment> flist = fragmentManager.getFragments();
            // fragments is rebuilt from what the manager still holds. Example: if getFragments
            // returns [Home, LeadForm], Home is added as the first entry. LeadForm then sees size
            // 1, which is not above 1, and is appended, giving [Home, LeadForm].
            fragments.clear();
            if (flist != null && flist.size() > 0) {
                for (Fragment f : flist) {
                    if (f instanceof HomeFragment) {
                        if (fragments.size() > 0) {
                            fragments.add(1, f);
                        } else {
                            fragments.add(f);
                        }
                    } else if (f instanceof LeadFormFragment) {
                        if (fragments.size() > 1) {
                            fragments.add(2, f);
                        } else {
                            fragments.add(f);
                        }
                    }
                }
            }
        }
        initTabs();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", currentPage);
        outState.putBoolean("0", fragmentAdded.get(0));
        outState.putBoolean("1", fragmentAdded.get(1));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here; every other key keeps its system handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A first Back press opens a 2000 ms window. A second press inside it finishes through
     * AppManager and ends the process with System.exit(0). Each first press starts a new Timer
     * thread, which the timer ends once its task has run.
     */
    public final void handleBackPress() {
        if (!backPressed) {
            backPressed = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressed = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            AppManager.getInstance().finishActivity();
            System.exit(0);
        }
    }

    /**
     * fragments and tabs share indexes, so entry i of each belongs to tab i.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<LinearLayout> tabs = new ArrayList<>();

    /**
     * Clears every selection, marks current, and gives each tab a listener bound to its index.
     * selectTab then repeats the selection and shows the fragment.
     */
    public final void setupTabs(int current) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(false);
            // A tab without a flag is marked not-added here, so the first showFragment for that
            // index adds its fragment; fragments restored into the container keep their flag.
            fragmentAdded.putIfAbsent(i, Boolean.FALSE);
            if (i == current) { //指定选中的tab
                tabs.get(i).setSelected(true);
            }

            tabs.get(i).setOnClickListener(new TabClickListener(i));
        }
        selectTab(current);
    }


    public class TabClickListener implements View.OnClickListener {
        /**
         * Fixed at construction, so each listener always selects the same tab.
         */
        public int position;

        public TabClickListener(int p) {
            position = p;
        }

        @Override
        public void onClick(View view) {
            selectTab(position);
        }
    }

    public final void initTabs() {
        firstTab = findViewById(R.id.id_tab_home);

        secondTab = findViewById(R.id.id_tab_login);

        tabs.add(firstTab);
        tabs.add(secondTab);

        // fragmentAdded is empty only on a fresh start, when both new instances go in. After a
        // restore, a fresh instance is inserted only at an index whose flag is false. Example:
        // flags {0: true, 1: false} with [Home] restored gives [Home, secondFragment].
        if (fragmentAdded.size() != 0) {
            if (!fragmentAdded.get(0)) {
                fragments.add(0, firstFragment);
            }
            if (!fragmentAdded.get(1)) {
                fragments.add(1, secondFragment);
            }
        } else {
            fragments.add(0, firstFragment);
            fragments.add(1, secondFragment);
        }
        setupTabs(currentPage); // 选中当前页的tab
    }

    /**
     * Each fragment gets its own transaction. The chosen index is added to R.id.container on its
     * first show, which sets its flag; later shows only show it. Every other index is hidden, so
     * only the chosen one is left shown.
     */
    public final void showFragment(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                if (fragmentAdded.get(index)) { // 已经添加过就直接show
                    fragmentManager.beginTransaction().show(fragments.get(index)).commit();
                } else {
                    fragmentAdded.put(index, true);
                    fragmentManager.beginTransaction()
                            .add(R.id.container, fragments.get(index)).show(fragments.get(index))
                            .commit();
                }
            } else {
                fragmentManager.beginTransaction().hide(fragments.get(i)).commit();
            }
        }
    }

    public final void selectTab(int index) {
        // currentPage is updated before the selection and fragment change, so the page saved next
        // matches the tapped tab.
        currentPage = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(false);
            if (i == index) {
                tabs.get(i).setSelected(true);
            }
        }
        showFragment(index);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
