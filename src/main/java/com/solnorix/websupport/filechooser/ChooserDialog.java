/*
 * Shows a list of text choices in a dialog pinned to the bottom of the screen at full display
 * width, and reports which row was tapped. showWithChoices appends the choices to items, stores
 * the callback and calls showWindow, whose show() runs onCreate. onCreate inflates the list, fills
 * a fresh ItemAdapter from items and forwards each click position to the callback. The dialog
 * never dismisses itself on a click, so the callback owner closes it.
 */
package com.solnorix.websupport.filechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorix.widget.adapter.ListBaseAdapter;
import com.solnorix.websupport.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ChooserDialog extends AlertDialog {

    private ListView listView;
    private ItemAdapter adapter;
    /**
     * Filled by showWithChoices before show(), so onCreate can copy it into the adapter; a later
     * call appends to it rather than replacing it.
     */
    private List<CharSequence> items = new ArrayList<>();
    private ChoiceCallback choiceCallback;

    protected ChooserDialog(Context context, int theme) {
        super(context, theme);
    }

    public ChooserDialog(Context context) {
        this(context, ResourceIds.StyleIds.list_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.dialog_list_layout);
        listView = (ListView) findViewById(ResourceIds.ViewIds.dialog_list);
        // The adapter starts empty and only receives the choices through replaceAll, after it is
        // attached to the list.
        adapter = new ItemAdapter(getContext(), new ArrayList<CharSequence>());
        listView.setAdapter(adapter);
        adapter.replaceAll(items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A null callback turns clicks into no-ops; position is the row index, so the
                // first choice passed in is 0.
                if (choiceCallback != null) {
                    choiceCallback.onChoice(position);
                }
            }
        });
    }

    // Shows the dialog as a full-width sheet at the bottom of the screen.
    private void showWindow(Activity activity) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(ResourceIds.StyleIds.dialog_list_anim_style);
        show();
        // Padding is cleared after show() so the content spans the full width that is set below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        params.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Attributes are written back after show(), once the window exists, carrying the gravity,
        // width and height changed above.
        getWindow().setAttributes(params);
    }

    public void showWithChoices(Activity activity, List<? extends CharSequence> charSequences, ChoiceCallback callback) {
        items.addAll(charSequences);
        choiceCallback = callback;
        showWindow(activity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private class ItemAdapter extends ListBaseAdapter<CharSequence> {

        public ItemAdapter(Context context, List<CharSequence> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = null;
            // Holder pattern: a fresh row inflates the layout once and caches its TextView in the
            // tag, while a recycled row reuses that holder.
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.web_list_dialog_item_layout,
                        null);
                itemHolder.label = (TextView) convertView
                        .findViewById(ResourceIds.ViewIds.dialog_item_tv);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            // Reads the text from the dialog's items list, whose positions match the adapter's
            // because the adapter was filled from that list.
            itemHolder.label.setText(items.get(position));
            return convertView;
        }
    }

    private class ItemHolder {
        public TextView label;
    }
}
