/*
 * Loads a paged, pull-to-refresh list of games through AbnormalGamePresenter, shows only entries
 * whose IsShow is "1", and opens a detail screen when one is tapped. The presenter reports back
 * through the FindBasicInf callbacks for three modes: first load (FIRST), pull-down refresh
 * (REPEAT) and next page (MORE). First and repeat results swap the base class's loading, empty and
 * failed views, while next-page results only change the list footer. Separately, EventBus events
 * on the main thread track the single GameDownloadView and GameInfo pair last handed over by a
 * PopDownloadDialogEvent, starting its download or updating its button after an install or
 * removal. The presenter is created in initDataAfterView, and every refresh, retry and onDestroy
 * call goes through it.
 */
package com.zalrezo.elfin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.zalrezo.elfin.R;
import com.zalrezo.elfin.adpter.AbnormalGameAdapter;
import com.zalrezo.elfin.customview.GameDownloadView;
import com.zalrezo.elfin.customview.loadstate.LoadstatueViewFactory;
import com.zalrezo.elfin.customview.loadwidget.swiperefresh.FindSwipeRefreshLayout;
import com.zalrezo.elfin.download.DownloadCountOpera;
import com.zalrezo.elfin.entity.AbNormalGameEvent;
import com.zalrezo.elfin.entity.ActionBarOperaEnum;
import com.zalrezo.elfin.entity.Game;
import com.zalrezo.elfin.entity.GameInfo;
import com.zalrezo.elfin.fragment.content.BasicLoadStateHttpFragment;
import com.zalrezo.elfin.inf.RightBtnOpera;
import com.zalrezo.elfin.mvp.presenters.AbnormalGamePresenter;
import com.zalrezo.elfin.mvp.views.loadstate.FindBasicInf;
import com.zalrezo.elfin.mvp.views.loadstate.IListViewLoadCallBack;
import com.zalrezo.elfin.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AbnormalGameListFragment extends BasicLoadStateHttpFragment implements RightBtnOpera, FindBasicInf {
    private AbnormalGameAdapter mAdapter;
    protected FindSwipeRefreshLayout findSwipeRefreshLayout;
    /**
     * Set only by a PopDownloadDialogEvent, together with gameInfo, and null until the first such
     * event, so the install and remove handlers return early until then.
     */
    private GameDownloadView gameDownloadView;
    private GameInfo gameInfo;

    private AbnormalGamePresenter abnormalGamePresenter;


    public static AbnormalGameListFragment getInstance() {
        return new AbnormalGameListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy make events arrive for the fragment's
        // whole lifetime, even while its view is not shown.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainThread(AbNormalGameEvent.InstallAppSuccessEvent event) {
        if (gameInfo == null)
            return;
        // The event's package name carries a "package:" prefix, so the prefix is added before
        // comparing; for example, PackageName "com.a.b" matches only "package:com.a.b".
        if (("package:" + gameInfo.PackageName).equals(event.getPackageName()))
            if (gameDownloadView != null) {
                // After the tracked game is installed, its button is reset to show the open-app
                // label.
                gameDownloadView.showUnDownload(R.string.open_app);
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainThread(AbNormalGameEvent.RemoveAppSuccessEvent event) {
        if (gameInfo == null)
            return;
        if (("package:" + gameInfo.PackageName).equals(event.getPackageName()))
            if (gameDownloadView != null) {
                gameDownloadView.removeAppUpdateView(gameInfo.PackageName);
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageMainThread(AbNormalGameEvent.PopDownloadDialogEvent event) {
        // Both fields are overwritten before the null check, so later install, remove and
        // START_DOWNLOAD handling always refers to the newest dialog, even one without a URL.
        gameDownloadView = event.getGameDownloadView();
        gameInfo = event.getGameInfo();
        if (event.getDownloadUrl() == null || gameDownloadView == null)
            return;
        // A download starts only when the event's URL equals the stored game's DownLoadUrl, so a
        // stale or mismatched request is ignored.
        if (event.getDownloadUrl().equals(gameInfo.DownLoadUrl))
            gameDownloadView.startDownload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the presenter's outstanding network callbacks so that none of them reach this
        // fragment after it is destroyed.
        abnormalGamePresenter.StopNetCallBack();
    }


    @Override
    public void rightBtnOpera(ActionBarOperaEnum type, Object param) {
        switch (type) {
            case START_DOWNLOAD:
                // For START_DOWNLOAD the param must be the download URL as a String; it is matched
                // against the game tracked from the last PopDownloadDialogEvent.
                String url = (String)param;
                if (gameDownloadView != null)
                    if (url.equals(gameInfo.DownLoadUrl))
                        gameDownloadView.startDownload();
                break;
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abgames_list, container, false);
        findSwipeRefreshLayout = view.findViewById(R.id.comm_swipe_refresh_ly);
        // The layout is initialised here so that initListener can attach the footer and refresh
        // listeners to it.
        findSwipeRefreshLayout.init();
        return view;
    }

    @Override
    public void initDataAfterView() {
        DownloadCountOpera.requestEntranceGameCount(getActivity());
        abnormalGamePresenter = new AbnormalGamePresenter(this,getActivity(),this);
        // The first load reports through the firstLoadData* callbacks, which choose between the
        // content, empty and failed views.
        abnormalGamePresenter.firstLoadData(AbnormalGamePresenter.FIRST);
    }


    @Override
    public void initListener() {
        // Scrolling to the footer requests the next page (MORE), and pulling down reloads from the
        // start (REPEAT).
        findSwipeRefreshLayout.setUpAndDownRefresh(new IListViewLoadCallBack() {
            @Override
            public void loadNextPage() {
                loadDataNextPage();
            }
        }, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRepeatRefresh();
            }
        });
    }

    @Override
    public View getContentView() {
        // The base class swaps this view against the loading, empty, failed and no-network views.
        return findSwipeRefreshLayout;
    }


    protected void loadDataNextPage() {
        abnormalGamePresenter.loadData(AbnormalGamePresenter.MORE);
    }

    protected void onRepeatRefresh() {
        abnormalGamePresenter.repeatLoadData(AbnormalGamePresenter.REPEAT);
    }

    protected void firstLoadData() {

        abnormalGamePresenter.firstLoadData(AbnormalGamePresenter.FIRST);
    }


    @Override
    public void firstLoadDataSuccess(Object object) {
        // Scroll-loading is switched back on because loadDataSuccessAndLast may have switched it
        // off on an earlier last page.
        findSwipeRefreshLayout.getListView().setScrollLoad(true);
        onLoadSuccess();
        setAdapterData((Game) object);
    }



    @Override
    public void firstLoadDataSuccessAndEmpty() {
        onLoadEmpty();
    }

    @Override
    public void firstLoadDataError(VolleyError error) {
        onLoadFailed();
    }

    @Override
    public void repeatLoadDataSuccess(Object object) {
        findSwipeRefreshLayout.getListView().setScrollLoad(true);
        setAdapterData((Game) object);
    }

    /**
     * Builds a fresh filtered list on each call; for example, entries with IsShow "1", "0" and "1"
     * give two rows. The first call creates the adapter, and later calls replace its data.
     */
    private void setAdapterData(Game object) {
        final List<GameInfo> gameInfoList = new ArrayList<>();
        // only entries flagged as visible are listed
        for (GameInfo gameInfo : object.Data)
            if ("1".equals(gameInfo.IsShow))
                gameInfoList.add(gameInfo);
        if (mAdapter == null) {
            mAdapter = new AbnormalGameAdapter(getActivity(), gameInfoList);
            findSwipeRefreshLayout.setAdapter(mAdapter);
            findSwipeRefreshLayout.getListView().setDivider(null);
        } else {
            mAdapter.notifyDataSetChanged(gameInfoList);
        }
        // The click listener is replaced on every call, so tap positions index into the list built
        // by this call.
        findSwipeRefreshLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentUtils.toAbGamesDetailsActivity(getActivity(), gameInfoList.get(position));
            }
        });
    }

    @Override
    public void repeatLoadDataSuccessAndEmpty() {
        onLoadEmpty();
    }

    @Override
    public void repeatLoadDataError(VolleyError error) {
        onLoadFailed();
    }

    @Override
    public void moreLoadDataSuccess(Object object) {
        // The footer is returned to its normal state before any new rows are appended.
        findSwipeRefreshLayout.getListView().onLoadSuccess();
        Game gameobj = (Game) object;
        List<GameInfo> gameInfoList = new ArrayList<>();
        // A null or empty page leaves the adapter unchanged; otherwise only the visible entries
        // are appended.
        if (gameobj != null && gameobj.Data.size() > 0) {
            for (GameInfo gameInfo : gameobj.Data)
                if ("1".equals(gameInfo.IsShow))
                    gameInfoList.add(gameInfo);
            mAdapter.addBatchDataNotifyDataSetChanged(gameInfoList);
        }
    }

    @Override
    public void moreLoadDataSuccessAndEmpty() {
        findSwipeRefreshLayout.getListView().onLoadEmpty();
    }

    @Override
    public void moreLoadDataError(VolleyError error) {
        findSwipeRefreshLayout.getListView().onLoadFailed();
    }

    @Override
    public void loadDataSuccessAndLast() {
        // On the last page, scroll-loading is disabled and the footer removed; only a later first
        // or repeat success turns scroll-loading back on.
        findSwipeRefreshLayout.getListView().setScrollLoad(false);
        findSwipeRefreshLayout.getListView().removeFooterView();
    }

    @Override
    public void loadDataButNotNetwork() {
    }

    @Override
    public void showLoading() {
        // Posting the call defers it to the view's message queue, so the refresh state is applied
        // once the view is attached.
        findSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                findSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void hideLoading() {
        findSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                findSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public View getLoadingView() {
        // The load-state views are built with the application context on top of the base class's
        // mContentView.
        return LoadstatueViewFactory.getLoadingView(getActivity().getApplicationContext(), mContentView);
    }

    @Override
    public View getLoadFailedView() {
        // The failed, empty and no-network views all retry by running the first load again in
        // FIRST mode.
        return LoadstatueViewFactory.getLoadFailed(getActivity().getApplicationContext(), mContentView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoadData();
            }
        });
    }

    @Override
    public View getEmptyView() {
        return LoadstatueViewFactory.getLoadEmpty(getActivity().getApplicationContext(), mContentView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoadData();
            }
        });
    }

    @Override
    public View getNotNetworkView() {
        return LoadstatueViewFactory.getLoadNotNetwork(getActivity().getApplicationContext(), mContentView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoadData();
            }
        });
    }
}
