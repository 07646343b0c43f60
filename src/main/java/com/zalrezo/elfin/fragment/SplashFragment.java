/*
 * Runs the launch screen: while a row of dots animates, it checks connectivity, reads the server
 * time, runs a two-stage version check, and then shows an ad before handing off to the next
 * screen. Control moves as a chain. Replies arrive as EventBus events or presenter view callbacks,
 * and each one posts a numbered message to mHandler, whose handleMessage starts the next request.
 * A passed check is cached in shared preferences as a server_time deadline, so a launch before
 * that deadline skips straight to the ad-switch check. Fields such as exposureArrs, clickArrs,
 * jumpUrl, lat, lon and externalIp are written by one callback and read by later handler steps,
 * while isSecondRequestFlag, isClickerFirst and checkedResultReq keep steps from repeating or
 * running out of order.
 */
package com.zalrezo.elfin.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.elfin.AppContext;
import com.zalrezo.elfin.R;
import com.zalrezo.elfin.activity.AdActivity;
import com.zalrezo.elfin.activity.ElfinFreeActivity;
import com.zalrezo.elfin.dialog.DialogManager;
import com.zalrezo.elfin.entity.Ad;
import com.zalrezo.elfin.entity.AdPassData;
import com.zalrezo.elfin.entity.GameSwitchBean;
import com.zalrezo.elfin.entity.MsgItem;
import com.zalrezo.elfin.entity.PrincessAdData;
import com.zalrezo.elfin.entity.TemplateStatus;
import com.zalrezo.elfin.mvp.managers.GetServerTimeManager;
import com.zalrezo.elfin.mvp.managers.IFLYAdCountStatistics;
import com.zalrezo.elfin.mvp.managers.IFLYAdSwitchManager;
import com.zalrezo.elfin.mvp.presenters.AdImagePresenter;
import com.zalrezo.elfin.mvp.presenters.BlackListPresenter;
import com.zalrezo.elfin.mvp.presenters.RecommendGamesPresenter;
import com.zalrezo.elfin.mvp.presenters.TemplatePresenter;
import com.zalrezo.elfin.mvp.presenters.opera.PrincessAdOpera;
import com.zalrezo.elfin.mvp.views.AdImageView;
import com.zalrezo.elfin.mvp.views.BlackListView;
import com.zalrezo.elfin.mvp.views.RecommendGamesView;
import com.zalrezo.elfin.mvp.views.TemplateView;
import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.services.PhoneStateService;
import com.zalrezo.elfin.services.SavePicService;
import com.zalrezo.elfin.util.AppDeviceUtils;
import com.zalrezo.elfin.util.IntentUtils;
import com.zalrezo.elfin.util.NetworkUtils;
import com.zalrezo.elfin.util.ToastUtils;
import com.zalrezo.mobileanjian.ipc.IpcService;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页
 * 处于不同时机，当验证有返回信息啊的时候，都会跳转到精灵首页
 */

