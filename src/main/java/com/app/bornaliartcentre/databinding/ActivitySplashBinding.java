/*
 * Binds the splash layout, whose root is a RelativeLayout, to a typed holder: both inflate
 * overloads inflate the layout without attaching it, add it to the parent themselves only when
 * asked, then pass the root to bind, which rejects null, casts the view and wraps it.
 */
package com.app.bornaliartcentre.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.app.bornaliartcentre.R;

public final class ActivitySplashBinding implements ViewBinding {
    private final RelativeLayout rootView;

    private ActivitySplashBinding(RelativeLayout relativeLayout) {
        this.rootView = relativeLayout;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When attachToParent is true the parent must be non-null, since addView is called on it
     * directly.
     */
    public static ActivitySplashBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_splash, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ActivitySplashBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new ActivitySplashBinding((RelativeLayout) view);
    }
}
