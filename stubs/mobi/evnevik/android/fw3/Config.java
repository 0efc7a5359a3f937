/*
 * Stand-in for the maker's fw3 framework, which is not part of this repository: the remote config
 * that FrameworkManager.requestConfig hands to its listener. Only the members the app calls.
 */
package mobi.evnevik.android.fw3;

public final class Config {

	/** One remotely switched feature (the gift or the offer) and the text it shows. */
	public static final class Feature {
		private final boolean enabled;
		private final String data;

		Feature(final boolean enabled, final String data) {
			this.enabled = enabled;
			this.data = data;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public String getData() {
			return data;
		}
	}

	private final boolean isDefault;
	private final Feature gift;
	private final Feature offer;
	private final String appInfo;
	private final String exitData;

	Config(final boolean isDefault, final Feature gift, final Feature offer, final String appInfo, final String exitData) {
		this.isDefault = isDefault;
		this.gift = gift;
		this.offer = offer;
		this.appInfo = appInfo;
		this.exitData = exitData;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public Feature getGift() {
		return gift;
	}

	public Feature getOffer() {
		return offer;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public String getExitData() {
		return exitData;
	}
}
