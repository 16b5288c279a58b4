/*
 * Lets the user enter a vehicle plate number from an on-screen grid of characters and returns it
 * to the caller. initViews reads the intent extras (maximum length, auto-complete switch, preset
 * plate, title), builds the grid adapter and sets the length filter. initData then wires the grid,
 * the text watcher, the touch handler and the buttons. Each text change either switches the grid
 * between the region array and the number array, or confirms at once when the text reaches the
 * maximum length. Confirmation returns the plate under "plate_number_extra" with RESULT_OK. A
 * maximum length of 8 switches to the new-energy layout with a visible confirm button.
 */
package com.solnorix.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solnorix.app.BaseActivity;
import com.solnorix.commons.R;
import com.solnorix.login.plate.PlateNumberAdapter2;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.widget.toast.ToastManager;

public class ChoosePlateNumberActivity extends BaseActivity {

    private EditText plateNumberEdit;
    private TextView cancelButton;
    private GridView gridView;
    private PlateNumberAdapter2 plateAdapter;
    /**
     * Default 7, replaced in initViews by the "max_length" extra. It caps the input filter,
     * triggers auto-confirm, and a value of 8 selects the new-energy layout.
     */
    private int maxLength = 7;
    /**
     * When true, filling the field to maxLength does not confirm automatically; the grid keeps
     * refreshing instead.
     */
    private boolean disableAutoComplete = false;

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_plate_number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // plateNumberEdit must already be assigned by initViews when this runs, or this call
        // throws a NullPointerException.
        plateNumberEdit.requestFocus();
    }

    @Override
    protected void initData() {
        super.initData();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built with the new-energy flag. In that layout, tapping its final
                // position deletes a character instead of inserting the cell's text.
                if (isNewEnergyPlate() && (plateAdapter.getCount() - 1) == position) {
                    deleteLastChar();
                } else {
                    TextView zifu = (TextView) view.findViewById(R.id.textView);
                    if (plateNumberEdit.isFocused()) {
                        // Inserts the tapped text at the cursor rather than appending, so
                        // characters can be fixed in the middle. Nothing is inserted while the
                        // field lacks focus.
                        int start = plateNumberEdit.getSelectionStart();
                        plateNumberEdit.getText().insert(start, zifu.getText());
                    } else if (plateNumberEdit.isFocused()) {
                        int start = plateNumberEdit.getSelectionStart();
                        plateNumberEdit.getText().insert(start, zifu.getText());
                    }
                }
            }
        });
        // Every edit, including inserts from the grid and deletes from the buttons, passes through
        // onPlateNumberChanged.
        plateNumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                onPlateNumberChanged(text.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        plateNumberEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hiding the soft keyboard and returning true consumes the touch, so the system
                // keyboard stays away and input comes only from the grid. Because the touch is
                // consumed, it also does not move the cursor.
                InputMethodManager manager = (InputMethodManager) v.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);

                if (manager != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before validation, so it is counted even when the plate is
                // rejected as too short.
                AnalyticsTracker.getInstance().dispatchEvent("user_center", "queding", null);
                confirmPlateNumber(plateNumberEdit.getText().toString());
            }
        });

        findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLastChar();
            }
        });
    }

    /**
     * The minimum is fixed at 7 whatever maxLength is. With maxLength 8, a 7-character plate is
     * accepted and a 6-character one only shows the toast. The result reuses the launching intent
     * with the plate added.
     */
    private void confirmPlateNumber(String plateNumber) {
        if (plateNumber.length() < 7) {
            ToastManager.getPrimaryManager().show(R.string.plate_number_too_length);
        } else {
            setResult(RESULT_OK, getIntent().putExtra("plate_number_extra", plateNumber));
            finish();
        }
    }

    private void deleteLastChar() {
        // The event is sent even when the cursor is at 0 and nothing is removed.
        AnalyticsTracker.getInstance().dispatchEvent("user_center", "shanchu", null);
        // Removes the character just before the cursor, not necessarily the last one in the field.
        int start = plateNumberEdit.getSelectionStart();
        if (start > 0) {
            plateNumberEdit.getText().delete(start - 1, start);
        }
    }

    private void onPlateNumberChanged(String plate) {
        // Example: with maxLength 7 and auto-complete on, entering the seventh character calls
        // confirmPlateNumber, which passes the length check and finishes. Any other length only
        // refreshes the grid.
        if (disableAutoComplete || plateNumberEdit.getText().toString().length() != maxLength) {
            updateSuggestions();
        } else {
            confirmPlateNumber(plate);
        }
    }

    private void updateSuggestions() {
        // The region array is shown when the field is empty or the cursor is at index 0, where the
        // first character goes. Otherwise the number array is shown; for example, one character
        // with the cursor at 1 gives the number array.
        int selectionIndex = plateNumberEdit.getSelectionStart();
        final String[] strings;
        if (plateNumberEdit.getText().toString().length() == 0 || selectionIndex == 0) {
            strings = getResources().getStringArray(R.array.login_regionArray);
        } else {
            strings = getResources().getStringArray(R.array.login_numberArray);
        }
        plateAdapter.setPlateNumbers(strings);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout supplies its own title view and cancel button, so the base title bar is
        // hidden when present.
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        plateNumberEdit = (EditText) findViewById(R.id.plate_number_textview);
        cancelButton = (TextView) findViewById(R.id.cancelButton);
        gridView = (GridView) findViewById(R.id.gridview);

        // Extras are read before the adapter is built, because isNewEnergyPlate depends on
        // maxLength.
        disableAutoComplete = getIntent().getBooleanExtra("disable_auto_complete", false);
        maxLength = getIntent().getIntExtra("max_length", 7);

        // The grid starts with the region array; updateSuggestions swaps the array after edits.
        final String[] chars = getResources().getStringArray(R.array.login_regionArray);
        plateAdapter = new PlateNumberAdapter2(this, chars, isNewEnergyPlate());
        // In the new-energy layout the grid itself provides deletion, so the delete button is
        // hidden. The confirm button is shown so a plate shorter than 8 can be submitted by hand.
        if (isNewEnergyPlate()) {
            findViewById(R.id.deleteButton).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_ok).setVisibility(View.INVISIBLE);
        }
        gridView.setAdapter(plateAdapter);
        // The filter drops any insert that would exceed maxLength, so grid taps at the limit have
        // no effect.
        plateNumberEdit.setFilters(new InputFilter[]{(new InputFilter.LengthFilter(maxLength))});
        // A preset plate is shown with the cursor at its end, and the grid is switched to match
        // that cursor position.
        if (getIntent().hasExtra("plate_number_extra")) {
            String plateNumber = getIntent().getStringExtra("plate_number_extra");
            plateNumberEdit.setText(plateNumber);
            plateNumberEdit.setSelection(plateNumberEdit.getText().length());
            updateSuggestions();
        }
        String title = getIntent().getStringExtra("title_extra");
        if (!StringUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
    }

    private boolean isNewEnergyPlate() {
        // A maxLength of 8 is the only switch for the new-energy layout.
        return maxLength == 8;
    }
}
