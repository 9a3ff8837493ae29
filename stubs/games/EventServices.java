// Stand-in for Google Play Games leaderboards (play-services-games is not served by the
// registry): a local leaderboard that keeps each leaderboard's best score for this process.
package games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class EventServices {
    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    /** A long; present only once a score was submitted to the leaderboard. */
    public static final String EXTRA_BEST_SCORE = "best_score";

    /**
     * The map is static and shared by every client whatever the account; the real service keeps
     * scores per player on its servers.
     */
    private static final Map<String, Long> bestScores = new HashMap<>();

    private EventServices() {
    }

    /** The account may be null (not signed in); scores are then kept all the same. */
    public static LeaderboardsClient getClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    public static final class LeaderboardsClient {
        private LeaderboardsClient() {
        }

        /** Keeps the score when it beats the leaderboard's best. */
        public void submitScore(String leaderboardId, long score) {
            if (leaderboardId == null) {
                throw new IllegalArgumentException("leaderboardId is null");
            }
            synchronized (bestScores) {
                Long best = bestScores.get(leaderboardId);
                // A higher score always wins here; real leaderboards can rank lower scores as
                // better.
                if (best == null || score > best) {
                    bestScores.put(leaderboardId, score);
                }
            }
        }

        /** An intent that shows the leaderboard: its id and, when there is one, its best score. */
        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            Intent intent = new Intent(ACTION_VIEW_LEADERBOARD);
            intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            synchronized (bestScores) {
                Long best = bestScores.get(leaderboardId);
                if (best != null) {
                    intent.putExtra(EXTRA_BEST_SCORE, best.longValue());
                }
            }
            return Tasks.forResult(intent);
        }
    }
}
