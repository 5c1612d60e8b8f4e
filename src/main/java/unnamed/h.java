package unnamed;

/**
 * Source of the colours that TextImageCanvas paints with.
 */
public abstract class h {

	/**
	 * @param type a Display colour specifier, such as Display.COLOR_BACKGROUND
	 * @return the colour as 0x00RRGGBB
	 */
	public abstract int getColor(int type);
}
