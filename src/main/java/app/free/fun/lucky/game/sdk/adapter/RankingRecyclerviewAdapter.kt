/*
 * Shows one of four ranking lists in a RecyclerView, chosen by mRankingClass (0 to 3), followed by
 * one trailing hint row. Lists arrive through updateListFromServer, and changeList switches the
 * shown one; neither redraws on its own. Player rows use a winner layout with a trophy image for
 * ranks 1 to 3 and a normal layout with a rank number otherwise, and both bind score and nickname.
 * Server errors are recorded per class and refresh only the trailing row.
 */
package app.free.`fun`.lucky.game.sdk.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import app.free.`fun`.lucky.game.R
import app.free.`fun`.lucky.game.sdk.MainPageV4Activity
import app.free.`fun`.lucky.game.sdk.result.RankingResult

import com.squareup.picasso.Picasso

class RankingRecyclerviewAdapter(
    private val mActivity: MainPageV4Activity
) : RecyclerView.Adapter<RankingRecyclerviewAdapter.ViewHolder>() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(mActivity)
    /**
     * Selects which list backs every count and lookup; any value outside 0 to 3 makes getItemCount
     * and getPlayer throw.
     */
    private var mRankingClass = 0
    private var mRankingClass1List: ArrayList<RankingResult.Player> = ArrayList()
    private var mRankingClass2List: ArrayList<RankingResult.Player> = ArrayList()
    private var mRankingClass3List: ArrayList<RankingResult.Player> = ArrayList()
    private var mRankingClass4List: ArrayList<RankingResult.Player> = ArrayList()
    /**
     * Server states start at 0 (STATE_SERVER_DISCONNECTED). getServerState reads
     * mServerStateCombat only for class 1; classes 0, 2 and 3 all read mServerStateOriginal.
     */
    private var mServerStateOriginal = 0
    private var mServerStateCombat = 0
    override fun getItemCount(): Int {
        val count: Int = when (mRankingClass) {
            0 -> mRankingClass1List.size
            1 -> mRankingClass2List.size
            2 -> mRankingClass3List.size
            3 -> mRankingClass4List.size
            else -> throw Exception("RankingClass = $mRankingClass, getItemCount error")
        }
        // Example: 5 players give 6 items, positions 0 to 4 for players and 5 for the hint row; an
        // empty list still gives 1.
        return count + 1 // "+1" for hint & server state
    }

    override fun getItemViewType(position: Int): Int {
        // The last position has no player, so it must be tested before getPlayer, which would
        // index past the end of the list.
        return if (position == itemCount - 1) {
            TYPE_BLANK
        } else {
            val rank = getPlayer(position).rank
            // The type follows the server rank, not the position: a player at position 0 with rank
            // 4 gets the normal layout.
            if (1 <= rank && 3 >= rank) TYPE_WINNER else TYPE_NORMAL
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_WINNER -> ViewHolderWinner(
                layoutInflater.inflate(
                    R.layout.list_item_ranking_winner, parent, false
                )
            )
            TYPE_NORMAL -> ViewHolderNormal(
                layoutInflater.inflate(
                    R.layout.list_item_ranking_normal, parent, false
                )
            )
            else -> ViewHolderBlank(
                layoutInflater.inflate(
                    R.layout.list_item_ranking_blank, parent, false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is ViewHolderPlayer) {
            onBindViewHolderPlayer(holder, position)
        } else if (holder is ViewHolderBlank) {
            onBindViewHolderBlank(holder, position)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onBindViewHolderPlayer(holder: ViewHolderPlayer, position: Int) {
        val player = getPlayer(position)
        when (holder) {
            is ViewHolderWinner -> {
                onBindViewHolderWinner(holder, position)
            }
            is ViewHolderNormal -> {
                onBindViewHolderNormal(holder, position)
            }
        }
        // Shared fields are set after the type-specific binding; the safe calls skip any TextView
        // that the inflated layout lacks.
        holder.tvScore?.text = player.score.toString()
        holder.tvNickname?.text = player.nickname
    }

    @SuppressLint("SetTextI18n")
    private fun onBindViewHolderNormal(holder: ViewHolderNormal, position: Int) {
        holder.tvRank?.text = getPlayer(position).rank.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun onBindViewHolderWinner(holder: ViewHolderWinner, position: Int) {
        val player = getPlayer(position)
        // Picasso's fit() waits until the ImageView is measured, then scales the trophy drawable
        // to fit inside it.
        Picasso.get()
            .load(getTrophyResId(player.rank))
            .fit().centerInside()
            .into(holder.ivTrophy)
        holder.tvTrophy.text = player.rank.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun onBindViewHolderBlank(holder: ViewHolderBlank, position: Int) {
        holder.tvHint?.text = getHint()
    }

    fun updateListFromServer(rankingClass: Int, playerList: ArrayList<RankingResult.Player>) {
        when (rankingClass) {
            // Stores the given list itself, not a copy, so later changes the caller makes to it
            // show up here; no notify call is made.
            0 -> mRankingClass1List = playerList
            1 -> mRankingClass2List = playerList
            2 -> mRankingClass3List = playerList
            3 -> mRankingClass4List = playerList
            else -> throw Exception("rankingClass = $rankingClass not recognized")
        }
    }

    /**
     * Only classes 0 and 1 record an error, but for any class the trailing hint row is redrawn
     * when that class is the one on screen.
     */
    fun notifyServerError(rankingClass: Int) {
        if (rankingClass == 0) {
            mServerStateOriginal = STATE_SERVER_ERROR
        }
        if (rankingClass == 1) {
            mServerStateCombat = STATE_SERVER_ERROR
        }
        if (rankingClass == mRankingClass) {
            notifyItemChanged(itemCount - 1)
        }
    }

    fun changeList(rankingClass: Int) {
        // Only changes the selector; the adapter must be refreshed, for example with
        // notifyDataSetChanged, before counts and rows follow it.
        mRankingClass = rankingClass
    }

    private fun getPlayer(position: Int): RankingResult.Player {
        return when (mRankingClass) {
            0 -> mRankingClass1List[position]
            1 -> mRankingClass2List[position]
            2 -> mRankingClass3List[position]
            3 -> mRankingClass4List[position]
            else -> throw Exception("RankingClass = $mRankingClass, getPlayer error")
        }
    }

    private fun getServerState(): Int {
        return if (mRankingClass == 1) {
            mServerStateCombat
        } else {
            mServerStateOriginal
        }
    }

    private fun getHint(): String {
        return ""
    }

    /**
     * Open base for both player layouts; its TextViews are nullable, so a layout without these ids
     * still yields a holder.
     */
    open class ViewHolderPlayer(itemView: View) : ViewHolder(itemView) {
        val tvNickname: TextView? = itemView.findViewById(R.id.tv_nickname)
        val tvScore: TextView? = itemView.findViewById(R.id.tv_score)
    }

    class ViewHolderNormal(itemView: View) : ViewHolderPlayer(itemView) {
        val tvRank: TextView? = itemView.findViewById(R.id.tv_rank)
    }

    class ViewHolderWinner(itemView: View) : ViewHolderPlayer(itemView) {
        val ivTrophy: ImageView? = itemView.findViewById(R.id.iv_trophy)
        /**
         * Non-null, unlike its siblings, so creating this holder throws if the winner layout lacks
         * this id.
         */
        val tvTrophy: TextView = itemView.findViewById(R.id.tv_tropy_rank)
    }

    class ViewHolderBlank(itemView: View) : ViewHolder(itemView) {
        val tvHint: TextView? = itemView.findViewById(R.id.tv_hint)
    }

    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_WINNER = 0
        private const val TYPE_NORMAL = 1
        private const val TYPE_BLANK = 2
        private const val STATE_SERVER_DISCONNECTED = 0
        private const val STATE_SERVER_CONNECTED = 1
        private const val STATE_SERVER_ERROR = 2
        private const val TAG = "RankingRvAdapter"

        @DrawableRes
        private fun getTrophyResId(rank: Int): Int {
            // Only ranks 1 to 3 reach this, since winner holders are made just for those; any
            // other rank would get the bronze medal.
            return when (rank) {
                1 -> R.drawable.ranking_medal_gold
                2 -> R.drawable.ranking_medal_silver
                else -> R.drawable.ranking_medal_bronze
            }
        }
    }
}
