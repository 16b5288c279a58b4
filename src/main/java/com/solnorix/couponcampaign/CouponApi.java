package com.solnorix.couponcampaign;

import android.app.Activity;

import com.solnorix.couponcampaign.task.QueryAvailableCouponsTask;
import com.solnorix.couponcampaign.task.QueryCouponCampaignsTask;
import com.solnorix.couponcampaign.task.QueryCouponsTask;
import com.solnorix.couponcampaign.task.WinCouponTask;
import com.solnorix.couponcampaign.model.Coupon;
import com.solnorix.couponcampaign.model.CouponCampaign;
import com.solnorix.httptask.HttpTaskCallback;

import java.util.List;
import java.util.Map;

/**
 * Entry point for coupon requests. Each call builds a new task and delivers its result only
 * through the given callback.
 */
public class CouponApi {
    /**
     * Volatile so that a thread reading a non-null instance sees it fully constructed.
     */
    private static volatile CouponApi instance;

    public static CouponApi getInstance() {
        if (instance == null) {
            synchronized (CouponApi.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new CouponApi();
                }
            }
        }
        return instance;
    }

    /**
     * 领取优惠券。
     *
     * @param couponCampaignId 活动 id。
     * @param activity         上下文环境。
     * @param showProgress     是否显示领取进度对话框。
     * @param listener         回调函数。
     */
    public void winCoupon(int couponCampaignId, Activity activity, boolean showProgress,
                          HttpTaskCallback<Coupon> listener) {
        // Passing null lets the task build its own parameter map from its constructor arguments.
        new WinCouponTask(couponCampaignId, activity, showProgress, listener).execute(null);
    }

    /**
     * 查询可用优惠券。
     *
     * @param userScene  使用环境, 查询使用环境
     * @param priceInfo  使用端传递价格数组
     * @param productsId 产品id
     * @param priceRule  扩展信息
     * @param listener   回调函数。
     */
    public void queryAvailableCoupons(int userScene, Map<String, String> priceInfo, String productsId, String priceRule,
                                      HttpTaskCallback<List<Coupon>> listener) {
        new QueryAvailableCouponsTask(userScene, priceInfo, productsId, priceRule, listener).execute(null);
    }

    /**
     * 查询优惠券。
     *
     * @param useScene    使用环境
     * @param type        优惠劵类型
     * @param status      优惠劵状态
     * @param listener    回调函数。
     */
    public void queryCoupons(int useScene,int type,int status,HttpTaskCallback<List<Coupon>> listener){
        // Always sends pageCount 0 and preId 0. The empty product id means no picId parameter is
        // sent.
        new QueryCouponsTask(0,0,status,useScene,type,"",listener).execute(null);
    }

    /**
     * 查询优惠券领取活动。
     *
     * @param scene      类型
     * @param useScene   使用环境
     * @param listener   回调函数。
     */
    public void queryCampaigns(int scene, int useScene, HttpTaskCallback<List<CouponCampaign>> listener) {
        new QueryCouponCampaignsTask(scene, useScene, listener).execute(null);
    }
}
