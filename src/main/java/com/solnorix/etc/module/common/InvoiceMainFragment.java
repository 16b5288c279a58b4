/*
 * Shows the invoice home screen and sends each of its entries to another screen. onCreateView
 * inflates the layout once and keeps it in rootView, then asks the server for the company tied to
 * the logged-in user name. onViewCreated binds the view fields and attaches the click handlers.
 * Most entries just start an activity. Applying for an invoice first fetches the company's signing
 * status and picks a screen from it, and title management opens a web page whose address comes
 * from online config.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.CompanySignInfoTask;
import com.solnorix.etc.http.task.GetCompanyByMailNameTask;
import com.solnorix.etc.model.entities.Company;
import com.solnorix.etc.model.entities.CompanySignInfo;
import com.solnorix.etc.module.charge.DriverOpenInvoiceActivity;
import com.solnorix.etc.module.charge.EtcInvoiceBindCardActivity;
import com.solnorix.etc.module.charge.EtcInvoiceBindTitleActivity;
import com.solnorix.etc.module.charge.EtcInvoiceSignActivity;
import com.solnorix.etc.module.charge.InvoiceOrdersActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;

import java.util.HashMap;

public class InvoiceMainFragment extends Fragment {
    @Bind(R.id.layout_driver_invoice)
    RelativeLayout mRlPersonOpenInvoice;
    @Bind(R.id.tv_back)
    TextView mTvBack;
    @Bind(R.id.tv_invoice_record)
    TextView mTvInvoiceRecord;
    @Bind(R.id.layout_title_management)
    RelativeLayout mRlTitleManagement;
    @Bind(R.id.layout_apply_invoice)
    RelativeLayout mRlApplyInvoice;
    @Bind(R.id.layout_invoice_record)
    RelativeLayout mRlInvoiceRecord;
    @Bind(R.id.layout_bind_card)
    RelativeLayout mRlBindCard;

    /**
     * Kept across onCreateView calls so the layout is inflated only the first time; later calls
     * return the same view.
     */
    private View rootView = null;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_invoice_main, container, false);
        }
        // Runs on every onCreateView, including when rootView is reused, so the company lookup is
        // repeated each time the view is rebuilt.
        loadCompanyInfo();
        return rootView;
    }

    private void loadCompanyInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        Session session = SessionStore.getInstance().getSession();
        // With no session or no user the map stays empty and the request is still sent, just
        // without companyMailName.
        if (session != null && session.getUser() != null) {
            params.put("companyMailName", session.getUser().userName);
        }
        GetCompanyByMailNameTask task = new GetCompanyByMailNameTask(getActivity()) {
            @Override protected void onSucceed(Company company) {
                onCompanyLoaded(company);
            }

            // Only permissionStatus 1 makes the driver invoice row visible; any other value or a
            // null company leaves its visibility as it is. The row is a field filled in bindViews
            // during onViewCreated, which runs after onCreateView has returned.
            protected void onCompanyLoaded(Company company) {
                super.onSucceed(company);
                if (company != null) {
                    if (company.permissionStatus == 1) {
                        mRlPersonOpenInvoice.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
            }
        };

        task.execute(new TaskParams(params));
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before setClickListeners, which dereferences every bound field.
        bindViews();
        setClickListeners();

    }

    @Override public void onResume() {
        super.onResume();
    }

    protected void bindViews() {
        // Binds against rootView rather than the view argument; both are the same object since
        // onCreateView returns rootView.
        ButterKnife.bind(this, rootView);

    }

    protected void setClickListeners() {

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The header link and the record row below both open InvoiceOrdersActivity.
        mTvInvoiceRecord.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InvoiceOrdersActivity.class);
                getActivity().startActivity(intent);

            }
        });

        mRlPersonOpenInvoice.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DriverOpenInvoiceActivity.class);
                getActivity().startActivity(intent);
            }
        });

        mRlApplyInvoice.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startInvoiceApply();
            }
        });

        mRlBindCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EtcInvoiceBindCardActivity.class);
                getActivity().startActivity(intent);
            }
        });

        mRlInvoiceRecord.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InvoiceOrdersActivity.class);
                getActivity().startActivity(intent);
            }
        });

        mRlTitleManagement.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The address comes from online config with an empty default, so a missing key
                // gives the toast rather than an empty page.
                String titleManagementUrl = AppUtils.getOnlineConfig("etc_invoice_manage_h5_url", "");
                if (TextUtils.isEmpty(titleManagementUrl)) {
                    Toast.makeText(getActivity(), getString(R.string.invoice_title_is_null),
                            Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.openWebPage(getActivity(), titleManagementUrl);
                }
            }
        });
    }

    /**
     * Started from the apply-invoice row; sends an empty parameter map and lets the result choose
     * the next screen.
     */
    private void startInvoiceApply() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        CompanySignInfoTask signTask = new CompanySignInfoTask(getActivity()) {
            @Override protected void onSucceed(CompanySignInfo companySignInfo) {
                onSignInfoLoaded(companySignInfo);
            }

            protected void onSignInfoLoaded(CompanySignInfo companySignInfo) {
                super.onSucceed(companySignInfo);
                // Returns without touching the UI when the fragment is no longer attached, since
                // getActivity and getString need the host activity.
                if (!InvoiceMainFragment.this.isAdded()) {
                    return;
                }
                // A null result or status "-1" ends with a no-permission toast and no navigation.
                if (companySignInfo == null
                        || "-1".equals(companySignInfo.status)) {
                    Toast.makeText(mActivity,
                            getString(R.string.invoice_no_permission), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Status "3" or "4" goes to the signing screen with the whole sign info as an
                // extra. Every other status, for example "1", goes to the title screen with
                // isChoose set to true.
                if ("3".equals(companySignInfo.status)
                        || "4".equals(companySignInfo.status)) {
                    Intent intent = new Intent(getActivity(), EtcInvoiceSignActivity.class);
                    intent.putExtra("sign_info", companySignInfo);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), EtcInvoiceBindTitleActivity.class);
                    intent.putExtra("isChoose", true);
                    getActivity().startActivity(intent);
                }
            }

            @Override protected void onError() {
                super.onError();
            }
        };

        signTask.execute(new TaskParams(params));
    }
}
