/*
 * Process-wide broadcaster of game progress. Screens register a GameUpdateModelInterface, and each
 * updateGameStatus call is passed with its arguments unchanged to every listener registered at
 * that moment.
 */
package com.torbevo.gamification;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GameUpdateModel {
    private final static GameUpdateModel gameUpdateModel = new GameUpdateModel();
    /**
     * CopyOnWriteArraySet ignores a second add of the same listener. Iteration runs over a
     * snapshot, so listeners may add or remove themselves during a broadcast without a
     * ConcurrentModificationException.
     */
    private final Set<GameUpdateModelInterface> listeners = new CopyOnWriteArraySet<>();

    public static GameUpdateModel getInstance() {
        return gameUpdateModel;
    }

    /**
     * A listener stays referenced until removeListener is called with the same object.
     */
    public void addListener(GameUpdateModelInterface listener) {
        listeners.add(listener);
    }

    public void removeListener(GameUpdateModelInterface listener) {
        listeners.remove(listener);
    }

    public void updateGameStatus(String totalScore, int position, String questionId, String gameId, boolean gameComplete, String score, String timeTaken) {
        // Broadcasts on the caller's thread, in the set's iteration order.
        for (GameUpdateModelInterface listener : listeners)
            listener.updateGameStatus(totalScore, position, questionId, gameId, gameComplete, score, timeTaken);
    }

    public interface GameUpdateModelInterface {
        void updateGameStatus(String totalScore, int position, String questionId, String gameId, boolean gameComplete, String score, String timeTaken);
    }
}
