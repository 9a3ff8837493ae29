/*
 * Derives every preference key of one mode from ModeConfig's mode key. There are twelve scalar
 * keys, each formed by adding a suffix, and two keys per cell built from the column and row, all
 * created once in the constructor.
 */
package com.calvenix.onet;

import app.database.ModeConfig;

/**
 * SharedPreferences key names of the older save format, one set per mode.
 */
public class SaveKeys {
    public String keyPlaying;
    public String keyLevelStarted;
    public String keyLives;
    public String keyVariant;
    public String keyTheme;
    public String keyTimeRemaining;
    public String keyHelpRemain;
    public String keyHelpGiven;
    public String keyLevel;
    public String keyCheckMap;
    public String keyKindMap;
    public String keyScore;
    /**
     * Per-cell keys, indexed [col][row] like the board (border included).
     */
    public String[][] keysCheckOn;
    public String[][] keysKind;

    public SaveKeys(int levelType, boolean challenge, int cols, int rows) {
        String modeKey = ModeConfig.buildModeKey(levelType, challenge);
        keyPlaying = modeKey + "_playing";
        keyLevelStarted = modeKey + "_level_started";
        keyLives = modeKey + "_lives";
        keyVariant = modeKey + "_variant";
        keyTheme = modeKey + "_theme";
        keyTimeRemaining = modeKey + "_time_remaining";
        keyHelpRemain = modeKey + "_help_remain";
        keyHelpGiven = modeKey + "_help_given";
        keyLevel = modeKey + "_level";
        keyCheckMap = modeKey + "_check_map";
        keyKindMap = modeKey + "_kind_map";
        keyScore = modeKey + "_score";
        // cols and rows are taken as given; a zero gives empty arrays with no cell keys.
        keysCheckOn = new String[cols][rows];
        keysKind = new String[cols][rows];
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                // Example: with mode key m, cell (3, 2) gets m_check_on_3_2 and m_kind_3_2.
                keysCheckOn[col][row] = modeKey + "_check_on_" + col + "_" + row;
                keysKind[col][row] = modeKey + "_kind_" + col + "_" + row;
            }
        }
    }
}
