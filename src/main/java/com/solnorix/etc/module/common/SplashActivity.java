/*
 * Launch screen that decides where the user goes next: it re-logs in with saved credentials, logs
 * in with account data passed by a "管理版" launch, or opens LoginActivity. For non-driver users, a
 * successful login first needs an accepted company relation. It then needs a protocol sign-status
 * check, which either shows the mFlSign panel for the user's decision or moves on to HomeActivity.
 * onCreate also labels the version and starts reporting and config refresh. On one device model it
 * sets the clock from a network server's Date header.
 */
package com.solnorix.etc.module.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.device.DeviceManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.app.AppManager;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.etc.http.task.IsEntProtocolSignedTask;
import com.solnorix.etc.http.task.SignEntProtocolTask;
import com.solnorix.etc.login.LoginActivity;
import com.solnorix.etc.model.CompanyRelationModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.OrgRelation;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.LoginManager;
import com.solnorix.login.model.Session;
import com.solnorix.proxy.config.ProxyInitializer;
import com.solnorix.remotereporter.ReportManager;
import com.solnorix.ulreporter.ReportService;
import com.solnorix.widget.toast.ToastManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Registered as its own login callback: routeAfterLaunch passes this to LoginManager.login, so
 * onError and onSucceed below serve only the saved-credential path.
 */
public class SplashActivity extends Activity implements HttpTaskCallback<Session> {

  /**
   * Made visible only by checkSignStatus on result "2", and set GONE again by either outcome of
   * confirmSign.
   */
  @Bind(R.id.fl_sign)
  FrameLayout mFlSign;

