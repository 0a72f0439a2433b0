/*
 * Holds a leaderboard reply: the leaders list plus optional entries for the current user and the
 * user just above; the companion objects build random test data.
 */
package app.free.`fun`.lucky.game.sdk.result

import kotlin.random.Random

class RankingResult {
    var status: String? = null
    var last_update_time: String? = null
    var leaders: ArrayList<Player> = ArrayList()
    var higher_ranked_user: Player? = null
    var current_user: Player? = null

    class Player {
        var rank: Int = 0
        var nickname: String = ""
        var consume_chances: Boolean = true
        var score: String = ""
        var challengable: Boolean = false
        var user_id: Int = 123

        companion object {
            fun getTestPlayer(rank: Int): Player {
                val list = ('a'..'z') + ('A'..'Z')+('0'..'9')
                val player = Player()
                player.rank = rank
                // Picks five random indices into the 62-character alphabet, giving names such as
                // "aZ3kQ".
                player.nickname = (1..5)
                        .map { Random.nextInt(0, list.size) }
                        .map { list[it] }
                        .joinToString("")
                // Random score from 0 to 2999, kept as text.
                player.score = Random.nextInt(3000).toString()
                return player
            }
        }

    }

    companion object {

        fun getTestData(type: Int): RankingResult {
            val result = RankingResult()
            result.status = "SUCCESS"
            // Adds test leaders ranked 1 to 20; the other fields stay null.
            for (i in 1..20) {
                result.leaders.add(Player.getTestPlayer(i))
            }

            return result
        }
    }
}
