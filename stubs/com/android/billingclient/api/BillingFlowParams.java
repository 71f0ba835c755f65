// Stand-in for Play Billing 1.x: what a purchase flow is started for.
package com.android.billingclient.api;

public class BillingFlowParams
{
	String _sku;
	String _type;

	public static Builder newBuilder() { return new Builder(); }

	public static class Builder
	{
		final BillingFlowParams _params = new BillingFlowParams();
		public Builder setSku(String sku) { _params._sku = sku; return this; }
		public Builder setType(String type) { _params._type = type; return this; }
		public BillingFlowParams build() { return _params; }
	}
}