  @Bind(R.id.tv_agreement)
  TextView mTvAgreement;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    // Binding has to come before setupAgreementText, which reads mTvAgreement.
    ButterKnife.bind(this);
    findViewById(R.id.btn_sign_ok).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        confirmSign();
      }
    });
    // Declining the agreement exits the whole app instead of returning to login.
    findViewById(R.id.btn_sign_cancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
        AppManager.getInstance().exitApp();
      }
    });
    setupAgreementText(mTvAgreement);

    // Called before routeAfterLaunch, which may already start a login request.
    ProxyInitializer.init(getApplicationContext());

    logAppSource();
    // Even when routing calls startActivity and finish at once, the rest of onCreate still runs,
    // because finish only schedules teardown.
    routeAfterLaunch();

    TextView version = (TextView) findViewById(R.id.version_code);

    PackageManager manager = this.getPackageManager();
    // If the package lookup fails, the error is only printed and the version label keeps its
    // layout text.
    try {
      PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
      version.setText("V" + info.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    syncTimeFromNetwork();

    ReportService.start(this);

    OnlineConfig.getInstance().refresh();
  }

  /**
   * Turns two fixed character ranges of sign_agreement into links. Characters 9 to 18 open the URL
   * stored under online-config key service_agreement_url, and 19 to 25 open the one under
   * privacy_treaty_url. Both ranges are recoloured with color_AC1. The offsets are hard-coded, so
   * the string must keep those ranges. With fewer than 25 characters setSpan throws, the catch
   * prints it, and the view keeps its previous text.
   */
  private void setupAgreementText(TextView textView) {
    try {
      String txt = getString(R.string.sign_agreement);
      SpannableString spanableInfo = new SpannableString(txt);
      spanableInfo.setSpan(new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          // Removes the default link underline; the colour comes from the ForegroundColorSpan
          // added below.
          ds.setUnderlineText(false);
        }

        @Override public void onClick(View view) {
          AppUtils.openWebPage(SplashActivity.this,
              AppUtils.getOnlineConfig("service_agreement_url"));
        }
      }, 9, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      spanableInfo.setSpan(new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setUnderlineText(false);
        }

        @Override public void onClick(View view) {
          AppUtils.openWebPage(SplashActivity.this,
              AppUtils.getOnlineConfig("privacy_treaty_url"));
        }
      }, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_AC1)), 9,
          18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_AC1)), 19,
          25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      textView.setText(spanableInfo);
      // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
      textView.setMovementMethod(LinkMovementMethod.getInstance());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores the owning app under the OwnerApp stats key. The value is "管理版" when the intent's
   * source extra equals it, and otherwise the app_name string from the mapapi module's resources.
   * The match works only when the extra was put as an equal String.
   */
  private void logAppSource() {
    if ("管理版".equals(getIntent().getSerializableExtra("source"))) {
      StatsReporter.put("OwnerApp", "管理版");
    } else {
      StatsReporter.put("OwnerApp", getString(com.solnorix.mapapi.R.string.app_name));
    }
  }

  /**
   * Chooses one of three routes. A saved login with a non-empty stored password re-logs in with
   * this activity as callback. A "管理版" launch carrying a username extra logs in with the password
   * extra wrapped as a "plain" credential. Anything else, including a "管理版" launch without a
   * username, opens LoginActivity.
   */
  private void routeAfterLaunch() {
    if (LoginManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(
        LoginManager.getInstance().getPassword())) {

      LoginManager.getInstance().login(this, this);
      return;
    } else {
      // management app source: log in with the given account info
      if ("管理版".equals(getIntent().getSerializableExtra("source"))) {
        if (getIntent().getStringExtra("username") != null) {
          LoginManager.Credential credential =
              new LoginManager.Credential("plain", getIntent().getStringExtra("password"));
          LoginManager.getInstance()
              .loginManually(this, getIntent().getStringExtra("username"), credential,
                  new HttpTaskCallback<Session>() {
                    @Override public void onError(ErrorCode errorCode, TaskResult.Status status,
                        Throwable cause) {
                      startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                      finish();
                    }

                    @Override public void onSucceed(Session session) {
                      ReportManager.getInstance()
                          .setUser(session.getUser().getId(), session.getUser().userName);
                      ReportManager.getInstance().setLoginStatus(1);
                      if (AppUtils.isDriverUser()) {
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        finish();
                      } else {
                        CompanyRelationModel.getInstance(CompanyRelationModel.class)
                            .queryCompanyRelation(SplashActivity.this,
                                session.user.domainId, session.user.id,
                                new ModelCallback<OrgRelation>() {
                                  @Override public void onSuccess(OrgRelation orgRelation) {
                                    // Clearing first means a rejected relation never leaves an
                                    // earlier OrgRelation in the stats data.
                                    StatsReporter.remove("OrgRelation");
                                    // Only relationType 1 or 3 is accepted; a null relation or any
                                    // other type rejects the account with a toast and returns to
                                    // login.
                                    if (orgRelation == null || (orgRelation.relationType != 1
                                        && orgRelation.relationType != 3)) {
                                      ToastManager.getPrimaryManager()
                                          .show(R.string.your_account_not_login);
                                      startActivity(
                                          new Intent(SplashActivity.this, LoginActivity.class));
                                      finish();
                                      return;
                                    } else {
                                      StatsReporter.put("OrgRelation", orgRelation);
                                      startActivity(
                                          new Intent(SplashActivity.this, HomeActivity.class));
                                      finish();
                                    }
                                  }

                                  @Override public void onFailure(ErrorCode errorCode) {
                                    startActivity(
                                        new Intent(SplashActivity.this, LoginActivity.class));
                                    finish();
                                  }
                                });
                      }
                    }
                  });
        } else {
          startActivity(new Intent(this, LoginActivity.class));
          finish();
        }
      } else {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
      }
    }
  }

  /**
   * Any failure of the saved-credential login falls back to the manual LoginActivity.
   */
  @Override
  public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable cause) {
    startActivity(new Intent(this, LoginActivity.class));
    finish();
  }

  @Override
  public void onSucceed(Session session) {
    // Driver users skip the company relation lookup and go directly to the sign-status check.
    if (AppUtils.isDriverUser()) {
      checkSignStatus();
    } else {
      CompanyRelationModel.getInstance(CompanyRelationModel.class)
          .queryCompanyRelation(SplashActivity.this, session.user.domainId,
              session.user.id, new ModelCallback<OrgRelation>() {
                @Override public void onSuccess(OrgRelation orgRelation) {
                  StatsReporter.remove("OrgRelation");
                  if (orgRelation == null
                      || (orgRelation.relationType != 1 && orgRelation.relationType != 3)) {
                    ToastManager.getPrimaryManager().show(R.string.your_account_not_login);
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                  } else {
                    StatsReporter.put("OrgRelation", orgRelation);
                    checkSignStatus();
                  }
                }

                @Override public void onFailure(ErrorCode errorCode) {
                  startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                  finish();
                }
              });
    }
    // 上传成功登录之后的信息到远程日志
    ReportManager.getInstance().setUser(session.getUser().getId(), session.getUser().userName);
    // These reporting calls run as soon as the relation query has been started, not after it
    // answers, so they also happen for a relation that is later rejected.
    ReportManager.getInstance().setLoginStatus(1);
  }

  private void syncTimeFromNetwork() {
    // Only this device model gets its clock set; the request runs off the main thread through
    // AsyncTaskUtils.
    if ("SQ27".equals(Build.MODEL)) {//该机器从网络获取时间对准
      AsyncTaskUtils.executeRunnableAsync(new Runnable() {
        @Override
        public void run() {
          URL url = null;//取得资源对象
          URLConnection connection = null;
          try {
            url = new URL("http://time-source.example");
            connection = url.openConnection();//生成连接对象
            // The 2000 ms limit covers only connecting; no read timeout is set.
            connection.setConnectTimeout(2000);
            connection.connect();//发出连接
            Calendar cal = Calendar.getInstance();
            // getDate reads the response's Date header as epoch milliseconds, or 0 when the header
            // is missing.
            long time = connection.getDate();//取得网站日期时间
            cal.setTimeInMillis(time);

            DeviceManager deviceManager = new DeviceManager();
            deviceManager.setCurrentTime(time);
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            // Only HTTP connections can be disconnected; this also runs after an exception, so the
            // connection is released either way.
            if (connection instanceof HttpURLConnection) {
              ((HttpURLConnection) connection).disconnect();
            }
          }
        }
      });
    }
  }

  /**
   * Sends an empty parameter map and branches on the returned string. "2" shows the sign panel and
   * leaves this activity waiting for a button. "3" opens HomeActivity with need_sign set to true.
   * Any other string, and any error, opens HomeActivity without the flag, so a failed check never
   * blocks entry.
   */
  private void checkSignStatus() {
    HashMap<String, Object> productData = new HashMap<>();
    new IsEntProtocolSignedTask(this) {

      @Override
      protected void onSucceed(String json) {
        super.onSucceed(json);
        if ("2".equals(json)) {//需要签名确认
          mFlSign.setVisibility(View.VISIBLE);
        } else if ("3".equals(json)) {//推迟签名
          Intent in = new Intent(mActivity, HomeActivity.class);
          in.putExtra("need_sign", true);
          startActivity(in);
          finish();
        } else {//已经签名或者无需签名
          startActivity(new Intent(mActivity, HomeActivity.class));
          finish();
        }
      }

      @Override
      protected boolean isShowProgressDialog() {
        return true;
      }

      @Override protected void onError() {
        super.onError();
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
      }
    }.execute(new TaskParams(productData));
  }

  /**
   * Called from btn_sign_ok. Success and failure both hide the panel and continue to HomeActivity,
   * so the sign result never keeps the user on this screen.
   */
  private void confirmSign() {
    HashMap<String, Object> productData = new HashMap<>();
    new SignEntProtocolTask(this) {

      @Override
      protected void onSucceed(Void json) {
        super.onSucceed(json);
        mFlSign.setVisibility(View.GONE);
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
      }

      @Override
      protected boolean isShowProgressDialog() {
        return true;
      }

      @Override protected void onError() {
        super.onError();
        mFlSign.setVisibility(View.GONE);
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
      }
    }.execute(new TaskParams(productData));
  }
}
