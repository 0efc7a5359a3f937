/*
 * Callback that receives the page index MyScrollLayout has just selected.
 */
package mobi.evnevik.android.thermometerie.util;

public interface PageChangeListener {
    void onPageSelected(int page);
}
