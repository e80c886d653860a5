package com.jalrovia.models.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jalrovia.models.listeners.OnFabItemClickedListener;
import com.norvinex.R;

/**
 * A floating button that opens a menu of item buttons. fabView is a ViewGroup whose direct children
 * are the main button (id fab_expand_menu_button) and the item views (any other child with an id); items show
 * only while the menu is open, over the overlay colour, and a tap on one reaches the listener with
 * its id. A tap on the overlay closes the menu.
 */
public class Fab {

    private final ViewGroup fabView;
    private final View mainButton;
    private OnFabItemClickedListener onFabItemClickedListener;
    private boolean expanded;
    private int overlayColor;

    /**
     * expandOnLongClick: the menu opens on a long press of the main button, and a tap on it reaches
     * the listener with its own id; otherwise a tap opens it.
     */
    public Fab(View fabView, AbsListView listView, boolean expandOnLongClick) {
        this.fabView = (ViewGroup) fabView;
        this.mainButton = fabView.findViewById(R.id.fab_expand_menu_button);
        if (expandOnLongClick) {
            mainButton.setOnLongClickListener(v -> {
                performToggle();
                return true;
            });
            mainButton.setOnClickListener(v -> itemClicked(v.getId()));
        } else {
            mainButton.setOnClickListener(v -> performToggle());
        }
        for (int i = 0; i < this.fabView.getChildCount(); i++) {
            View child = this.fabView.getChildAt(i);
            if (child != mainButton && child.getId() != View.NO_ID) {
                child.setOnClickListener(v -> itemClicked(v.getId()));
            }
        }
        this.fabView.setOnClickListener(v -> {
            if (expanded) {
                performToggle();
            }
        });
        this.fabView.setClickable(false);
        showItems(false);
    }

    private void itemClicked(int id) {
        if (onFabItemClickedListener != null) {
            onFabItemClickedListener.OnFabItemClick(id);
        }
    }

    public void setOnFabItemClickedListener(OnFabItemClickedListener onFabItemClickedListener) {
        this.onFabItemClickedListener = onFabItemClickedListener;
    }

    /**
     * Colour resource shown behind the open menu.
     */
    public void setOverlay(int colorResId) {
        this.overlayColor = fabView.getResources().getColor(colorResId);
    }

    /**
     * Opens the menu when closed, closes it when open.
     */
    public void performToggle() {
        expanded = !expanded;
        showItems(expanded);
        fabView.setBackgroundColor(expanded ? overlayColor : 0);
        fabView.setClickable(expanded);
    }

    public void hideFab() {
        if (!expanded) {
            mainButton.setVisibility(View.INVISIBLE);
        }
    }

    public void showFab() {
        mainButton.setVisibility(View.VISIBLE);
    }

    private void showItems(boolean show) {
        for (int i = 0; i < fabView.getChildCount(); i++) {
            View child = fabView.getChildAt(i);
            if (child != mainButton) {
                child.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }
}
