/*
 * Feeds a ViewPager one page per PageData entry, taking each page's title and view from that
 * entry. The view itself serves as the page key, so isViewFromObject compares by identity and
 * destroyItem simply removes it from the container.
 */
package app.free.`fun`.lucky.game.sdk.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.fragment.RankingFragment

class RankingPagerAdapter(
    private val mActivity: MainPageV4Activity,
    private val mPageList: ArrayList<RankingFragment.PageData>
) : PagerAdapter() {


    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return obj === view
    }

    override fun getCount(): Int {
        return mPageList.size
    }

    override fun getPageTitle(position: Int): String? {
        return mPageList[position].getTitle(mActivity)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The !! throws NullPointerException if the entry returns no view.
        val view = mPageList[position].getView()!!
        container.addView(view)
        return view
    }
}
