/*
 * Orders records by decoding their bytes with the default charset and comparing the strings,
 * mapping compareTo's sign to the RMS constants.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;

final class ItemComparator implements RecordComparator {
	
	public final int compare(byte[] record1, byte[] record2) {
		String item1 = new String(record1);
		String item2 = new String(record2);
		int order = item1.compareTo(item2);
		return order < 0 ? PRECEDES : order > 0 ? FOLLOWS : EQUIVALENT;
	}
}
