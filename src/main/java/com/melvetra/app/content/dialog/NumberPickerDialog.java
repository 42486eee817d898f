/*
 * Shows a full-screen, transparent DialogFragment with two NumberPicker wheels for choosing a
 * from/to range. The labels come from a SearchMember, and each wheel row is paired with the id at
 * the same index in idList. newInstance packs the item into fragment arguments. onCreateView reads
 * them back, binds the views, sets the listeners, and then moves both wheels to the rows whose ids
 * match rangeFrom and rangeTo. The value-change listeners keep the wheels consistent with each
 * other. Confirm reports the ids under both selected rows to the parent fragment through
 * NumberPickerDelegate.
 */
package com.melvetra.app.content.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.SearchMember;

import java.util.ArrayList;

public class NumberPickerDialog extends DialogFragment {
    /**
     * Implemented by the parent fragment; onConfirmClicked receives ids taken from idList, not
     * wheel row indexes.
     */
    public interface NumberPickerDelegate {
        void onConfirmClicked(String key, int rangeFrom, int rangeTo);
        void onCancelClicked();
    }

    private static final String EXTRA_KEY = "key";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_RANGE_MIN = "rangeMin";
    private static final String EXTRA_RANGE_MAX = "rangeMax";
    private static final String EXTRA_RANGE_FROM = "rangeFrom";
    private static final String EXTRA_RANGE_TO = "rangeTo";
    private static final String EXTRA_EMPTY_VALUE = "emptyValue";
    private static final String EXTRA_DISPLAY_VALUES = "displayValues";
    private static final String EXTRA_ID_LIST = "idList";

    /**
     * Set from getParentFragment in initVar. It stays null when there is no parent fragment or the
     * cast fails, and in that case both buttons only dismiss.
     */
    NumberPickerDelegate delegate;

    View view;
    private Button btnConfirm;
    private Button btnClose;
    private TextView tvTitle;
    private NumberPicker minNumPicker;
    private NumberPicker maxNumPicker;

    private String key, title;
    /**
     * rangeMin and rangeMax bound the ids the listeners accept, rangeFrom and rangeTo are the ids
     * selected at start, and emptyValue is the id of the "none" row (default -1).
     */
    private int rangeMin, rangeMax, rangeFrom, rangeTo, emptyValue;
    /**
     * Parallel lists: row i shows displayValues.get(i) and stands for idList.get(i), and each
     * wheel's value is such a row index.
     */
    private ArrayList<String> displayValues;
    private ArrayList<Integer> idList;
    private static final int rangeDistance = 0;

    /**
     * Values go through the arguments Bundle rather than fields, so they are available again when
     * the fragment is re-created.
     */
    public static NumberPickerDialog newInstance(SearchMember item) {

        NumberPickerDialog dialog = new NumberPickerDialog();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY, item.getKey());
        bundle.putString(EXTRA_TITLE, item.getTitle());
        bundle.putInt(EXTRA_RANGE_MIN, item.getRangeMin());
        bundle.putInt(EXTRA_RANGE_MAX, item.getRangeMax());
        bundle.putInt(EXTRA_RANGE_FROM, item.getRangeValueFrom());
        bundle.putInt(EXTRA_RANGE_TO, item.getRangeValueTo());
        bundle.putInt(EXTRA_EMPTY_VALUE, item.getEmptyValue());
        bundle.putStringArrayList(EXTRA_DISPLAY_VALUES, item.getDisplayValues());
        bundle.putIntegerArrayList(EXTRA_ID_LIST, item.getIdList());

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before the dialog's content is set, which is why the title
        // is removed here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;
            // Done in onStart because the dialog window exists by then; the transparent background
            // leaves only the inflated layout visible.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.dialog_number_picker, container, false);

        // initVar has to run first because initView and the listeners read the lists and ids it
        // loads.
        initVar();
        findViewById();
        setListener();
        initView();

