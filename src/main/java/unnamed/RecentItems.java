package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps up to ten recently removed item names in the "RecentItems" store, one name per record.
 */
public final class RecentItems {
	
	/**
	 * add an item to the list of recent items
	 * @param recentItem
	 */
	public final void add(String recentItem) throws RecordStoreException {
		// A name already present is left as it is. A new name is appended, then the oldest record,
		// the one with the lowest ID, is deleted until at most ten remain. The enumeration's order
		// is not defined, so the IDs are compared.
		RecordStore recordStore = RecordStore.openRecordStore("RecentItems", true);
		RecordEnumeration recordEnum = recordStore.enumerateRecords(new RecentItemFilter(recentItem), null, false);
		int thisId = -1;
		if (recordEnum.hasNextElement()) {
			thisId = recordEnum.nextRecordId();
		}
		recordEnum.destroy();
		if (thisId < 0) {
			byte[] bytes = recentItem.getBytes();
			recordStore.addRecord(bytes, 0, bytes.length);
			
			while (recordStore.getNumRecords() > 10) {
				recordEnum = recordStore.enumerateRecords(null, null, false);
				int oldestId = recordEnum.nextRecordId();
				while (recordEnum.hasNextElement()) {
					oldestId = Math.min(oldestId, recordEnum.nextRecordId());
				}
				recordStore.deleteRecord(oldestId);
				recordEnum.destroy();
			}
		}
		
		recordStore.closeRecordStore();
	}
	
	public static String[] load() throws RecordStoreException {
		RecordStore recordStore = RecordStore.openRecordStore("RecentItems", true);
		String[] recentItems;
		int numRecords = recordStore.getNumRecords();
		if (numRecords > 0) {
			recentItems = new String[numRecords];
			RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);
			while (recordEnum.hasNextElement()) {
				// Fills from the end of the array, reversing enumeration order.
				recentItems[--numRecords] = new String(recordEnum.nextRecord());
			}
			recordEnum.destroy();
		} else {
			recentItems = new String[0];
		}
		recordStore.closeRecordStore();
		return recentItems;
	}
}
