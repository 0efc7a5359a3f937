/*
 * Stand-in for the maker's fw3 framework, which is not part of this repository: reports an event
 * to the analytics service, here written to logcat as FrameworkManager does.
 */
package mobi.evnevik.android.fw3;

import java.util.Map;

public final class EventReporter {

	private static final EventReporter INSTANCE = new EventReporter();

	public static EventReporter getInstance() {
		return INSTANCE;
	}

	public void reportEvent(final Map<String, String> event) {
		FrameworkManager.log("event", event);
	}
}
