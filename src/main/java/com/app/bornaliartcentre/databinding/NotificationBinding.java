/*
 * Binds the notification layout's icon, title and message views to typed fields. Both inflate
 * overloads end in bind, which finds the three children by id and builds the object only when all
 * of them exist.
 */
package com.app.bornaliartcentre.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.bornaliartcentre.R;

public final class NotificationBinding implements ViewBinding {
    public final AppCompatImageView icon;
    public final TextView message;
    private final RelativeLayout rootView;
    public final TextView title;

    private NotificationBinding(RelativeLayout relativeLayout, AppCompatImageView appCompatImageView, TextView messageView, TextView titleView) {
        this.rootView = relativeLayout;
        this.icon = appCompatImageView;
        this.message = messageView;
        this.title = titleView;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static NotificationBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent supplies layout parameters during inflation, but the view is added to it
     * separately, and only when attachToParent is true.
     */
    public static NotificationBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.notification, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up icon, then message, then title, and stops at the first one missing. A layout
     * lacking both message and title therefore reports only message.
     */
    public static NotificationBinding bind(View view) {
        // holds the id being looked up, so a missing view can be named in the error
        int id = R.id.icon;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (appCompatImageView != null) {
            id = R.id.message;
            TextView messageView = (TextView) ViewBindings.findChildViewById(view, id);
            if (messageView != null) {
                id = R.id.title;
                TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
                if (titleView != null) {
                    // Succeeds only when the given view is a RelativeLayout, since it is cast and
                    // stored as the root.
                    return new NotificationBinding((RelativeLayout) view, appCompatImageView, messageView, titleView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
