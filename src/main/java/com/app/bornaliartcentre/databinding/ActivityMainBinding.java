/*
 * Gives typed access to the main screen's web view, the refresh container, a progress bar and a
 * layout named nonVideoLayout. Inflation through either overload goes through bind. bind looks up
 * all four children and builds no instance if any is absent, so the public fields on a returned
 * binding are never null.
 */
package com.app.bornaliartcentre.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.bornaliartcentre.R;

public final class ActivityMainBinding implements ViewBinding {
    public final RelativeLayout nonVideoLayout;
    public final ProgressBar progressBar;
    private final LinearLayout rootView;
    public final SwipeRefreshLayout swipeContainer;
    public final WebView webView;

    /**
     * Only bind calls this, after every child has been found.
     */
    private ActivityMainBinding(LinearLayout linearLayout, RelativeLayout relativeLayout, ProgressBar progressBar, SwipeRefreshLayout swipeRefreshLayout, WebView webView) {
        this.rootView = linearLayout;
        this.nonVideoLayout = relativeLayout;
        this.progressBar = progressBar;
        this.swipeContainer = swipeRefreshLayout;
        this.webView = webView;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent is handed to the inflater only for layout parameters. Attaching happens
     * separately afterwards, and only when attachToParent is true.
     */
    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks nonVideoLayout, progressBar, swipeContainer, then webView, updating id before each
     * lookup. If the progress bar is found but the swipe container is not, the exception names
     * swipeContainer and webView is never looked up.
     */
    public static ActivityMainBinding bind(View view) {
        // holds the id being looked up, so a missing view can be named in the error
        int id = R.id.nonVideoLayout;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
        if (relativeLayout != null) {
            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
            if (progressBar != null) {
                id = R.id.swipeContainer;
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                if (swipeRefreshLayout != null) {
                    id = R.id.webView;
                    WebView webView = (WebView) ViewBindings.findChildViewById(view, id);
                    if (webView != null) {
                        // The passed-in view is cast to LinearLayout and kept as the root returned
                        // by getRoot.
                        return new ActivityMainBinding((LinearLayout) view, relativeLayout, progressBar, swipeRefreshLayout, webView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
