/*
 * Search bar with two visual modes, idle and searching, that passes user actions to a
 * SearchController. onChildrenReady binds the layout children and setController supplies the
 * controller; both must happen before the field, back, cancel or text handlers run, since those
 * call the controller. Tapping the field or typing switches to search mode and calls
 * onSearchStart, and text changes call onSearchText or onSearchReset. The back icon ends the
 * search, the cancel icon clears the text, and the settings icon opens a menu for the tutorial,
 * group pages and sharing.
 */
package com.garravo.dialer.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.garravo.dialer.R;
import com.garravo.dialer.RollloDialerApp;
import com.garravo.dialer.ui.activities.MainActivity;
import com.garravo.dialer.ui.controllers.SearchController;
import com.garravo.dialer.ui.lib.RollloRelativeGroup;
import com.garravo.dialer.ui.lib.RollloView;
import com.garravo.dialer.ui.lib.RollloViewController;
import com.garravo.dialer.ui.tutorial.TutorialActivity;

public class SearchBar extends RollloRelativeGroup implements RollloView,
        TextWatcher, View.OnClickListener {

    private SearchController controller;

    private ImageView roundedCorners, ivBack, ivCancel, ivSearch, ivSettings;
    private EditText etSearch;
    private boolean searching = false;
    private boolean clearText = false;

    private String[] settingItems;

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onChildrenReady() {
        roundedCorners = (ImageView) findViewById(R.id.roundedCorners_CSB);
        etSearch = (EditText) findViewById(R.id.etSearch_CSB);
        etSearch.addTextChangedListener(this);
        etSearch.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.ivBack_CSB);
        ivBack.setOnClickListener(this);
        ivCancel = (ImageView) findViewById(R.id.ivCancel_CSB);
        ivCancel.setOnClickListener(this);
        ivSearch = (ImageView) findViewById(R.id.ivSearch_CSB);
        ivSettings = (ImageView) findViewById(R.id.ivSetting_CSB);
        ivSettings.setOnClickListener(this);

        // Back and cancel start hidden, so the bar opens in idle mode with the search and settings
        // icons showing.
        ivBack.setVisibility(INVISIBLE);
        ivCancel.setVisibility(INVISIBLE);
        // Index 1 starts as the remove label; the settings click rewrites it to remove or add
        // groups before each showing.
        settingItems = new  String[]{getResources().getString(R.string.tutorial), getResources().getString(R.string.remove_groups),getResources().getString(R.string.share_rolllo_GP_link)};

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack_CSB:
                searching = false;
                // Clearing the text fires the text watcher: beforeTextChanged switches to search
                // mode and afterTextChanged resets the search. The visibility calls below
                // therefore come after setText, so that they restore the idle layout.
                etSearch.setText(null);
                controller.onSearchEnded();

                ivBack.setVisibility(INVISIBLE);
                ivCancel.setVisibility(INVISIBLE);

                ivSearch.setVisibility(VISIBLE);
                ivSettings.setVisibility(VISIBLE);
                roundedCorners.setVisibility(VISIBLE);
                break;
            case R.id.ivSetting_CSB:

                // Three pages means groups are shown, so the menu offers to remove them; any other
                // count offers to add them. isAdd tells the dialog which count to set.
                if(RollloDialerApp.getInstance().getNumOfPages() == 3){
                    settingItems[1] = getResources().getString(R.string.remove_groups);
                    showSettingDialog(false);
                }else{

                    settingItems[1] = getResources().getString(R.string.add_groups);
                    showSettingDialog(true);
                }



                break;
            case R.id.ivCancel_CSB:
                clearText = true;
                // Emptying the text also runs afterTextChanged, which calls onSearchReset once
                // before the explicit call on the next line.
                etSearch.setText(null);
                controller.onSearchReset();


               // Focus returns to the field and the keyboard is requested, so the user can type a
               // new query at once. SHOW_IMPLICIT marks this as a request the user did not make
               // explicitly.
               etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);


                ivCancel.setVisibility(INVISIBLE);
                break;
            // Tapping the field enters search mode the same way beforeTextChanged does.
            case R.id.etSearch_CSB:
                controller.onSearchStart();

                ivBack.setVisibility(VISIBLE);
                ivSearch.setVisibility(INVISIBLE);
                ivCancel.setVisibility(INVISIBLE);
                ivSettings.setVisibility(INVISIBLE);
                roundedCorners.setVisibility(INVISIBLE);
                searching = true;

                break;
        }
    }

    /**
     * Menu positions follow settingItems. 0 opens the tutorial with type card, 1 sets the page
     * count to 2 or 3 and asks MainActivity to rebuild its group views, and 2 shares the
     * invitation text through a chooser. Position 0 needs the view's context to be an Activity,
     * and position 1 needs it to be a MainActivity.
     */
    private void showSettingDialog(final boolean isAdd) {


        Dialog d = new AlertDialog.Builder(getContext(),AlertDialog.THEME_HOLO_LIGHT).setItems(settingItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                if(position == 0) {
                    Intent intent = new Intent(getContext(), TutorialActivity.class);
                    intent.putExtra("type", "card");
                    ((Activity) getContext()).startActivity(intent);

                }else if(position == 1){
                    if(!isAdd) {
                        RollloDialerApp.getInstance().setNumOfPages(2);
                    }else{
                        RollloDialerApp.getInstance().setNumOfPages(3);
                    }
                    ((MainActivity)getContext()).updateViewGroups();

                }else if(position == 2){
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    share.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.invitation2));
                    getContext().startActivity(Intent.createChooser(share, "Share link!"));

                }
            }
        }).create();
        // The feature must be requested before the dialog is shown.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);


        // The dialog is placed at the top centre of the screen with no offset.
        WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();

        wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        wmlp.x = 0;   //x position
        wmlp.y = 0;   //y position

        d.show();


    }

    @Override
    public void setController(RollloViewController controller) {
        // The cast requires a SearchController; any other controller type throws a
        // ClassCastException here.
        this.controller = (SearchController) controller;
    }

    @Override
    public RollloViewController getController() {
        return controller;
    }

    public String getSearchText() {
        return etSearch.getText().toString();
    }
    public void setSearchText(String groupName) {
        etSearch.setText(groupName);
    }

    /**
     * Search Behaviour
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This runs before every change, including changes made by setText, so text set from code
        // also puts the bar in search mode.
        controller.onSearchStart();

        ivBack.setVisibility(VISIBLE);
        ivSearch.setVisibility(INVISIBLE);
        ivCancel.setVisibility(INVISIBLE);
        ivSettings.setVisibility(INVISIBLE);
        roundedCorners.setVisibility(INVISIBLE);
        searching = true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable string) {

        String text = string.toString();
        // Non-empty text is sent as a query and shows the cancel icon; empty text hides the icon
        // and resets the results.
        if (text.length() > 0) {
            controller.onSearchText(text);
            ivCancel.setVisibility(VISIBLE);

        } else {
            ivCancel.setVisibility(INVISIBLE);
            controller.onSearchReset();
        }
    }

}
