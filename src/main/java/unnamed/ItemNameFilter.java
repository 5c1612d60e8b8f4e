/*
 * Record filter accepting only records whose default-charset text equals the given item name
 * exactly.
 */
package unnamed;

import javax.microedition.rms.RecordFilter;

final class ItemNameFilter implements RecordFilter {
	
	private final String text; 
	
	ItemNameFilter(String text) {
		this.text = text;
	}

	public final boolean matches(byte[] record) {
		return new String(record).equals(text);
	}
}
