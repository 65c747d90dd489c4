/* Stand-in for the UC game SDK's game parameters (see UCGameSdk). */
package cn.uc.gamesdk.open;

public class GameParamInfo {
    private int gameId = 0;
    private UCOrientation orientation = UCOrientation.PORTRAIT;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
