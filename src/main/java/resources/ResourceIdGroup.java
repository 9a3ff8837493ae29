/*
 * Holds fifteen resource ids as static fields that are not final, so any code can reassign them.
 * The values increase by one, except that the step from resourceId8 to resourceId9 skips one.
 */
package resources;

public abstract class ResourceIdGroup {

    public static int resourceId1 = 2131755046;
    public static int resourceId2 = 2131755047;
    public static int resourceId3 = 2131755048;
    public static int resourceId4 = 2131755049;
    public static int resourceId5 = 2131755050;
    public static int resourceId6 = 2131755051;
    public static int resourceId7 = 2131755052;
    public static int resourceId8 = 2131755053;
    public static int resourceId9 = 2131755055;
    public static int resourceId10 = 2131755056;
    public static int resourceId11 = 2131755057;
    public static int resourceId12 = 2131755058;
    public static int resourceId13 = 2131755059;
    public static int resourceId14 = 2131755060;
    public static int resourceId15 = 2131755061;
    
}