public class SplashFragment extends BaseFragement implements
        TemplateView, AdImageView,RecommendGamesView,BlackListView {
    /**
     * Zero is used as the first list index, as the success code in event isSuccess fields, and as
     * the base from which APP_CLOSED, APP_USE_TIPS and APP_PASS are counted, giving them 1, 2 and
     * 3.
     */
    private static final int DEFAULT_VALUE = 0;
    /*********************
     * 总共请求的函数集合 (请求次数)
     */
    public static final int REQ_TOTAL_COUNT = 5;
    /*******************
     * "1"弹出提示并关闭软件
     * "2"弹出提示暂不升级
     * "3"直接进入
     ******************/
    private static final int APP_CLOSED = DEFAULT_VALUE+1;
    /**
     * Equals 2, the status for showing a notice and letting the user continue; APP_PASS, equal to
     * 3, continues with nothing to show.
     */
    private static final int APP_USE_TIPS = APP_CLOSED+1;
    private static final int APP_PASS = APP_USE_TIPS+1;
    /*************************
     * 图标自动循环切换的时间
     ************************/
    public static final int AD_SHOW_TIME = 1500; // 广告展示时间1.5s
    /**
     * Delay in milliseconds between steps of the dot animation in RunnableTask, so the highlight
     * moves ten times a second.
     */
    private static final int CYCLE_TIME_DOT = 100;
    /******************************
     * 消息类型
     *****************************/

    public static final int BACK_AD_REQ_MESSAGE = 12;

    /**
     * Handled by loading an ad through PrincessAdOpera with the current lat, lon and externalIp;
     * CheckedSwitchAdEvent chooses between this and BACK_AD_REQ_MESSAGE.
     */
    public static final int OTHERS_AD_REQ_MESSAGE = 13;

    /**
     * Starts the ad-switch check; it is sent once verification has passed or is still covered by
     * the stored deadline.
     */
    public static final int CHECKED_XUNFEI_REQ_MESSAGE = 14;
    /**
     * Sent from the Picasso success callback once the full-screen ad is drawn; it starts both the
     * count statistics request and the exposure report chain.
     */
    public static final int IFLY_REQ_COUNT_MESSAGE = 15;

    /************************
     * 展示图像的imageView的集合
     **********************/
    private List<ImageView> imageViewLists = new ArrayList<ImageView>();
    /**
     * Tick counter for RunnableTask; the highlighted dot is currentDotCounts modulo the number of
     * dots.
     */
    private int currentDotCounts = 0;
    /**
     * The first dot's drawable, reused by RunnableTask as the single blue image for whichever dot
     * is highlighted.
     */
    private GradientDrawable mBlueGradientDrawable;
    /**
     * The last dot's drawable, reused as the gray image for every other dot.
     */
    private GradientDrawable mGrayGradientDrawable;
    /**********************************
     * 圆点的行
     *********************************/
    private LinearLayout mLinearCircleDot;
    private static final String COLOR_GRAY = "#bababa";
    private static final String COLOR_BLUE = "#3c7ac5";
    private static final float CIRCLE_SIZE_VALUE = 8;
    private TemplatePresenter templatePresenter;
    /**
     * Notice text kept from a first verification response with status 2, so it can still be shown
     * after the second response.
     */
    private String remarkText;
    /**
     * Non-null while the dot animation is scheduled; cleared when the ad image replaces the splash
     * or the fragment is destroyed.
     */
    private RunnableTask mRunnableTask;
    /**
     * False while waiting for the template check result and true while waiting for the
     * single-package result; apkCheckedResult flips it on each call.
     */
    private boolean isSecondRequestFlag = false;
    private AdImagePresenter adImagePresenter;

    /**
     * Number of dots drawn by initDot and cycled by RunnableTask.
     */
    private static final int CIRCLE_TOTAL_COUNT = 6;

    private ImageView mImgAdFullScreen;
    private ImageView mImgBgLogo;
    private TextView mTvAdMark;
    public static final int STR_START_INTERCEPT = 2;
    /*****************************
     * 底部布局
     ***************************/
    private RelativeLayout mRlBottomLayout;
    private RecommendGamesPresenter recommendGamesPresenter;
    private BlackListPresenter blackListPresenter;
    /**
     * Filled from the loaded ad's impr list; each URL is reported in turn by the
     * ExposureAndClickEvent chain.
     */
    private List<String> exposureArrs; //广告曝光
    private List<String> clickArrs; //广告点击
    /**
     * Landing page opened in a browser after the last click report, but only if it starts with
     * http.
     */
    private String jumpUrl;

    /**
     * Together with AN_HOUR, sets the range of the random run time picked in setBlackListResult.
     */
    public static final int HALF_AN_HOUR = 30;
    public static final int AN_HOUR = 60;
    //获取外网的主机地址
    private static final String GET_IP = "http://1212.ip138.com/ic.asp";
    /**
     * Stays null until the ExternalIpEvent handler sets it.
     */
    private String externalIp;//获取外网的ip

    /**
     * Shared by the template and single-package retries in onErrorMsg, so the REQ_TOTAL_COUNT
     * limit applies to both together.
     */
    private int countReq = 0;//总共请求的次数

    /**
     * Server time in epoch milliseconds from the last GetServerTime event; apkCheckedResult adds
     * two hours to it and stores the result as the skip deadline.
     */
    private long saveServerTime = 0L;

    /**
     * Set by the first tap on the ad; it cancels the delayed fallback after exposure reporting and
     * makes onResume move on to the backend ad.
     */
    private boolean isClickerFirst = false;
    /**
     * Makes imgAdResult act only once, since BACK_AD_REQ_MESSAGE can be sent from several paths
     * during one launch.
     */
    private boolean checkedResultReq = false;

    /*************
     * 定位公共属性
     ************/
    private LocationManager locationManager;
    /**
     * Stays null when neither GPS nor network location is enabled, in which case no updates are
     * requested.
     */
    private String locationProvider;
    /**
     * Strings sent with the ad request; they stay "0" until a last known or updated location is
     * read.
     */
    private String lat = "0", lon = "0";



    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

	@Override
	public int getFragmentLayoutId() {
		return R.layout.fragment_splash;
	}

    /************************************
     * 10：模板验证，11：单体安装包验证
     */
    private Handler mHandler = new Handler() {
        // Dispatches each step of the launch chain on the main thread. Message 10 runs the
        // template check and 11 the single-package check, and both report back through
        // apkCheckedResult or onErrorMsg.
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            commonLog.e("handler发送消息：" + msg.what);
            switch (msg.what) {
                case 10: {
                    templatePresenter.singleApkOrTemplateChecked(SplashFragment.class.
                            getCanonicalName(), getActivity(), "GetTemplateManager");
                }
                break;
                case 11: {
                    templatePresenter.singleApkOrTemplateChecked(SplashFragment.class.
                            getCanonicalName(), getActivity(), "GetMonomerInstallationPackage");
                }
                break;
                case BACK_AD_REQ_MESSAGE:
                    // Type 1 with AdFragment as the tag; the answer comes back through
                    // imgAdResult.
                    adImagePresenter.adShow(getActivity(), 1, AdFragment.class.getCanonicalName());
                    break;
                case OTHERS_AD_REQ_MESSAGE:
                    PrincessAdOpera.loadAd(getActivity(),lat,lon,externalIp);
                    break;
                case CHECKED_XUNFEI_REQ_MESSAGE:
                    // The answer arrives as a CheckedSwitchAdEvent.
                    new IFLYAdSwitchManager().checkedSwitchAd(getActivity(),1);
                    break;
                case IFLY_REQ_COUNT_MESSAGE: //调用讯飞广告统计次数
                    IFLYAdCountStatistics.requestCountStatistics(getActivity(),2);
                    // With no exposure URLs, the chain is skipped and the backend ad is requested
                    // at once; otherwise the first URL is reported with 1 as the next index, and
                    // ExposureAndClickEvent continues from there.
                    if(exposureArrs.size()>0){
                        PrincessAdOpera.exposureAndClickPic(AppContext.getInstance(),
                                exposureArrs.get(DEFAULT_VALUE),"EXPOSURE",1);
                    } else {
                        //如果暴露字段没有，则进行下一步
                        mHandler.obtainMessage(BACK_AD_REQ_MESSAGE).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Presenters are created here, after the host activity exists, and the network check then
     * starts the whole launch chain.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean netFlag = NetworkUtils.isAvailable(getActivity());
        templatePresenter = new TemplatePresenter(this);
        adImagePresenter = new AdImagePresenter(this);
        recommendGamesPresenter = new RecommendGamesPresenter(this);
        blackListPresenter = new BlackListPresenter(this);
        isHasNetwork(netFlag);
    }

    /**
     * Registers for EventBus before any request is made in onActivityCreated, so no reply is
     * missed, and reads the location early so it is ready for the ad request.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);


        /******************
         * 定位
         ****************/
        locationManager = ((LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE));
        // Only enabled providers are listed; GPS is preferred over network.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }
        if (!TextUtils.isEmpty(locationProvider)) {
            // The cached fix gives coordinates right away; the listener below updates them later.
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                lat = location.getLatitude() + "";
                lon = location.getLongitude() + "";
            }
            // Updates come at most every 3000 ms and only after moving at least 1 m; they are
            // removed in onDestroy.
            locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
        }
    }

    /**
     * 判读是否有网络
     */
    private void isHasNetwork(boolean netFlag) {
        // Without a network, a non-cancelable dialog blocks the launch. Its retry button runs this
        // method again, and its settings button opens the roaming settings without retrying.
        if (!netFlag) {
            AlertDialog mAlertDialog = DialogManager.getInstance().showMessageDialog(getActivity(),
                    R.layout.dialog_network_inspection, R.style.Theme_Dialog);
            mAlertDialog.setCancelable(false);
            mAlertDialog.show();
            TextView mTvReset = mAlertDialog.findViewById(R.id.id_tv_reset);
            TextView mTvSetting = mAlertDialog.findViewById(R.id.id_tv_setting);
            mTvReset.setOnClickListener(new ResetNetworkListener(mAlertDialog));
            mTvSetting.setOnClickListener(new SettingNetworkListener());
        } else {
            //有网络
            //初始化获取获取服务器时间,验证是否需要进行验证
            initGetServerTime();
            //获取黑名单
            blackListPresenter.isSetBlackList(getActivity());
            //获取外网ip
            PrincessAdOpera.getExternalIp(getActivity(),GET_IP);
        }
    }


    /**
     * The reply arrives as a GetServerTime event, handled in the matching onMessageMainThread.
     */
    private void initGetServerTime() {
        //获取时间,和保存的历史时间做对比
        GetServerTimeManager serverTimeManager = new GetServerTimeManager();
        serverTimeManager.getServerTime(getActivity());
    }

    /*****************************
     * 根据消息类型进行跳转或请求
     ************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainThread(MsgItem msgItem) {
        // Codes from other components: 1006 goes straight to ElfinFreeActivity and finishes, 1007
        // restarts the template check, and 1009 jumps to the backend ad.
        switch (msgItem.getMsgType()) {
            case 1006:
                ElfinFreeActivity.toCallActivity(getActivity());
                getActivity().finish();
                break;
            case 1007:
                mHandler.obtainMessage(10).sendToTarget();
                break;
            case 1009:
                mHandler.obtainMessage(BACK_AD_REQ_MESSAGE).sendToTarget();
                break;
        }
    }


    /**
     * Chooses the ad source: the PrincessAdOpera ad only when the status is "1" and isShow is
     * true, otherwise the backend ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainThread(MsgItem.CheckedSwitchAdEvent event) {
        if (event.status.equals("1") && event.isShow) {
            mHandler.obtainMessage(OTHERS_AD_REQ_MESSAGE).sendToTarget();
        } else {
            mHandler.obtainMessage(BACK_AD_REQ_MESSAGE).sendToTarget();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainThread(MsgItem.ExternalIpEvent event){
        // isSuccess 0 means the IP was obtained; otherwise an empty string is sent with the ad
        // request.
        if(event.isSuccess == DEFAULT_VALUE ){
            externalIp = event.externalIp;
        } else {
            externalIp = "";
        }
    }

    /**
     * Reports exposure and click URLs one at a time, and event.index is the position of the next
     * URL, since each report is sent with its index plus one. With three exposure URLs, item 0 is
     * sent with 1, the reply sends item 1 with 2, then item 2 with 3, and the reply with index 3
     * ends the chain. Any isSuccess other than 0 or 1 stops the chain here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainThread(MsgItem.ExposureAndClickEvent event){
        if(event.isSuccess == DEFAULT_VALUE
                || event.isSuccess == DEFAULT_VALUE+1){
            if("EXPOSURE".equals(event.type)){
                if(exposureArrs.size()>event.index){
                    PrincessAdOpera.exposureAndClickPic(AppContext.getInstance(),
                            exposureArrs.get(event.index),"EXPOSURE",event.index+1);
                } else {
                    // Once all exposures are reported, the ad stays on screen for AD_SHOW_TIME
                    // (1500 ms) before moving on, unless a tap has already taken over.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isClickerFirst){
                                mHandler.obtainMessage(BACK_AD_REQ_MESSAGE).sendToTarget();
                            }
                        }
                    },AD_SHOW_TIME);
                }
            } else {
                //点击上报
                if(clickArrs.size()>event.index){
                    PrincessAdOpera.exposureAndClickPic(AppContext.getInstance(),
                            clickArrs.get(event.index),"CLICK",event.index+1);
                } else {
                    //如果还有跳转页面
                    if(!TextUtils.isEmpty(jumpUrl) && jumpUrl.startsWith("http")) {
                        // The browser opens in a new task; when the user comes back, onResume sees
                        // isClickerFirst and moves on to the backend ad.
                        Uri uri = Uri.parse(jumpUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    } else {
                        mHandler.obtainMessage(BACK_AD_REQ_MESSAGE).sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Handles the loaded PrincessAdOpera ad; a failed reply, an empty image URL or a load error
     * each fall back to the backend ad. It reads the first data entry and its first image, so a
     * reply with isSuccess 0 must hold at least one of each.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainThread(MsgItem.PrincessAdEvent event) {
        if (event.isSuccess == DEFAULT_VALUE) {
            final PrincessAdData princessAdData = event.princessAdData;
            String url = princessAdData.data.get(DEFAULT_VALUE).imgs.get(DEFAULT_VALUE).url;
            if (!TextUtils.isEmpty(url)) {
                //如果有url，执行
                Picasso.with(appContext).load(url).into(mImgAdFullScreen,new Callback() {
                    @Override
                    public void onSuccess() {
                        // Queued before the fields below are set, but the handler runs it only
                        // after this callback returns, so exposureArrs is set by then.
                        mHandler.obtainMessage(IFLY_REQ_COUNT_MESSAGE).sendToTarget();
                        //Picasso 已经完成渲染
                        exposureArrs = princessAdData.data.get(DEFAULT_VALUE).impr;
                        clickArrs = princessAdData.data.get(DEFAULT_VALUE).click;
                        jumpUrl = princessAdData.data.get(DEFAULT_VALUE).landing_url;
                        // Hides the splash logo, bottom bar and ad mark so only the ad shows, and
                        // makes the image tappable.
                        mImgBgLogo.setVisibility(View.GONE);
                        mRlBottomLayout.setVisibility(View.GONE);
                        mImgAdFullScreen.setOnClickListener(OnImageClick);
                        mTvAdMark.setVisibility(View.GONE);
                        // Stops the dot animation, since the dots are hidden under the ad.
                        if(mRunnableTask !=null) {
                            mHandler.removeCallbacks(mRunnableTask);
                            mRunnableTask = null;
                        }
                    }
                    @Override
                    public void onError() {
                        //Picasso 加载资源过程出现异常
                        commonLog.e("Picasso onError，开始加载后台配置的广告");
                        mHandler.obtainMessage(BACK_AD_REQ_MESSAGE).sendToTarget();
                    }
                });
            }  else {
                mHandler.obtainMessage(BACK_AD_REQ_MESSAGE).sendToTarget();
            }
        } else {
            mHandler.obtainMessage(BACK_AD_REQ_MESSAGE).sendToTarget();
        }
    }

    /**
     * Compares the server time with the stored deadline: at or past it, the template check runs;
     * before it, verification is skipped. For example, after a check at server time T, the
     * deadline is T plus 7200000 ms, so a launch at T plus one hour skips to the ad-switch check,
     * while one at T plus two hours verifies again. With no stored value, the default 0 always
     * leads to verification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainThread(MsgItem.GetServerTime serverTime) {
        try {
            JSONObject jsonObject = new JSONObject(serverTime.data);
            if (jsonObject.getString("Code").equals("0")) {
                String dataTime = jsonObject.getString("Data");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(dataTime);
                saveServerTime = date.getTime();
                long SaveTime = appContext.mSharePre.getLong("server_time", 0);
                commonLog.e("saverServerTime=" + saveServerTime + ",SaveTime=" + SaveTime);
                if (saveServerTime >= SaveTime) {
                    //请求加载APK的验证的接口
                    mHandler.obtainMessage(10).sendToTarget();
                } else {
                    //验证在两小时之内，不需要加载APK
                    commonLog.e("验证在两小时之内，开始加载讯飞");
                    mHandler.obtainMessage(SplashFragment.CHECKED_XUNFEI_REQ_MESSAGE).sendToTarget();
                }
            } else {
                // A nonzero Code, malformed JSON or an unparsable date each fall back to running
                // verification.
                mHandler.obtainMessage(10).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.obtainMessage(10).sendToTarget();
        } catch (ParseException e) {
            e.printStackTrace();
            mHandler.obtainMessage(10).sendToTarget();
        }
    }

    /**
     * Retry button of the no-network dialog: it dismisses the dialog and checks the network again,
     * which may show a new dialog.
     */
    private class ResetNetworkListener implements View.OnClickListener {
        private AlertDialog mAlertDialog;

        public ResetNetworkListener(AlertDialog alertDialog) {
            mAlertDialog = alertDialog;
        }

        @Override
        public void onClick(View v) {
            mAlertDialog.dismiss();
            isHasNetwork(NetworkUtils.isAvailable(getActivity()));
        }
    }

    /**
     * Only opens the settings screen; the dialog stays open so the user can retry after returning.
     */
    private class SettingNetworkListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        }
    }


    /**************************
     * @param resultCode 选择代表什么事件
     *                   1：版本到期的提示
     *                   2：暂不升级
     * @param remark     对话框上需要展示出来的提示信息
     */
    private void getDialogMessageByServer(int resultCode, String remark) {
        // Shows a non-cancelable notice with the server's text; its button decides between exiting
        // and continuing.
        AlertDialog mAlertDialog = DialogManager.getInstance().showMessageDialog(getActivity(),
                R.layout.dialog_version_inspection, R.style.Theme_Dialog);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
        TextView mTvMessage = (TextView) mAlertDialog.findViewById(R.id.id_tv_message);
        // Carriage-return line breaks are stripped; for code 1, an empty result shows the built-in
        // version_disable text instead.
        String text = remark.replace("\r\n", "");
        if (resultCode == 1 && TextUtils.isEmpty(text)) {
            mTvMessage.setText(getString(R.string.version_disable));
        } else {
            mTvMessage.setText(text);
        }
        TextView mTvIKnown = (TextView) mAlertDialog.findViewById(R.id.id_tv_known);
        mTvIKnown.setOnClickListener(new VersionKnownListener(mAlertDialog, resultCode));
    }

    /**
     * Button handler for the version notice: code 1 shuts the app down, and any other code
     * continues to the ad-switch check.
     */
    private class VersionKnownListener implements View.OnClickListener {
        private AlertDialog mAlertDialog;
        private int returnCode;

        public VersionKnownListener(AlertDialog alertDialog, int code) {
            mAlertDialog = alertDialog;
            returnCode = code;
        }

        @Override
        public void onClick(View v) {
            if (returnCode == APP_CLOSED) {
                mAlertDialog.dismiss();
                // Resets the stored deadline to 0, so the next launch verifies again instead of
                // skipping.
                appContext.mSharePre.edit().putLong("server_time",0L).commit();
                // Stops both background services before finishing the activity and ending the
                // process.
                getActivity().stopService(new Intent(getActivity(),PhoneStateService.class));
                getActivity().stopService(new Intent(getActivity(), IpcService.class));
                getActivity().finish();
                System.exit(0);
            } else {
                mHandler.obtainMessage(SplashFragment.CHECKED_XUNFEI_REQ_MESSAGE).sendToTarget();
                mAlertDialog.dismiss();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Binds the splash views, builds the dots, and starts the dot animation unless it is already
     * scheduled.
     */
    private void initView(View view) {
        mImgAdFullScreen = view.findViewById(R.id.iv_splash_ad_fullscreen);
        mTvAdMark = view.findViewById(R.id.tv_splash_ad_mark);
        mImgBgLogo = view.findViewById(R.id.iv_splash_bg_logo);
        mRlBottomLayout = view.findViewById(R.id.rl_splash_bottom_layout);
        mLinearCircleDot = view.findViewById(R.id.id_ll_dot);
        initDot();
        //加载切换动画的
            if (mRunnableTask == null) {
                mRunnableTask = new RunnableTask();
                mRunnableTask.start();
            }
    }

    /*********************
     * 初始化圆点图标的样式
     ***********************/
    private void initDot() {
        //首先清除再添进去
        mLinearCircleDot.removeAllViews();
        // Views are removed and the list is cleared first, so a repeated call still leaves exactly
        // CIRCLE_TOTAL_COUNT dots.
        imageViewLists.clear();
        for (int i = DEFAULT_VALUE; i < CIRCLE_TOTAL_COUNT; i++) {
            ImageView imageView = new ImageView(getActivity());
            GradientDrawable dotDrawable = new GradientDrawable();
            dotDrawable.setShape(GradientDrawable.OVAL);
            // Size and corner radius both use CIRCLE_SIZE_VALUE (8 dp) converted to pixels.
            dotDrawable.setCornerRadius(AppDeviceUtils.getDipToPx(getActivity(), CIRCLE_SIZE_VALUE));
            dotDrawable.setSize(AppDeviceUtils.getDipToPx(getActivity(), CIRCLE_SIZE_VALUE),
                    AppDeviceUtils.getDipToPx(getActivity(), CIRCLE_SIZE_VALUE));
            // Only the first dot's drawable (blue) and the last dot's drawable (gray) are kept;
            // RunnableTask then reuses these two for all dots.
            if (i == DEFAULT_VALUE) {
                dotDrawable.setColor(Color.parseColor(COLOR_BLUE));
                mBlueGradientDrawable = dotDrawable;
            } else {
                dotDrawable.setColor(Color.parseColor(COLOR_GRAY));
                if (i == (CIRCLE_TOTAL_COUNT - 1)) {
                    mGrayGradientDrawable = dotDrawable;
                }
            }
            imageView.setImageDrawable(dotDrawable);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A right margin of the same 8 dp spaces the dots apart.
            mParams.setMargins(0, 0, AppDeviceUtils.getDipToPx(getActivity(), CIRCLE_SIZE_VALUE), 0);
            mLinearCircleDot.addView(imageView, mParams);
            imageViewLists.add(imageView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending statistics, network requests and handler messages are cancelled so nothing
        // runs after the fragment is gone.
        IFLYAdCountStatistics.cancelReqCountStatistics();
        if (mRunnableTask != null) {
            mHandler.removeCallbacks(mRunnableTask);
            mRunnableTask = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        VolleyManager.cancelAllReq();

        /*************
         * 取消注册
         *************/
        locationManager.removeUpdates(locationListener);
    }


    /**
     * Receives both verification results in turn. The template result sets isSecondRequestFlag
     * and, for status 2 or 3, sends the single-package check. The second result clears the flag,
     * stores a deadline two hours past the server time, and then chooses between exiting, a
     * notice, or the ad-switch check. A null result returns without changing the flag.
     */
    @Override
    public void apkCheckedResult(TemplateStatus templateStatus) {
        if (templateStatus == null) {
            return;
        }
        /*********************
         * 第一次请求验证接口
         */
        if (!isSecondRequestFlag) {
            // The flag is set before the status is checked, so a result with an empty status still
            // makes the next result count as the second one.
            isSecondRequestFlag = true;
            String status = templateStatus.status;
            if (TextUtils.isEmpty(status)) {
                return;
            }
            switch (Integer.parseInt(status)) {
                case APP_CLOSED:
                    commonLog.e("文本提示：" + templateStatus.remark);
                    getDialogMessageByServer(1, templateStatus.remark);
                    break;
                // Falls through into APP_PASS after keeping the remark, so status 2 also sends the
                // single-package check.
                case APP_USE_TIPS:
                    //暂不升级
                    remarkText = templateStatus.remark;
                case APP_PASS:
                    //请求单体安装包的验证接口
                    mHandler.obtainMessage(11).sendToTarget();
                    break;
                default:
                    break;
            }
            /**********************
             * 第二次请求验证接口
             */
        } else {
            isSecondRequestFlag = false;
            String status = templateStatus.status;
            if (TextUtils.isEmpty(status)) {
                return;
            }
            //两小时之内不再验证
            appContext.mSharePre.edit().putLong("server_time",saveServerTime+7200000L).commit();
            commonLog.e("serverSaveTime="+saveServerTime);
            // The deadline is stored before the status is read, so even a status 1 result sets it,
            // though the close button then resets it to 0.
            switch (Integer.parseInt(status)) {
                case APP_CLOSED:
                    // 关闭软件，并弹出请提示
                    getDialogMessageByServer(1, templateStatus.remark);
                    break;
                case APP_USE_TIPS:
                    // 弹出提示并展示精灵首页
                    String secondRemark = templateStatus.remark;
                    // The first response's remark wins over the second; if both are empty, no
                    // notice is shown and no further message is sent from here.
                    if (!TextUtils.isEmpty(remarkText)) {
                        getDialogMessageByServer(2, remarkText);
                    } else if (!TextUtils.isEmpty(secondRemark)) {
                        getDialogMessageByServer(2, secondRemark);
                    }
                    break;
                case APP_PASS:
                    // A remark kept from the first response still shows a continue notice, whose
                    // button then sends the ad-switch check.
                    if (!TextUtils.isEmpty(remarkText)) {
                        getDialogMessageByServer(2, remarkText);
                    } else {
                        commonLog.e("验证界面加载完");
                        // 直接展示
                        mHandler.obtainMessage(CHECKED_XUNFEI_REQ_MESSAGE).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Errors from the game-switch request go straight to ElfinFreeActivity. Other errors are
     * retried when the message starts with 10 or 11, matching the handler codes of the two checks,
     * while countReq is at most REQ_TOTAL_COUNT; the two-character prefix is then replaced by the
     * req_count_template text. For example, a first failure reading "10..." resends message 10 and
     * shows the template text for 1 followed by the rest, while a sixth failure only shows the raw
     * message.
     */
    @Override
    public void onErrorMsg(String message,String authority) {
        if("GetFreeElfGameRecommended_New".equals(authority)){
            ElfinFreeActivity.toCallActivity(getActivity());
            getActivity().finish();
        }else {
            countReq++;
            commonLog.e("请求失败" + countReq + ",message" + message);
            //使用isAdd进行缓解没有加载完函数，因为活动已经销毁或没有加载完
            if (isAdded()) {
                // Retries only while the fragment is attached, since getString and the later steps
                // need it.
                if (message.startsWith("10") && countReq <= REQ_TOTAL_COUNT) {
                    mHandler.obtainMessage(10).sendToTarget();
                    message = String.format(getString(R.string.req_count_template), countReq) + message.substring(2);
                    commonLog.e("network onErrorMsg,吐司信息：" + message);
                } else if (message.startsWith("11") && countReq <= REQ_TOTAL_COUNT) {
                    mHandler.obtainMessage(11).sendToTarget();
                    message = String.format(getString(R.string.req_count_template), countReq) + message.substring(2);
                }
            }
            ToastUtils.showToastLong(getActivity(), message);
        }

    }

    /**
     * Moves the blue highlight one dot every CYCLE_TIME_DOT ms and reschedules itself; start
     * removes any pending copy first, so only one is queued.
     */
    private class RunnableTask implements Runnable {
        public void start() {
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, CYCLE_TIME_DOT);
        }

        @Override
        public void run() {
            currentDotCounts++;
            for (int i = 0; i < imageViewLists.size(); i++) {
                // With six dots, the first tick highlights dot 1, the sixth highlights dot 0, and
                // so on around.
                if (i == (currentDotCounts % imageViewLists.size())) {
                    imageViewLists.get(i).setImageDrawable(mBlueGradientDrawable);
                } else {
                    imageViewLists.get(i).setImageDrawable(mGrayGradientDrawable);
                }
            }
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, CYCLE_TIME_DOT);
        }
    }

    /**
     * Acts once per launch through checkedResultReq. When the stored ad_is_first flag is false,
     * AdActivity shows the ad and this activity finishes; otherwise SavePicService downloads the
     * image, its link and id are saved, and the flow goes to the game-switch check. A null or
     * empty ad also goes to the game-switch check.
     */
    @Override
    public void imgAdResult(Ad ad) {
        commonLog.e("imgAdResult,ad=" + ad);
        if (!checkedResultReq && ad != null && ad.Data.size() > DEFAULT_VALUE) {
            checkedResultReq = true;
            Ad.DataBean dataBean = ad.Data.get(SplashFragment.DEFAULT_VALUE);
            AdPassData adPassData = new AdPassData();
            adPassData.adImgUrl = dataBean.Url;
            adPassData.adDataId = dataBean.Id;
            adPassData.adJumpLink = dataBean.Link;
            boolean isFirst = appContext.mSharePre.getBoolean("ad_is_first", true);
            commonLog.e("isFirst:是否进入广告页面" + isFirst);
            if (!isFirst) {
                    Intent intent = new Intent(getActivity(), AdActivity.class);
                    intent.putExtra(AdActivity.class.getCanonicalName(), adPassData);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);

                    if (getActivity() != null) {
                        getActivity().finish();
                    }
            } else {
                commonLog.e("广告图片的加载url：" + dataBean.Url);
                Intent intent = new Intent(appContext, SavePicService.class);
                intent.putExtra(SavePicService.class.getCanonicalName(), dataBean.Url);
                appContext.startService(intent);
                // Both ad_new_id and ad_old_id get the same id here.
                SharedPreferences.Editor editor = appContext.mSharePre.edit();
                editor.putString("new_jump_link", adPassData.adJumpLink);
                editor.putString("ad_new_id", adPassData.adDataId);
                editor.putString("ad_old_id", adPassData.adDataId);
                editor.putBoolean("is_touch_clicker", true);
                editor.apply();
                    recommendGamesPresenter.gameJumpSwitch(getActivity());
            }
        } else if(!checkedResultReq){
            checkedResultReq = true;
            recommendGamesPresenter.gameJumpSwitch(getActivity());
        }
    }

    /**
     * Opens the recommended web game only when its Type is "2" and its Path differs from the
     * stored recommend_games_link; any other case, including a null result, opens
     * ElfinFreeActivity. The activity is then finished if it is still attached.
     */
    @Override
    public void gamesSwitch(GameSwitchBean gameSwitchBean) {
        if (gameSwitchBean != null && gameSwitchBean.Data != null) {
            String recommendGamesLink = appContext.mSharePre.getString("recommend_games_link","");
            commonLog.e("recommendGamesLink:"+recommendGamesLink);
            if (!gameSwitchBean.Data.Path.equals(recommendGamesLink) &&
                    "2".equals(gameSwitchBean.Data.Type)) {
                IntentUtils.toCallWebGamesActivity(appContext, gameSwitchBean.Data.Name, gameSwitchBean.Data.Path);
                appContext.mSharePre.edit().putBoolean("default_entry_games",true).apply();
            } else {
                ElfinFreeActivity.toCallActivity(getContext());
            }
        } else {
            ElfinFreeActivity.toCallActivity(getContext());
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Any non-empty blacklist result sets runTime to a random whole number from 30 to 89, since
     * Math.random() is below 1 and the cast truncates.
     */
    @Override
    public void setBlackListResult(String result) {
        if(!TextUtils.isEmpty(result)){
            //随机30~90分钟运行
            appContext.runTime = (int)(Math.random()*AN_HOUR + HALF_AN_HOUR);
            Logger.e("运行时间："+appContext.runTime);
        }

    }




    /*************************************
     * 点击逻辑：
     * 广告图只响应第一次点击
     *************************************/
    private View.OnClickListener OnImageClick = new View.OnClickListener() {
        // Only the first tap counts; later taps do nothing.
        @Override
        public void onClick(View v) {
            if(!isClickerFirst){
                isClickerFirst = true;
                // With no click URLs, there is nothing to report, so the flow moves straight to
                // the backend ad.
                if(clickArrs.size()>DEFAULT_VALUE){
                    PrincessAdOpera.exposureAndClickPic(getActivity(),clickArrs.get(DEFAULT_VALUE),
                            "CLICK",1);
                } else {
                    mHandler.obtainMessage(BACK_AD_REQ_MESSAGE).sendToTarget();
                }
            }
        }
    };

    /**
     * After a tap on the ad, returning to this screen, for example from the landing page, moves on
     * to the backend ad; checkedResultReq keeps a repeated result from being handled twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isClickerFirst){
            mHandler.obtainMessage(BACK_AD_REQ_MESSAGE).sendToTarget();
        }
    }

    /*******************
     * 获取广告卡片的定位信息
     *******************/
    LocationListener locationListener = new LocationListener() {
        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle arg2) {

        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {

        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {

        }

        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            // Keeps lat and lon current for the next ad request; values already sent are not
            // changed.
            if (location != null) {
                lat = location.getLatitude() + "";
                lon = location.getLongitude() + "";
            }
        }
    };
}
