package resources;

/**
 * Holds one layout resource id as a mutable static int.
 */
public abstract class ResourceIds {

    public static int layoutResourceId = 2131230821;
}
