/*
 * Builds two leaderboard pages in onCreateView, for ranking classes 0 and 1. Each is a PageData
 * that owns its own RecyclerView and RankingRecyclerviewAdapter, and the list goes to a
 * RankingPagerAdapter on the ViewPager. updateRanking posts one request per page, and each
 * callback updates only its own page's adapter. The host activity must be a MainPageV4Activity,
 * since it is cast to one and supplies the Retrofit instance.
 */
package app.free.fun.lucky.game.sdk.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.adapter.RankingPagerAdapter;
import app.free.fun.lucky.game.sdk.adapter.RankingRecyclerviewAdapter;
import app.free.fun.lucky.game.sdk.control.ServiceUrl;
import app.free.fun.lucky.game.sdk.result.RankingResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The ranking tab: one page per ranking class, each listing the game server's leaderboard of that
 * class, fetched again each time the tab is shown.
 */
public class RankingFragment extends Fragment {
    private static final String TAG = "RankingFragment";

    private MainPageV4Activity mActivity;
    private final ArrayList<PageData> mPageList = new ArrayList<>();

    interface Service {
        @FormUrlEncoded
        @POST(ServiceUrl.GET_LEADERBOARD_CASUAL)
        Call<RankingResult> getResult(@Field("type") int type);
    }

    /** One page of the pager: its ranking class, title and list. */
    public static class PageData {
        /**
         * The class is passed to every adapter call and is posted as the type field.
         */
        private final int mRankingClass;
        private final int mTitleRes;
        private final RecyclerView mRecyclerView;
        private final RankingRecyclerviewAdapter mAdapter;

        PageData(MainPageV4Activity activity, int rankingClass, int titleRes) {
            mRankingClass = rankingClass;
            mTitleRes = titleRes;
            mAdapter = new RankingRecyclerviewAdapter(activity);
            mAdapter.changeList(rankingClass);
            // The page's view is a RecyclerView created in code rather than inflated, and getView
            // returns it as the whole page.
            mRecyclerView = new RecyclerView(activity);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            mRecyclerView.setAdapter(mAdapter);
        }

        public String getTitle(MainPageV4Activity activity) {
            return activity.getString(mTitleRes);
        }

        public View getView() {
            return mRecyclerView;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MainPageV4Activity) getActivity();
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);
        // onCreateView can run again for the same fragment when its view is recreated, and
        // mPageList outlives the view. Clearing it first keeps duplicate pages from piling up.
        mPageList.clear();
        mPageList.add(new PageData(mActivity, 0, R.string.ranking_title_original));
        mPageList.add(new PageData(mActivity, 1, R.string.ranking_title_combat));
        ((ViewPager) view.findViewById(R.id.vp_ranking)).setAdapter(new RankingPagerAdapter(mActivity, mPageList));
        // onHiddenChanged is not called for the first display, so the first fetch happens here.
        updateRanking();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only for show and hide transactions, and each reshow fetches both
        // leaderboards again.
        if (!hidden) {
            updateRanking();
        }
    }

    /**
     * Relies on mActivity having been set in onCreateView. On Android, Retrofit delivers these
     * callbacks on the main thread by default, so the adapters are updated on the UI thread.
     */
    private void updateRanking() {
        Service service = mActivity.getRetrofit().create(Service.class);
        for (final PageData page : mPageList) {
            // Each callback captures its own final page, so replies arriving in either order
            // update the right list.
            service.getResult(page.mRankingClass).enqueue(new Callback<RankingResult>() {
                @Override
                public void onResponse(Call<RankingResult> call, Response<RankingResult> response) {
                    RankingResult result = response.body();
                    // Retrofit gives a null body for a non-2xx response. So an HTTP error and a
                    // non-SUCCESS status both take the error path, for this class only.
                    if (result == null || !"SUCCESS".equals(result.getStatus())) {
                        page.mAdapter.notifyServerError(page.mRankingClass);
                        return;
                    }
                    page.mAdapter.updateListFromServer(page.mRankingClass, result.getLeaders());
                    page.mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<RankingResult> call, Throwable t) {
                    Log.d(TAG, "ranking " + page.mRankingClass + " failed: " + t.getMessage());
                    page.mAdapter.notifyServerError(page.mRankingClass);
                }
            });
        }
    }
}
