/*
 * Answers color queries by delegating to Display.getColor, keeping one instance per Display. get
 * creates the instance on the first request for a display and returns the same one afterwards.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;

public final class DisplayColors extends h {

    private Display display;

    /**
     * Keyed by Display; entries are never removed.
     */
    private static Hashtable CACHE = new Hashtable(1);

    private DisplayColors(Display display) {
        this.display = display;
    }

    public static DisplayColors get(Display display) {
        if (display == null) {
            throw new IllegalArgumentException("Display parameter cannot be null");
        }
        DisplayColors c;
        if ((c = (DisplayColors) CACHE.get(display)) == null) {
            c = new DisplayColors(display);
            CACHE.put(display, c);
        }
        return c;
    }

    public final int getColor(int type) {
        return display.getColor(type);
    }
}
