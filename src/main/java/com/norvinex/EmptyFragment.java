package com.norvinex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Placeholder page: MainFragmentActivity keeps it for an unknown TYPE, and OwnersHistory returns
 * it for a tab it has no fragment for. It shows nothing.
 */
public class EmptyFragment extends Fragment {

    public EmptyFragment() {
    }

    public static Fragment newInstance(int position) {
        EmptyFragment f = new EmptyFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }
}
