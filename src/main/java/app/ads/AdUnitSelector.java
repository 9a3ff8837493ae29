/*
 * Builds a list of promotional units from a string-array resource, keeping only the names for
 * which AppLinks.isInstalled returns false, and pairs each name by index with a primary and a
 * secondary image id. pickUnit then returns one of those units at random, or builds one from the
 * third entry when none are left. Both methods print and swallow exceptions, so the constructor
 * can leave a partial list.
 */
package app.ads;

import android.content.Context;

import com.calvenix.onet.AppLinks;
import com.calvenix.onet.AttrIds;
import com.calvenix.onet.ImageIds;

import java.util.ArrayList;
import java.util.Random;

public class AdUnitSelector {
    private Context context;
    /**
     * Raw list whose elements are always AdUnit instances, added only by the constructor.
     */
    private ArrayList units;
    private String[] names;
    /**
     * Index i here belongs to names[i], so the order must match the unitNames resource.
     */
    private int[] primaryImageIds = { ImageIds.firstUnitPrimary, ImageIds.secondUnitPrimary, ImageIds.thirdUnitPrimary, ImageIds.fourthUnitPrimary };
    private int[] secondaryImageIds = { ImageIds.firstUnitSecondary, ImageIds.secondUnitSecondary, ImageIds.thirdUnitSecondary, ImageIds.fourthUnitSecondary };

    public class AdUnit {
        public String label = null;
        public int primaryImageId = 0;
        public int secondaryImageId = 0;
    }

    public AdUnitSelector(Context context) {
        try {
            this.context = context;
            units = new ArrayList();
            names = context.getResources().getStringArray(AttrIds.unitNames);
            // primaryImageIds and secondaryImageIds hold four entries. A longer names array throws at index
            // 4, keeping the units already added.
            for (int i = 0; i < names.length; i++) {
                if (!AppLinks.isInstalled(context, names[i])) {
                    AdUnit unit = new AdUnit();
                    unit.label = names[i];
                    unit.primaryImageId = primaryImageIds[i];
                    unit.secondaryImageId = secondaryImageIds[i];

                    units.add(unit);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the constructor failed before names was set. With four names and none
     * installed, it returns one of the four at random.
     */
    public AdUnit pickUnit() {
        AdUnit pickedUnit = null;
        try {
            pickedUnit = new AdUnit();
            // units is null when the constructor threw before creating it, for example on a null
            // context.
            if (units == null || names == null || primaryImageIds == null || secondaryImageIds == null) {
                return null;
            }
            // With no candidates left, the third entry is used.
            if (units.isEmpty()) {
                pickedUnit.label = names[2];
                pickedUnit.primaryImageId = primaryImageIds[2];
                pickedUnit.secondaryImageId = secondaryImageIds[2];
            } else {
                Random random = new Random();
                int r = random.nextInt(units.size());
                // Returns the stored instance itself, so changes made by a caller show up in later
                // picks.
                pickedUnit = (AdUnit) units.get(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pickedUnit;
    }
}
