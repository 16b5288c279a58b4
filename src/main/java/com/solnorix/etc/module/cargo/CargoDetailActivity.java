/*
 * Shows one cargo listing, identified by the "msgId" intent extra, together with its consignor's
 * contacts. initViews looks up the views and, when an id was given, starts two requests. The
 * detail request is turned by bindDetail into the route, summary, consignor, avatar and source
 * lines. The phone request shows the numbers either as a single tappable row or as a grid. Every
 * phone tap opens the dialer with a tel: URI rather than placing the call, and initData wires the
 * title bar's back button and the grid's item taps.
 */
package com.solnorix.etc.module.cargo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorix.etc.http.task.CargoDetailTask;
import com.solnorix.etc.http.task.ConsignorPhonesTask;
import com.solnorix.etc.model.entities.MS2CargoDetail;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.enterprise.PhoneGridAdapter;
import com.solnorix.etc.utils.TimeFormatter;
import com.solnorix.etc.widget.FreightScanHistory;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.imageloader.WuliuImageLoader;
import com.solnorix.region.RegionManager;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.widget.WrapHeightGridView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CargoDetailActivity extends BaseActivity {

    /**
     * Built on first use by getDisplayOptions and then reused for every avatar load.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Cargo id taken from the launching intent; -1 means no extra was passed.
     */
    private long msgId;

    private TextView fromText;

    private TextView toText;

    private TextView navigateText;

    private TextView itemContentText;

    private ImageView headImage;

    private TextView headText;

    private TextView consignorNameText;

    private TextView registerTimeText;

    private TextView sendCountText;

    private TextView contentText;

    private TextView msgFromText;

    private WrapHeightGridView phoneInfoGrid;

    private View phoneGridDivider;

    /**
     * Starts with an empty list in initViews; its contents are replaced only when two or more
     * phone numbers arrive.
     */
    private PhoneGridAdapter phoneAdapter;

    private LinearLayout phoneLinear;

    private TextView singlePhoneText;

    /**
     * Set from the detail response before the views are filled; stays null until that response
     * arrives.
     */
    private MS2CargoDetail cargoDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        super.initViews();
        msgId = getIntent().getLongExtra("msgId", -1L);
        fromText = (TextView) findViewById(R.id.cargo_from);
        toText = (TextView) findViewById(R.id.cargo_to);
        navigateText = (TextView) findViewById(R.id.cargo_navigate);
        itemContentText = (TextView) findViewById(R.id.cargo_item_content);
        headImage = (ImageView) findViewById(R.id.cargo_head);
        headText = (TextView) findViewById(R.id.cargo_head_text);
        consignorNameText = (TextView) findViewById(R.id.cargo_consignor_name);
        registerTimeText = (TextView) findViewById(R.id.cargo_consignor_register_time);
        sendCountText = (TextView) findViewById(R.id.cargo_consignor_send_count);
        contentText = (TextView) findViewById(R.id.cargo_content);
        msgFromText = (TextView) findViewById(R.id.msg_from);
        phoneInfoGrid = (WrapHeightGridView) findViewById(R.id.phone_info_grid);
        phoneGridDivider = findViewById(R.id.phone_grid_divider);
        phoneLinear = (LinearLayout) findViewById(R.id.phone_linear);
        singlePhoneText = (TextView) findViewById(R.id.signle_phone_text);
        // The grid gets an empty adapter up front so it is attached before any request returns;
        // showPhones replaces the contents later.
        ArrayList<String> datas = new ArrayList<>();
        phoneAdapter = new PhoneGridAdapter(this, datas);
        phoneInfoGrid.setAdapter(phoneAdapter);
        // A drawable of color 0 is fully transparent, so tapping a grid cell shows no selection
        // highlight.
        phoneInfoGrid.setSelector(new ColorDrawable(0));
        //回显货源信息
        if (msgId != -1) {
            // Both requests run only for a real id; with the -1 default neither request starts and
            // the detail views stay unfilled.
            loadCargoDetail();
            loadConsignorPhones();
        }
    }

    private void loadConsignorPhones() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", msgId);
        params.put("type", 2);
        ConsignorPhonesTask task = new ConsignorPhonesTask(this) {
            @Override
            protected void onSucceed(List<String> result) {
                showPhones(result);
            }

            @Override
            protected boolean isShowProgressDialog() {
                return false;
            }

            // A null or empty list leaves the single row, grid and divider untouched. One number
            // fills the single row and makes it dial on tap. Two or more go to the grid, padded to
            // an even count, so three numbers become four cells with the last one blank.
            protected void showPhones(final List<String> phones) {
                super.onSucceed(phones);
                if (phones != null && !phones.isEmpty()) {
                    if (phones.size() == 1) {
                        phoneGridDivider.setVisibility(View.VISIBLE);
                        phoneLinear.setVisibility(View.VISIBLE);
                        singlePhoneText.setText(phones.get(0));
                        phoneLinear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // phones is captured as final, so a tap dials the first number of
                                // the list this row was bound with.
                                dialPhone(phones.get(0));
                            }
                        });
                    } else {
                        if (phones.size() % 2 != 0) {
                            // The padding cell is an empty string, and the grid click handler
                            // checks notBlank, so tapping it does nothing.
                            phones.add("");//如果不是偶数个，最后一个设置为空
                        }
                        phoneAdapter.replaceAll(phones);
                        phoneAdapter.notifyDataSetChanged();
                        phoneInfoGrid.setVisibility(View.VISIBLE);
                        phoneGridDivider.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onError(TaskResult.Status status) {
                super.onError(status);
            }
        };
        task.execute(new TaskParams(params));
    }

    private void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in, so the user still confirms the
        // call. Any exception from startActivity, such as no app handling the intent, is swallowed
        // so the tap cannot crash the screen.
        Uri number = Uri.parse("tel:" + phone);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        try {
            startActivity(callIntent);
        } catch (Exception e) {
            //do nothing
        }
    }

    private void loadCargoDetail() {
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("id", msgId);
        CargoDetailTask task = new CargoDetailTask(this) {
            @Override
            protected void onSucceed(MS2CargoDetail result) {
                showDetail(result);
            }

            protected void showDetail(MS2CargoDetail detail) {
                super.onSucceed(detail);
                cargoDetail = detail;
                // Recording the id in FreightScanHistory is wrapped so that a failure there is
                // only logged and bindDetail still fills the screen.
                try {
                    FreightScanHistory.recordKey(String.valueOf(detail.id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bindDetail(detail);
            }

            @Override
            protected void onError() {
                super.onError();
            }
        };
        task.execute(new TaskParams(params));
    }

    /**
     * Fills every detail view from the response, so it needs the views found in initViews. Each
     * part falls back on its own when its data is missing.
     */
    private void bindDetail(final MS2CargoDetail detail) {
        final long fromId = detail.fromId;
        final String toIds = detail.toIds;

        // The origin is built first from region parts through joinAddress. A blank result falls
        // back to RegionManager.getAddress for the same id.
        String fromName = joinAddress(RegionManager.getAddressParts(fromId));
        if (StringUtils.notBlank(fromName)) {
            fromText.setText(fromName);
        } else {
            fromText.setText(RegionManager.getAddress(detail.fromId));
        }

        // toIds is a string. When StringUtils.isNumeric accepts it, it is treated as one region id
        // and resolved like the origin, with getCompactNames as the fallback. Otherwise the whole
        // string goes to getNamesFromIds.
        if (StringUtils.isNumeric(toIds)) {
            String toName = joinAddress(RegionManager.getAddressParts(Long.valueOf(toIds)));
            if (StringUtils.notBlank(toName)) {
                toText.setText(toName);
            } else {
                toText.setText(RegionManager.getCompactNames(detail.toIds));
            }
        } else {
            toText.setText(RegionManager.getNamesFromIds(toIds));
        }

        itemContentText.setText(buildInfoText(detail));
        //联系人
        final String contactPerson = detail.contactPerson;
        // userName stays empty when no contact name is found; the avatar's letter badge below
        // depends on it.
        String userName = "";
        if (StringUtils.isBlank(contactPerson)) {
            consignorNameText.setText(com.solnorix.commons.R.string.unknown);
        } else {
            // The contact is split on spaces. A single part is shown as is; with two or more, the
            // second part is shown and kept, so "X Y" shows "Y", and any later parts are ignored.
            String[] contactPersons = contactPerson.split(" ");
            if (contactPersons != null && contactPersons.length == 1) {
                consignorNameText.setText(contactPersons[0]);
                userName = contactPersons[0];
            } else if (contactPersons != null && contactPersons.length > 1) {
                consignorNameText.setText(contactPersons[1]);
                userName = contactPersons[1];
            }
        }

        String figureUrl = detail.attachmentUrlPrefix;
        // Without a valid URL the avatar becomes a text badge. Any pending load on headImage is
        // cancelled so a late result cannot overwrite the badge. The badge shows the first
        // character of userName on the blue tip background, or no text on the default picture
        // background when the name is blank.
        if (!URLUtil.isValidUrl(figureUrl)) {
            WuliuImageLoader.getInstance().cancelLoadImage(headImage);

            headText.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.GONE);
            if (StringUtils.notBlank(userName)) {
                headText.setText(userName.substring(0, 1));
                headText.setBackgroundResource(R.drawable.shape_blue_name_tip_bg);
            } else {
                headText.setText("");
                headText.setBackgroundResource(R.drawable.bg_userpic);
            }
        } else {
            headText.setVisibility(View.GONE);
            headImage.setVisibility(View.VISIBLE);
            if (StringUtils.isBlank(figureUrl) || (StringUtils.notBlank(figureUrl))) {
                // The earlier load is cancelled and the image cleared so a previous avatar is not
                // shown while the new one loads.
                WuliuImageLoader.getInstance().cancelLoadImage(headImage);
                headImage.setImageDrawable(null);
                final String name = userName;
                // The avatar is fetched from the prefix plus "/figure.jpg". On failure the
                // listener switches to the same text badge as the no-URL case, using a final copy
                // of userName because the callback runs later.
                WuliuImageLoader.getInstance().displayImage(figureUrl + "/figure.jpg", headImage, getDisplayOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        headText.setVisibility(View.VISIBLE);
                        headImage.setVisibility(View.GONE);
                        if (StringUtils.notBlank(name)) {
                            headText.setText(name.substring(0, 1));
                            headText.setBackgroundResource(R.drawable.shape_blue_name_tip_bg);
                        } else {
                            headText.setText("");
                            headText.setBackgroundResource(R.drawable.bg_userpic);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }

        // The register-time line is hidden when the formatter gives a blank result.
        String formatRegisterTime = TimeFormatter.formatRegisterDuration(detail.registerTime);
        if (StringUtils.notBlank(formatRegisterTime)) {
            registerTimeText.setVisibility(View.VISIBLE);
            registerTimeText.setText(formatRegisterTime);
        } else {
            registerTimeText.setVisibility(View.GONE);
        }

        // sendCount is passed as the format argument of the cargo_new_send string.
        sendCountText.setText(getString(R.string.cargo_new_send, detail.sendCount));

        // Blank content leaves contentText unchanged instead of clearing it.
        if (StringUtils.notBlank(detail.content)) {
            contentText.setText(detail.content);
        }

        String companyName = detail.companyName;
        // A missing company name is replaced by the unknown1 placeholder so the source line always
        // ends with a name.
        if (StringUtils.isBlank(companyName)) {
            companyName = getString(com.solnorix.commons.R.string.unknown1);
        }

        // The source line is the relative creation time, the cargo_from text and the company name
        // joined with no separators. createTime is read as epoch milliseconds through new
        // Date(long).
        String content = String.format("%s%s%s",
                TimeFormatter.formatRelativeTime(new Date(detail.createTime)),
                getString(R.string.cargo_from), companyName);

        msgFromText.setText(content);
    }

    /**
     * Hands the cargo type, vehicle type, vehicle length names, load values and lessThanCarload to
     * FreightScanHistory.buildSummary, which returns the styled summary shown in itemContentText.
     */
    public SpannableString buildInfoText(MS2CargoDetail msg) {
        return FreightScanHistory.buildSummary(msg.cargoTypeName,
                msg.vehicleTypeName,
                msg.vehicleLengthName,
                msg.vehicleLengthNames,
                msg.load, msg.intervalLoad,
                msg.lessThanCarload);
    }

    /**
     * Created once with disk and memory caching and a RoundedBitmapDisplayer with corner radius 8.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            this.displayOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .displayer(new RoundedBitmapDisplayer(8))
                    .build();
        }
        return this.displayOptions;
    }

    /**
     * Joins only the first two parts, skipping empty ones and dropping the second when it equals
     * the first, so ["X","X"] gives "X" and ["X","Y"] gives "XY". A null or empty array gives "",
     * which the callers treat as blank and replace with their fallback text.
     */
    private String joinAddress(String[] addressParts) {
        String address = "";
        if (addressParts != null && addressParts.length != 0) {
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(addressParts[0])) {
                buffer.append(addressParts[0]);
            }

            if (!TextUtils.isEmpty(addressParts[1]) && !addressParts[1].equals(addressParts[0])) {
                buffer.append(addressParts[1]);
            }

            address = buffer.toString();
        }

        return address;
    }

    @Override
    protected void initData() {
        super.initData();

        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {

            @Override
            public void onLeftBtnClick(View btn) {
                // overridePendingTransition runs right after finish, so the slide animation
                // applies to leaving this screen.
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void onRightBtnClick(View btn) {

            }
        });

        // 导航功能
        navigateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // A grid tap reads the number through the adapter using the row id, skips blank cells such
        // as the padding cell, and opens the dialer. Any exception, including a failed cast or a
        // missing dialer, is only logged.
        phoneInfoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String phoneNumber = (String) parent.getAdapter().getItem((int) id);
                    if (StringUtils.notBlank(phoneNumber)) {
                        Uri number = Uri.parse("tel:" + phoneNumber);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(callIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_cargo_detail;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cargo_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
