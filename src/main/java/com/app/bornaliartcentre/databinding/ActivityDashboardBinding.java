/*
 * Wraps the dashboard layout so its four card views are reached as typed fields instead of id
 * lookups. Both inflate overloads end in bind, and bind builds an instance only after finding all
 * four cards, so no public card field is ever null.
 */
package com.app.bornaliartcentre.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.bornaliartcentre.R;

public final class ActivityDashboardBinding implements ViewBinding {
    public final CardView cardHrAdmin;
    public final CardView cardParent;
    public final CardView cardStudent;
    public final CardView cardTeacher;
    private final RelativeLayout rootView;

    private ActivityDashboardBinding(RelativeLayout relativeLayout, CardView hrAdminCard, CardView parentCard, CardView studentCard, CardView teacherCard) {
        this.rootView = relativeLayout;
        this.cardHrAdmin = hrAdminCard;
        this.cardParent = parentCard;
        this.cardStudent = studentCard;
        this.cardTeacher = teacherCard;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ActivityDashboardBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Passing viewGroup with attach set to false lets the inflater take layout parameters from the
     * parent without adding the view. The view is then added by hand only when attachToParent is
     * true.
     */
    public static ActivityDashboardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_dashboard, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the cards in a fixed order and stops at the first one missing. For example, if the
     * hr-admin and parent cards exist but the student card does not, id still holds
     * R.id.cardStudent, so the message names that view.
     */
    public static ActivityDashboardBinding bind(View view) {
        // holds the id being looked up, so a missing view can be named in the error
        int id = R.id.cardHrAdmin;
        CardView hrAdminCard = (CardView) ViewBindings.findChildViewById(view, id);
        if (hrAdminCard != null) {
            id = R.id.cardParent;
            CardView parentCard = (CardView) ViewBindings.findChildViewById(view, id);
            if (parentCard != null) {
                id = R.id.cardStudent;
                CardView studentCard = (CardView) ViewBindings.findChildViewById(view, id);
                if (studentCard != null) {
                    id = R.id.cardTeacher;
                    CardView teacherCard = (CardView) ViewBindings.findChildViewById(view, id);
                    if (teacherCard != null) {
                        // The given view becomes the root, so it must be a RelativeLayout or the
                        // cast fails.
                        return new ActivityDashboardBinding((RelativeLayout) view, hrAdminCard, parentCard, studentCard, teacherCard);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
