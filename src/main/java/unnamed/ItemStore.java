/*
 * Stores each list entry as one record in the "ListItems" record store, opening and closing the
 * store on every call. Items are read back sorted through ItemComparator and removed by exact name
 * match. Each removed name is passed to RecentItems.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ItemStore {
	
	private RecentItems recentItems = new RecentItems();

	public static void addItem(String item) throws RecordStoreException {
		RecordStore recordStore = RecordStore.openRecordStore("ListItems", true);
		byte[] bytes = item.getBytes();
		recordStore.addRecord(bytes, 0, bytes.length);
		recordStore.closeRecordStore();
	}
	
	public final String[] getItems() throws RecordStoreException {
		RecordStore recordStore = RecordStore.openRecordStore("ListItems", true);
		String[] items;
		int numRecords = recordStore.getNumRecords();
		if (numRecords > 0) {
			items = new String[numRecords];
			RecordEnumeration recordEnum = recordStore.enumerateRecords(null, new ItemComparator(), false);
			while (recordEnum.hasNextElement()) {
				// Filling from the end reverses the comparator's ascending order: for records a,
				// b, c, c lands at index 0 and a at index 2.
				items[--numRecords] = new String(recordEnum.nextRecord());
			}
		} else {
			items = new String[0];
		}
		recordStore.closeRecordStore();
		return items;
	}
	
	public final void removeItem(String item) throws RecordStoreException {
		RecordStore recordStore = RecordStore.openRecordStore("ListItems", true);
		RecordEnumeration recordEnum = recordStore.enumerateRecords(new ItemNameFilter(item), null, false);
		if (recordEnum.hasNextElement()) {
			// Only the first match is deleted, so with duplicate names each call removes one copy.
			recordStore.deleteRecord(recordEnum.nextRecordId());
			recentItems.add(item);
		}
		recordStore.closeRecordStore();
	}
	
	public final void reset() throws RecordStoreException {
		// If ListItems does not exist, the exception thrown here stops the method before
		// RecentItems is deleted.
		RecordStore.deleteRecordStore("ListItems");
		RecordStore.deleteRecordStore("RecentItems");
	}

}
