/*
 * Developer screen listing each host type with its current default domain and an editable override
 * field, plus an extra row for an all-types override. It closes at once unless DomainConfig
 * reports it is active. On confirm it reads every row's non-empty override, keyed by the row's
 * type label, and saves the result through DomainConfig, replacing earlier overrides; cancel just
 * closes.
 */
package com.solnorix.develop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.proxy.R;

import java.util.HashMap;
import java.util.Map;

public class DomainSetActivity extends Activity {

    private Button cancelButton;
    private Button modifyButton;
    private LinearLayout domainList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing here skips setContentView, so the list and button fields stay null in that
        // branch.
        if (!DomainConfig.getInstance().isActive()) {
            finish();
        } else {
            setContentView(R.layout.activity_domain_set);
            domainList = (LinearLayout) findViewById(R.id.domain_list);
            cancelButton = (Button) findViewById(R.id.cancel_btn);
            modifyButton = (Button) findViewById(R.id.modify_btn);
            populateDomains();
            bindButtons();
        }
    }

    private void bindButtons() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overrides are collected and stored synchronously before the screen closes.
                collectDomains();
                finish();
            }
        });

    }

    private void populateDomains() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Rows follow the default map's iteration order; a saved value for the same type prefills
        // that row's edit field.
        Map<String, String> map = DomainConfig.getInstance().getDefaultDomains();
        Map<String, String> saved = DomainConfig.getInstance().loadSavedDomains();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String savedValue = saved.get(key);
            addDomainRow(inflater, key, value, savedValue);
        }

        // add all domain entry
        String allString = getString(R.string.all_domain);
        String allDomain = getString(R.string.all_domain_hint);
        // The localized label is both this row's displayed key and its lookup key in the saved
        // map, and collectDomains stores the row under that same label.
        String allSavedValue = saved.get(getString(R.string.all_domain));
        addDomainRow(inflater, allString, allDomain, allSavedValue);
    }

    private void addDomainRow(LayoutInflater inflater, String key, String value, String savedValue) {
        // Inflated without a parent; the layout params are supplied when the row is added to the
        // list.
        View item = inflater.inflate(R.layout.domain_item, null);
        TextView typeName = (TextView) item.findViewById(R.id.domain_type_text);
        TextView oldDomain = (TextView) item.findViewById(R.id.old_domain_text);
        EditText newDomain = (EditText) item.findViewById(R.id.new_domain_edit);
        // An empty saved value leaves the field blank, meaning no override for that type.
        if (!TextUtils.isEmpty(savedValue)) {
            newDomain.setText(savedValue);
        }

        typeName.setText(key);
        oldDomain.setText(value);
        domainList.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void collectDomains() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Walks every child of the list, which holds only rows added by addDomainRow, including
        // the all-types row.
        for (int i = 0; i < domainList.getChildCount(); i++) {
            View view = domainList.getChildAt(i);
            TextView typeName = (TextView) view.findViewById(R.id.domain_type_text);
            EditText newDomain = (EditText) view.findViewById(R.id.new_domain_edit);
            String text = newDomain.getText().toString().trim();
            // Trimmed blank fields are omitted, so clearing a field removes that type's override
            // on save.
            if (!TextUtils.isEmpty(text)) {
                map.put(typeName.getText().toString(), text);
            }
        }

        DomainConfig.getInstance().saveDomains(map);
    }

}
