/*
 * Listener of type d handed to the task runner; it holds no state.
 */
package mobi.melreren.easylist.ui;

import unnamed.d;

final class MidletTaskListener implements d {

	MidletTaskListener(ShopMidlet midlet) {
	}

}
