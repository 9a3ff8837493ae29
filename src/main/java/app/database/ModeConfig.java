/*
 * Holds one game mode's saved progress and board settings as public mutable fields, tied to a key
 * string built from a mode number and a classic or dynamic flag.
 */
package app.database;

public class ModeConfig {
    public int comboCount;
    public boolean running;
    public int timeRemaining;
    public int livesLeft;
    public int helpRemain;
    public boolean helpGiven;
    public int levelNumber;
    public int score;
    public boolean gameOver;
    public boolean levelStarted;
    public int levelStrategy;
    public String checkMapJson;
    public String kindMapJson;

    public int gridColumns = 1;
    public int secondaryLevel = 0;
    public int gridRows = 0;
    public int themeIndex = 1;

    /**
     * Package-private and set only by the constructor, so every instance carries the key of the
     * mode it was made for.
     */
    String modeKey;

    public ModeConfig(int modeType, boolean isClassicMode) {
        modeKey = buildModeKey(modeType, isClassicMode);
    }

    /**
     * For example, modeType 3 with isClassicMode true gives "3_classic_mode", and with false gives
     * "3_dynamic_mode".
     */
    public static String buildModeKey(int modeType, boolean isClassicMode) {
        StringBuilder builder = new StringBuilder();
        builder.append(modeType);
        builder.append("_");
        builder.append(isClassicMode ? "classic_mode" : "dynamic_mode");
        return builder.toString();
    }
}
