/*
 * Lists the product id strings for in-app items: six consumable packs that BillingManager queries
 * and credits, and two VIP ids.
 */
package billing;

import java.util.Arrays;
import java.util.List;

public abstract class SkuCatalog {

	/**
	 * These initializers can refer to constants declared below them because those are compile-time
	 * constant strings and are inlined, so no element is null.
	 */
	private static final String[] consumableSkus = {
			SkuCatalog.SHUFFLE_X3, SkuCatalog.SHUFFLE_X10, SkuCatalog.SHUFFLE_X15,
			SkuCatalog.GEM_X3, SkuCatalog.GEM_X10, SkuCatalog.GEM_X15
	};
	
	private static final String[] vipSkus = {
			SkuCatalog.SKU_VIP_1, SkuCatalog.SKU_VIP_2
	};
	
	public static final String SHUFFLE_X3 = "shuffle_x3";
	public static final String SHUFFLE_X10 = "shuffle_x10";
	public static final String SHUFFLE_X15 = "shuffle_x15";
	public static final String GEM_X3 = "gem_x3";
	public static final String GEM_X10 = "gem_x10";
	public static final String GEM_X15 = "gem_x15";
	
	public static final String SKU_VIP_1 = "vip_1";
	public static final String SKU_VIP_2 = "vip_2";

	public SkuCatalog() {
	}

	/**
	 * Arrays.asList returns a fixed-size view backed by the array, so add or remove on the result
	 * throws UnsupportedOperationException.
	 */
	public static List<String> getConsumableSkus()
	{
		return Arrays.asList(consumableSkus);
	}
}
