/*
 * Lists the user's invoice titles page by page, and depending on intent flags either lets the user
 * pick one to bind to a card or hands the picked title back or onward. getTitleResId reads the
 * isChoose, isUpdate and mIsFormInvoice extras, which initViews and the click handlers later
 * depend on. loadInvoiceTitles requests pages by number, and pageNum and isRefreshing are shared
 * between the refresh listeners and its callback to choose between replacing and appending rows.
 * In bind mode a tap marks one title as selected and the button sends it through BindTitleTask.
 * The title bar's right button opens a configured management web page.
 */
package com.solnorix.etc.module.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.http.task.BindTitleTask;
import com.solnorix.etc.http.task.InvoiceTitleListTask;
import com.solnorix.etc.model.entities.InvoiceTitleInfo;
import com.solnorix.etc.model.entities.InvoiceTitleResult;
import com.solnorix.etc.module.adpter.InvoiceTitleAdapter;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EtcInvoiceBindTitleActivity extends BaseActivity {

    @Bind(R.id.btn_done_open)
    FlatButton mBtnContact;
    @Bind(R.id.lv_vehicle)
    SwipeMenuListView mLvContent;
    @Bind(R.id.tv_no_data)
    TextView mTvNoData;
    /**
     * Title last tapped. It stays null until a row is tapped, and bindInvoiceTitle refuses to send
     * without it.
     */
    public InvoiceTitleInfo selectedTitle;
    public InvoiceTitleAdapter adapter;
    public boolean isRefreshing;
    public String cardNo;
    public String vanNumber;
    public boolean isChoose;
    public boolean isUpdate;
    public boolean isFormInvoice;
    /**
     * Next page number to request, starting at 1. Refreshes reset it, and each successful response
     * sets it to the returned page plus one.
     */
    public long pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getTitleResId() {
        // These three flags are assigned only here. The title string follows isChoose: true gives
        // choose_contact_title, false gives contact_title.
        isChoose = getIntent().getBooleanExtra("isChoose", false);
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        isFormInvoice = getIntent().getBooleanExtra("mIsFormInvoice", false);
        return isChoose ? R.string.choose_contact_title : R.string.contact_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_title;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        // In choose mode a tap itself returns or forwards the title, so the bind button is hidden.
        if (isChoose) {
            mBtnContact.setVisibility(View.GONE);
        }
        cardNo = getIntent().getStringExtra("card_no");
        vanNumber = getIntent().getStringExtra("vanNumber");
        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getTitleCount() > 0) {
                    // The list position is shifted down by one to reach the adapter, so list row 1
                    // is adapter item 0.
                    selectedTitle = (InvoiceTitleInfo) adapter.getItem(position - 1);
                    if (isChoose) {
                        // When opened from an invoice form, the title goes back as the
                        // choose_title extra with RESULT_OK and this screen closes. Otherwise the
                        // title is passed forward to a new NewCompanyOpenInvoiceActivity and this
                        // screen stays.
                        if (isFormInvoice) {
                            Intent chosen = new Intent();
                            chosen.putExtra("choose_title", selectedTitle);
                            setResult(RESULT_OK, chosen);
                            finish();
                        } else {
                            Intent invoiceDetail = new Intent(EtcInvoiceBindTitleActivity.this, NewCompanyOpenInvoiceActivity.class);
                            invoiceDetail.putExtra("choose_title", selectedTitle);
                            startActivity(invoiceDetail);
                        }
                    } else {
                        // Bind mode keeps a single selection: every title's isChoose is cleared
                        // before the tapped one is set, then the list redraws.
                        for (int i = 0; i < adapter.getTitleCount(); i++) {
                            ((InvoiceTitleInfo) adapter.getItem(i)).isChoose = false;
                        }
                        selectedTitle.isChoose = true;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        mBtnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindInvoiceTitle();
            }
        });
        mLvContent.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // Header refresh restarts paging at page 1. Footer refresh keeps pageNum, so it
                // asks for the page after the last one received.
                pageNum = 1;
                isRefreshing = true;
                loadInvoiceTitles();
            }
        });
        mLvContent.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                isRefreshing = false;
                loadInvoiceTitles();
            }
        });
        adapter = new InvoiceTitleAdapter(this, new ArrayList<InvoiceTitleInfo>());
        if (isChoose) {
            // showMore is switched on only in choose mode.
            adapter.showMore = true;
        }
        mLvContent.setRefreshFooterEnable(true);
        mLvContent.setHeaderRefreshEnalbe(true);
        mLvContent.setAdapter(adapter);
        titleBar.setRightBtnText(getString(R.string.title_management));
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }

            @Override
            public void onRightBtnClick(View view) {
                openManagePage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets paging and reloads page 1, replacing the rows shown.
        pageNum = 1;
        isRefreshing = true;
        loadInvoiceTitles();
    }

    private void bindInvoiceTitle() {
        HashMap<String, Object> requestData = new HashMap<>();
        if (selectedTitle == null) {
            showToastText(getString(R.string.invoice_title_select));
        } else {
            // cardNo and vanNumber come from the launching intent and are null if it did not
            // supply them. The title is identified by its invoiceCode.
            requestData.put("cardNo", cardNo);
            requestData.put("vanNumber", vanNumber);
            requestData.put("invoiceId", selectedTitle.invoiceCode);
            new BindTitleTask(context) {
                @Override
                protected void onSucceed(Void result) {
                    onTitleBound(result);
                }

                protected void onTitleBound(Void result) {
                    super.onSucceed(result);
                    // Only an update caller gets the bound title back with RESULT_OK. Every
                    // success then finishes the screen, while a failure leaves it open.
                    if (isUpdate) {
                        Intent intent = new Intent();
                        intent.putExtra("InvoiceTitleInfo", selectedTitle);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }

                @Override
                protected void onError() {
                    super.onError();
                }
            }.execute(new TaskParams(requestData));
        }
    }

    private void openManagePage() {
        // The URL comes from online config with an empty default, so a missing entry shows a toast
        // instead of opening a page. A non-empty URL is opened with an empty query map appended.
        String invoiceUrl = AppUtils.getOnlineConfig("etc_invoice_manage_h5_url", "");
        if (TextUtils.isEmpty(invoiceUrl)) {
            Toast.makeText(context, getString(R.string.invoice_title_is_null), Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> openParm = new HashMap<>();
            AppUtils.openWebPage(context, AppUtils.appendQuery(invoiceUrl, openParm));
        }
    }

    private void loadInvoiceTitles() {
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("pageNum", pageNum);
        requestData.put("pageSize", 10);
        new InvoiceTitleListTask(context) {
            @Override
            protected void onSucceed(InvoiceTitleResult result) {
                onTitlesLoaded(result);
            }

            protected void onTitlesLoaded(InvoiceTitleResult result) {
                super.onSucceed(result);
                List<InvoiceTitleInfo> datas = result.datas;
                // A page-1 result clears the old rows and re-enables the footer, which an earlier
                // empty page may have switched off.
                if (isRefreshing) {
                    adapter.clearTitles();
                    mLvContent.stopHeaderRefresh();
                    mLvContent.setRefreshFooterEnable(true);
                } else {
                    mLvContent.stopFooterRefresh();
                    mLvContent.resetFooterView();
                }
                if (datas != null && datas.size() > 0) {
                    adapter.addTitles(datas);
                    adapter.notifyDataSetChanged();
                } else if (adapter.getTitleCount() > 0) {
                    mLvContent.setRefreshFooterEnable(false);
                }
                // pageNum follows the server's page number even when the page was empty, so a
                // response with pn 2 makes the next footer load ask for page 3.
                pageNum = result.pn + 1;
                // The empty-state text is shown or hidden to match the adapter after every
                // successful load.
                if (adapter.getTitleCount() > 0) {
                    mTvNoData.setVisibility(View.GONE);
                } else {
                    mTvNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onError() {
                super.onError();
                // On failure only the matching spinner stops, and rows and pageNum are left
                // unchanged.
                if (isRefreshing) {
                    mLvContent.stopHeaderRefresh();
                } else {
                    mLvContent.stopFooterRefresh();
                    mLvContent.resetFooterView();
                }
            }
        }.execute(new TaskParams(requestData));
    }

    @Override
    protected void initData() {
        super.initData();

    }

    private void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

}
