/*
 * Fragment tab that only inflates the fragment_guide layout; initData is empty, so nothing is
 * requested or bound.
 */
package com.melritra.name.springindicator.lawyer_fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.melritra.name.springindicator.base.BaseFragment;
import com.melritra.name.springindicator.simple.R;

public class Dynamic extends BaseFragment {
    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_guide, null);
    }

    @Override
    public void initData() {

    }

}