        return view;
    }

    private void initVar() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            key = bundle.getString(EXTRA_KEY, "");
            title = bundle.getString(EXTRA_TITLE, "");
            rangeMin = bundle.getInt(EXTRA_RANGE_MIN, 0);
            rangeMax = bundle.getInt(EXTRA_RANGE_MAX, 0);
            rangeFrom = bundle.getInt(EXTRA_RANGE_FROM, 0);
            rangeTo = bundle.getInt(EXTRA_RANGE_TO, 0);
            emptyValue = bundle.getInt(EXTRA_EMPTY_VALUE, -1);
            displayValues = bundle.getStringArrayList(EXTRA_DISPLAY_VALUES);
            idList = bundle.getIntegerArrayList(EXTRA_ID_LIST);
        }

        try {
            // A parent that does not implement the interface throws ClassCastException here; the
            // exception is printed and the delegate stays null.
            delegate = (NumberPickerDelegate) getParentFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void findViewById() {

        btnConfirm = view.findViewById(R.id.btnAlertConfirm);
        btnClose = view.findViewById(R.id.btnAlertCancel);
        tvTitle = view.findViewById(R.id.tvTitle);

        minNumPicker = view.findViewById(R.id.minNumPicker);
        maxNumPicker = view.findViewById(R.id.maxNumPicker);
    }

    private void setListener() {

        // 点击取消
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onCancelClicked();
                }
                dismiss();

            }
        });

        // 点击确认
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    // Wheel values are row indexes and are mapped to ids. For example, with idList
                    // [-1, 150, 151], the min wheel at row 1 reports 150.
                    int minId = idList.get(minNumPicker.getValue());
                    int maxId = idList.get(maxNumPicker.getValue());
                    delegate.onConfirmClicked(key, minId, maxId);
                }
                dismiss();

            }
        });

        minNumPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                int valueId = idList.get(newVal);
                // 用户滚动的是 “none” value
                if (valueId == emptyValue) {
                    // Selecting the "none" row on the min wheel moves the max wheel to the same
                    // row, so both show "none".
                    maxNumPicker.setValue(newVal);
                    return;
                }
                // 滚动minPick到Max时
                if (valueId > rangeMax || (key.equals("height") && displayValues.get(newVal).contains(">"))) {
                    int offset = 0;
                    if (key.equals("height") && displayValues.get(newVal).contains(">")) {
                        offset = 1;
                    }
                    // Min is pinned to the last row, or the second-to-last row for a height ">"
                    // label, and max to the last row. For example, with 10 rows and a ">" label,
                    // min goes to row 8 and max to row 9.
                    numberPicker.setValue(idList.size() - 1 - offset);
                    maxNumPicker.setValue(idList.size() - 1);
                    return;
                }
                // 滚动minPicker，使得minValue 超过了 maxValue
                if (valueId > idList.get(maxNumPicker.getValue())) {
                    int offset = 0;
                    if (key.equals("height") && displayValues.get(newVal).contains("<")) {
                        offset = 1;
                    }
                    maxNumPicker.setValue(newVal + offset);
                }

            }
        });

        maxNumPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                int valueId = idList.get(newVal);
                // 用户滚动的是 “none” value
                if (valueId == emptyValue) {
                    // Mirrors the min wheel: a "none" row on max pulls min to the same row.
                    minNumPicker.setValue(newVal);
                    return;
                }
                // 滚动到Min时
                if (valueId < rangeMin || (key.equals("height") && displayValues.get(newVal).contains("<"))) {
                    int offset = 0;
                    if (key.equals("height") && displayValues.get(newVal).contains("<")) {
                        offset = 1;
                    }
                    minNumPicker.setValue(2 - offset);
                    numberPicker.setValue(2);
                    return;
                }

                // 如果min的值是空，与空的位置保持一致，
                if (idList.get(minNumPicker.getValue()) == emptyValue) {
                    minNumPicker.setValue(newVal);
                    return;
                }
                // 如果 minValue 超过了 maxValue
                if (valueId < idList.get(minNumPicker.getValue())) {
                    minNumPicker.setValue(newVal);
                }
            }
        });
    }

    private void initView() {

        // Both wheels span every row; wrapping is off so each wheel stops at its ends.
        // FOCUS_BLOCK_DESCENDANTS keeps the picker's inner text field from taking focus, so values
        // are only scrolled, not typed.
        minNumPicker.setMinValue(0);
        minNumPicker.setMaxValue(displayValues.size() - 1);
        minNumPicker.setWrapSelectorWheel(false);
        minNumPicker.setValue(getRowById(rangeFrom));

        // The labels replace the numeric row indexes on screen; the list length matches the
        // 0..size-1 range set above.
        minNumPicker.setDisplayedValues(displayValues.toArray(new String[0]));
        minNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        maxNumPicker.setMinValue(0);
        maxNumPicker.setMaxValue(displayValues.size() - 1);
        maxNumPicker.setWrapSelectorWheel(false);
        maxNumPicker.setValue(getRowById(rangeTo));

        maxNumPicker.setDisplayedValues(displayValues.toArray(new String[0]));
        maxNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        tvTitle.setText(title);
    }

    /**
     * A linear search that returns the first row whose id equals Id; an id not in the list falls
     * back to row 0.
     */
    private int getRowById(int Id) {
        for (int i = 0; i < idList.size(); i++) {
            if (idList.get(i) == Id) {
                return i;
            }
        }

        return 0;

    }
}
