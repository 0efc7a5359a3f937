/*
 * Stand-in for the maker's fw3 framework, which is not part of this repository: receives the
 * configs that FrameworkManager.requestConfig answers with.
 */
package mobi.evnevik.android.fw3;

public interface ConfigListener {
	void onConfig(Config config);
}
