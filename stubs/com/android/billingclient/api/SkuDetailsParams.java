// Stand-in for Play Billing 1.x: which products a details query asks for.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
	String _type;
	List<String> _skus;

	public static Builder newBuilder() { return new Builder(); }

	public static class Builder
	{
		final SkuDetailsParams _params = new SkuDetailsParams();
		public Builder setSkusList(List<String> skus) { _params._skus = skus; return this; }
		public Builder setType(String type) { _params._type = type; return this; }
		public SkuDetailsParams build() { return _params; }
	}
}
