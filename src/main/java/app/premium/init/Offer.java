/*
 * Value object pairing a product sku with an optional type and SkuDetails, with field-by-field
 * equals, hashCode and toString.
 */
package app.premium.init;

import com.android.billingclient.api.SkuDetails;

public final class Offer
{
	/**
	 * Treated as non-null: hashCode calls sku.hashCode() directly, while skuType and skuDetails
	 * are null-checked.
	 */
	public final String sku;

	public final String skuType;

	public final SkuDetails skuDetails;

	public Offer(String sku, String skuType, SkuDetails skuDetails)
	{
		L7.l_2.f(sku, "sku");
		this.sku = sku;
		this.skuType = skuType;
		this.skuDetails = skuDetails;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if(this == obj)
		{
			return true;
		}
		if(!(obj instanceof Offer))
		{
			return false;
		}
		Offer other = (Offer)obj;
		if(!L7.l_2.a(this.sku, other.sku))
		{
			return false;
		}
		if(!L7.l_2.a(this.skuType, other.skuType))
		{
			return false;
		}
		if(!L7.l_2.a(this.skuDetails, other.skuDetails))
		{
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode()
	{
		int skuTypeHash;
		int skuHash = this.sku.hashCode() * 31;
		String str = this.skuType;
		int skuDetailsHash = 0;
		if(str == null)
		{
			skuTypeHash = 0;
		}
		else
		{
			skuTypeHash = str.hashCode();
		}
		// Combines as (31*h(sku) + h(skuType))*31 + h(details), with a null part counting as 0;
		// for example hashes 1, 2 and 3 give (31+2)*31+3 = 1026.
		int combined = (skuHash + skuTypeHash) * 31;
		SkuDetails skuDetails = this.skuDetails;
		if(skuDetails != null)
		{
			// The details part is the hash of its a field, not of the SkuDetails object itself.
			skuDetailsHash = skuDetails.a.hashCode();
		}
		return skuDetailsHash + combined;
	}

	@Override
	public final String toString()
	{
		return "Offer(sku=" + this.sku + ", skuType=" + this.skuType + ", skuDetails=" + this.skuDetails + ")";
	}
}
