package com.garravo.dialer.ui.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravo.dialer.CommonAPI;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.events.Observer;

/**
 * Base class for fragments used as navigation screens. The fragment creates a RollloScreen and forwards
 * navigation transitions and other events to it.
 */
public abstract class RollloFragment extends Fragment implements Observer {

    private RollloScreen screen;
    private int id;

    /**
     * The id identifies this screen in navigation transitions.
     */
    public RollloFragment(int id) {
        this.id = id;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Subscribes to EVENT_FRAGMENT_CHANGED so that notify receives navigation transitions.
        RollloDialerApp.getInstance().subscribe(CommonAPI.EVENT_FRAGMENT_CHANGED, this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createScreen may return null. The fragment then has no view, and onDestroyView skips the
        // screen.
        screen = createScreen(inflater, container, savedInstanceState);
        if (screen == null) {
            return null;
        }
        screen.onCreate();
        return screen.getRootView();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (screen != null) {
            screen.onDestroy();
        }
    }

    /**
     * Compared against navigation transitions to decide whether they concern this fragment.
     */
    public int getID() {
        return id;
    }

    public RollloScreen getScreen() {
        return screen;
    }

    // subclasses return the RollloScreen shown by this fragment
    protected abstract RollloScreen createScreen(LayoutInflater inflater,
                                                 ViewGroup container,
                                                 Bundle savedInstanceState);

    /**
     * onEnter and onLeave require a screen from createScreen.
     */
    protected void onEnter() {
        screen.onEnter();
    }

    protected void onLeave() {
        screen.onLeave();
    }

    @Override
    public final void notify(int sid, Object data) {
        // Events that arrive while the fragment is not added are dropped.
        if (isAdded()) {
            // EVENT_FRAGMENT_CHANGED carries a NavigationTransition
            if (sid == CommonAPI.EVENT_FRAGMENT_CHANGED) {
                NavigationTransition nt = (NavigationTransition) data;
                // A transition whose from and to both match this id only calls onLeave.
                if (nt.from == getID()) {
                    onLeave();
                } else if (nt.to == getID()) {
                    onEnter();
                }
            } else {
                onEvent(sid, data);
            }
        }
    }

    /**
     * Hook for events other than EVENT_FRAGMENT_CHANGED. It is empty by default.
     */
    protected void onEvent(int sid, Object data) {
    }
}
