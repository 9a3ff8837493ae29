package app.database;

public class ModeConfig {
    public int counterD;
    public boolean flagF;
    public int counterG;
    public int counterH;
    public int counterI;
    public boolean flagJ;
    public int counterK;
    public int counterL;
    public boolean flagM;
    public boolean flagN;
    public int counterO;
    public String labelP;
    public String labelQ;

    public int primaryLevel = 1;
    public int secondaryLevel = 0;
    public int tertiaryLevel = 0;
    public int counterE = 1;

    String modeKey;

    public ModeConfig(int modeType, boolean isClassicMode) {
        modeKey = buildModeKey(modeType, isClassicMode);
    }

    public static String buildModeKey(int modeType, boolean isClassicMode) {
        StringBuilder builder = new StringBuilder();
        builder.append(modeType);
        builder.append("_");
        builder.append(isClassicMode ? "classic_mode" : "dynamic_mode");
        return builder.toString();
    }
}
