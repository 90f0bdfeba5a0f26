/*
 * Shows named groups in a grid. Tapping a group asks the SearchController to filter by it,
 * long-pressing one offers to delete it, and tapping the last tile opens a dialog to add one. Each
 * edit is made in names first, then pushed to the app-wide list with setNamesGroup, and then the
 * adapter is updated. onResume loads the list from the app setting "groups/names", and onPause
 * writes the app-wide list back as one comma-joined string. The add-group entry is kept as the
 * last element, which is how both click handlers tell it apart from real groups.
 */
package com.garravo.dialer.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.ui.activities.MainActivity;
import com.garravo.dialer.ui.controllers.SearchController;
import com.garravo.dialer.ui.lib.RollloView;
import com.garravo.dialer.ui.lib.RollloViewController;
import com.garravo.dialer.ui.screens.GroupAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupsFragment extends Fragment implements RollloView {
    private GroupAdapter adapter;
    /**
     * Working copy of the group names. It is created in onCreateView and replaced in onResume, and
     * edits land here before being copied to the app with setNamesGroup.
     */
    private List<String> names;
    private GridView groupsGrid;
    /**
     * Receives group searches. It is set from MainActivity's main screen in onCreateView.
     */
    private SearchController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // With no parent container, no view is inflated and none of the fields below are set up.
        if (container == null) {
            return null;
        }

        v = (RelativeLayout)inflater.inflate(R.layout.screen_group, container, false);
        groupsGrid = (GridView) v.findViewById(R.id.fixedGroupsGrid);
        names = new ArrayList<String>();
        adapter = new GroupAdapter(getActivity());
        // The fragment must be hosted by MainActivity, and its main screen must be a
        // SearchController; otherwise a cast throws ClassCastException.
        setController(((MainActivity)getActivity()).getMainScreen());
        groupsGrid.setAdapter(adapter);
        groupsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are checked against the app-wide list, whose last entry is the
                // add-group tile. With three entries, positions 0 and 1 search by that group, and
                // position 2 opens the add dialog.
                if(position != RollloDialerApp.getInstance().getNamesGroups().size() -1)
                    controller.onSearchGroup(RollloDialerApp.getInstance().getNamesGroups().get(position));
                else
                    showDialog();
            }
        });

        groupsGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The add-group tile cannot be removed, so a long press on it shows nothing,
                // although the press is still consumed.
                if (position != RollloDialerApp.getInstance().getNamesGroups().size() - 1) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Removes by value, so the first entry in names equal to the
                                    // pressed group goes. The app-wide list and the adapter are
                                    // then rebuilt from names.
                                    names.remove(RollloDialerApp.getInstance().getNamesGroups().get(position));
                                    RollloDialerApp.getInstance().setNamesGroup(names);
                                    adapter.updateGroupNames(names);
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Remove group: " + RollloDialerApp.getInstance().getNamesGroups().get(position) + " ? ")
                            .setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }

                // Returning true marks the long press as handled, so no ordinary click follows it.
                return true;
            }
        });
        return v;

    }

    /**
     * Asks for a new group name in a padded text field and adds it just before the add-group
     * entry.
     */
    private void showDialog() {
        final EditText input = new EditText(getActivity());
        input.setPadding(50, 20, 50, 20);

        new AlertDialog.Builder(getActivity())
            .setTitle(R.string.msg_add_group)
            .setView(input)
            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = input.getText().toString();
                    // Empty input is ignored. Otherwise the add-group entry is taken out, the new
                    // name appended and the entry put back, so it stays last: [Work, add] with
                    // Family typed becomes [Work, Family, add]. Duplicate names are not checked.
                    if (value != null && value.length() > 0) {
                        names.remove(getResources().getString(R.string.add_group));
                        names.add(value);
                        names.add(getResources().getString(R.string.add_group));
                        RollloDialerApp.getInstance().setNamesGroup(names);
                        adapter.updateGroupNames(names);
                    }
                }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            // Cancel only closes the dialog.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {

    }

    @Override
    public View asView() {
        // The grid view is built in onCreateView, not returned here.
        return null;
    }

    @Override
    public void setController(RollloViewController controller) {
        // Throws ClassCastException unless the controller is a SearchController.
        this.controller = (SearchController) controller;
    }

    @Override
    public RollloViewController getController() {
        return controller;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing key means nothing was saved yet, so the list holds only the add-group entry.
        // Otherwise the saved string is split on commas into a mutable list: "Work,Family,add"
        // gives three entries, with the add-group entry still last because onPause saved it too.
        if(RollloDialerApp.getInstance().getAppSettings().getString("groups/names", null) == null) {
            names = new ArrayList<>();
            names.add(getResources().getString(R.string.add_group));
        }else
            names = new ArrayList<>(Arrays.asList(
                RollloDialerApp.getInstance().getAppSettings().getString("groups/names", null).split(",")));

        // Makes the app-wide list match names, so the click handlers' positions line up with it,
        // then redraws the grid.
        RollloDialerApp.getInstance().setNamesGroup(names);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the app-wide list, add-group entry included, as one comma-joined string under the
        // key that onResume reads.
        String joinedNames = TextUtils.join(",", RollloDialerApp.getInstance().getNamesGroups());
        RollloDialerApp.getInstance().getAppSettings().put("groups/names", joinedNames);
    }
}
