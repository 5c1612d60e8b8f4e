/*
 * Base canvas that paints an optional image and text centred on the clip, using colors from an h
 * source (DisplayColors for the Display by default). It remembers the screen shown before it, so
 * subclasses can go back through returnToPrevious. It also keeps the command listener, so
 * subclasses can fire commands themselves. Setting the image or text triggers a repaint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TextImageCanvas extends Canvas {

	private Display display;
	private Image image;
	private String text;
	private Font font = DEFAULT_FONT;
	private Displayable previousDisplayable;
	private CommandListener commandListener;

	/**
	 * Static, so it is initialized at class load, before the instance field font reads it.
	 */
	private static Font DEFAULT_FONT = Font.getFont(Font.FONT_STATIC_TEXT);

	private h colors;

	public TextImageCanvas(Display display) {
		this(display, null);
	}

	private TextImageCanvas(Display display, h colors) {
		super();
		if (display == null) {
			throw new IllegalArgumentException("Display parameter cannot be null.");
		}
		this.display = display;
		if (colors != null) {
			this.colors = colors;
		} else {
			this.colors = DisplayColors.get(display);
		}
	}

	public final void setText(String text) {
		this.text = text;
		repaint();
	}

	public final void setImage(Image image) {
		this.image = image;
		repaint();
	}

	protected final CommandListener getCommandListener() {
		return commandListener;
	}

	public void setCommandListener(CommandListener l) {
		super.setCommandListener(l);
		// MIDP Displayable offers no listener getter, so the listener is kept here for
		// getCommandListener.
		commandListener = l;
	}

	protected void paint(Graphics g) {
		if (g == null) {
			throw new IllegalArgumentException("Graphics parameter cannot be null");
		}
		int currentX = g.getClipX();
		int currentY = g.getClipY();
		int currentWidth = g.getClipWidth();
		int currentHeight = g.getClipHeight();

		g.setColor(colors.getColor(Display.COLOR_BACKGROUND));
		g.fillRect(currentX, currentY, currentWidth, currentHeight);

		g.setColor(colors.getColor(Display.COLOR_FOREGROUND));
		g.setFont(font);
		// This is the centre of the clip region, not of the whole canvas, so a partial repaint
		// changes where things are drawn.
		int x = (g.getClipWidth() / 2) + g.getClipX();
		int y = (g.getClipHeight() / 2) + g.getClipY();

		if (image != null) {
			g.drawImage(image, x, y, Graphics.VCENTER | Graphics.HCENTER);
		}
		// Text alone is drawn with its baseline on the centre; with an image it goes below, in the
		// branch that follows.
		if (image == null && text != null) {
			g.drawString(text, x, y, Graphics.BASELINE | Graphics.HCENTER);
		}

		else {
			if (image != null && text != null) {
				// Text goes a full image height plus 5 below the centre, clamped near the clip's bottom.
				// For example, with a clip height of 280 and an image 200 tall, y = 140 + 205 =
				// 345, which is clamped to 275.
				y += image.getHeight() + 5;
				if (y > currentY + currentHeight) {
					y = currentY + currentHeight - 5;
				}
				g.drawString(text, x, y, Graphics.BASELINE | Graphics.HCENTER);
			}
		}
	}

	protected void sizeChanged(final int w, final int h) {
		repaint();
	}

	protected final void returnToPrevious() {
		// Nothing happens if this canvas has not yet been shown after another screen.
		if (previousDisplayable != null) {
			display.setCurrent(previousDisplayable);
		}
	}

	protected void showNotify() {
		/* remember the last shown display item, not this canvas when it is shown again */
		if (display.getCurrent() != this) {
			previousDisplayable = display.getCurrent();
		}
		super.showNotify();
	}

}
