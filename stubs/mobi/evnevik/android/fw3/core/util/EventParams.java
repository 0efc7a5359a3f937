/*
 * Stand-in for the maker's fw3 framework, which is not part of this repository: the parameters of
 * one event.
 */
package mobi.evnevik.android.fw3.core.util;

import java.util.HashMap;
import java.util.Map;

public final class EventParams {

	public static Map<String, String> create(final String id, final String appInfo) {
		final Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", id);
		parameters.put("appInfo", appInfo);
		return parameters;
	}
}
