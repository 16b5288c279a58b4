package com.zalvonix.store.ui;

import android.app.Activity;
import android.os.Bundle;

import com.solnorix.etc.utils.AppUtils;
import com.solnorix.urlcommand.UrlCommand;

/**
 * The store's command url that MallBuyCommand puts as "data", wlqq://MallBuy/{page url}: opens the
 * page in the app's web screen and closes.
 */
public class DispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra("data");
        if (UrlCommand.isValid(data)) {
            AppUtils.openWebPage(this, UrlCommand.parse(data).getPath());
        }
        finish();
    }
}
