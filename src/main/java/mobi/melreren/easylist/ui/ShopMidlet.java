package mobi.melreren.easylist.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

import unnamed.ItemStore;
import unnamed.RecentItems;
import unnamed.SplashScreen;
import unnamed.TaskRunner;

/**
 * Shopping-list MIDlet. It shows a main list backed by ItemStore, an add flow that offers recently
 * removed names not already on the list, and confirm alerts for removal and reset. Every screen
 * and command is built once by its getter and then reused.
 */
public class ShopMidlet extends MIDlet implements CommandListener {

    /**
     * Set by pauseApp and read by startApp. A first start shows the splash; a start after a pause
     * goes straight to the list.
     */
    private boolean paused = false;

    private List lstItems;
    private Form frmAddItem;
    private TextField txtItemToAdd;
    private Alert frmConfirmRemove;
    private List lstAddRecent;
    private SplashScreen splashScreen;
    private Alert frmConfirmReset;
    private Command list_ADD;
    private Command exitCommand;
    private Command frmAddItem_BACK;
    private Command frmAddItem_OK;
    private Command list_ITEM;
    private Command frmConfirmRemove_OK;
    private Command frmConfirmRemove_CANCEL;
    private Command lstAddRecent_NEW;
    private Command lstAddRecent_SELECT;
    private Command lstAddRecent_BACK;
    private Command list_RESET;
    private Command frmConfirmReset_CANCEL;
    private Command frmConfirmReset_OK;
    private Image splashImage;
    /**
     * Replaced on resume and set to null on pause. Commands that use it assume startApp has run
     * since the last pause.
     */
    private ItemStore store = new ItemStore();

    /**
     * Performs an action assigned to the Mobile Device - MIDlet Started point.
     */
    public void startMIDlet() {
        switchDisplayable(null, getSplashScreen());
    }

    /**
     * pauseApp dropped both the store and the main list. The store must be assigned before
     * getList, because getList rebuilds the list and loads it from the store.
     */
    public void resumeMIDlet() {
        store = new ItemStore();
        switchDisplayable(null, getList());
    }

    /**
     * Switches a current displayable in a display. The <code>display</code> instance is taken from <code>getDisplay</code> method. This method is used by all actions in the design for switching displayable.
     * @param alert the Alert which is temporarily set to the display; if <code>null</code>, then <code>nextDisplayable</code> is set immediately
     * @param nextDisplayable the Displayable to be set
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Called by a system to indicated that a command has been invoked on a particular displayable.
     * @param command the Command that was invoked
     * @param displayable the Displayable where the command was invoked
     */
    public void commandAction(Command command, Displayable displayable) {
        // Commands are matched by reference, so each getter must keep returning the same instance.
        if (displayable == frmConfirmRemove) {
            if (command == frmConfirmRemove_CANCEL) {
                switchDisplayable(null, getList());
            } else if (command == frmConfirmRemove_OK) {
                switchDisplayable(null, getList());
                try {
                    // Removes only the first stored record with this exact text. The visible row
                    // deleted is whichever is selected now, which is the one picked when Remove
                    // was invoked, because the alert covered the list.
                    store.removeItem(selectedItem);
                    lstItems.delete(lstItems.getSelectedIndex());
                } catch (RecordStoreException rse) {
                    rse.printStackTrace();
                    showError("Error removing item");
                }
			}
        } else if (displayable == frmConfirmReset) {
            if (command == frmConfirmReset_CANCEL) {
                exitMIDlet();
            } else if (command == frmConfirmReset_OK) {
                try {
                    // Both record stores are deleted; the next openRecordStore with create set to
                    // true recreates them empty.
                    store.reset();
                } catch (RecordStoreException e) {
                    showError("Error resetting the lists - please try reinstalling the application.");
                }
                switchDisplayable(null, getList());
                refreshItems();
            }
        } else if (displayable == frmAddItem) {
            if (command == frmAddItem_BACK) {
                switchDisplayable(null, getList());
            } else if (command == frmAddItem_OK) {
                switchDisplayable(null, getList());
                // Empty input stores nothing. The text field caps input at 32 characters.
                if (txtItemToAdd.getString().length() > 0) {
                    try {
                        // refreshItems rereads the whole store, so the new name appears at its
                        // sorted position rather than at the end.
                        ItemStore.addItem(txtItemToAdd.getString());
                        refreshItems();
                    } catch (RecordStoreException e) {
                        showError("Error adding item: " + e.getMessage());
                    }
                }
            }
        } else if (displayable == lstItems) {
            if (command == List.SELECT_COMMAND) {
                listAction();
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == list_ADD) {
                // Clear the text left from the previous add before either the recent list or the
                // new-item form can show it.
                getTxtItemToAdd().setString("");
                if_hasRecentItems();
            } else if (command == this.list_ITEM) {
                // Captured now because the alert replaces the list on screen; the OK handler
                // removes by this text.
                selectedItem = lstItems.getString(lstItems.getSelectedIndex());
                getFrmConfirmRemove().setString("Are you sure you wish to remove '" + selectedItem + "'?");
                // The alert has no timeout, so it stays until OK or Cancel, and both handlers
                // return to the list. setCurrent(alert) is queued, so it lands after the list
                // that the emulator's soft-key menu puts back before calling commandAction.
                switchDisplayable(null, getFrmConfirmRemove());
            } else if (command == list_RESET) {
                switchDisplayable(null, getFrmConfirmReset());
            }
        } else if (displayable == lstAddRecent) {
            if (command == List.SELECT_COMMAND) {
                lstAddFromRecentAction();
            } else if (command == lstAddRecent_BACK) {
                switchDisplayable(null, getList());
            } else if (command == lstAddRecent_NEW) {
                switchDisplayable(null, getFrmNewItem());
            } else if (command == lstAddRecent_SELECT) {
                switchDisplayable(null, getList());
                try {
                    // The name stays in RecentItems. hasRecentItems hides it next time because it
                    // is now on the list.
                    ItemStore.addItem(getLstAddFromRecent().getString(getLstAddFromRecent().getSelectedIndex()));
                    refreshItems();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                    showError("Error adding item: " + e.toString());
                }
            }
        } else if (displayable == splashScreen) {
            if (command == SplashScreen.DISMISS_COMMAND) {
                showList();
                // Lets the splash and its image be collected. A second DISMISS_COMMAND from the
                // same splash, such as the timer firing after a key press, then matches no screen
                // and is ignored.
                splashScreen = null;
            }
        }
    }

    /**
     * Returns an initiliazed instance of list component.
     * @return the initialized component instance
     */
    public List getList() {
        if (lstItems == null) {
            lstItems = new List("My List", Choice.IMPLICIT);
            lstItems.addCommand(getList_ADD());
            lstItems.addCommand(getExitCommand());
            lstItems.addCommand(getList_ITEM());
            lstItems.addCommand(getList_RESET());
            lstItems.setCommandListener(this);
            lstItems.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
            // Selecting a row fires Remove, so picking an item starts the remove confirmation.
            lstItems.setSelectCommand(getList_ITEM());
            // Must follow the assignment above, since refreshItems throws while lstItems is null.
            refreshItems();
        }
        return lstItems;
    }

    /**
     * Performs an action assigned to the selected list element in the list component.
     */
    public void listAction() {
        String __selectedString = getList().getString(getList().getSelectedIndex());
    }

    /**
     * Returns an initiliazed instance of list_ADD component.
     * @return the initialized component instance
     */
    public Command getList_ADD() {
        if (list_ADD == null) {
            list_ADD = new Command("Add", "Add", Command.SCREEN, 0);
        }
        return list_ADD;
    }

    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", "Exit", Command.EXIT, 1);
        }
        return exitCommand;
    }

    /**
     * Returns an initiliazed instance of frmAddItem component.
     * @return the initialized component instance
     */
    public Form getFrmNewItem() {
        if (frmAddItem == null) {
            frmAddItem = new Form("Add Item", new Item[]{getTxtItemToAdd()});
            frmAddItem.addCommand(getFrmAddItem_BACK());
            frmAddItem.addCommand(getFrmAddItem_OK());
            frmAddItem.setCommandListener(this);
        }
        return frmAddItem;
    }

    /**
     * Returns an initiliazed instance of frmAddItem_BACK component.
     * @return the initialized component instance
     */
    public Command getFrmAddItem_BACK() {
        if (frmAddItem_BACK == null) {
            frmAddItem_BACK = new Command("Back", Command.BACK, 0);
        }
        return frmAddItem_BACK;
    }

    /**
     * Returns an initiliazed instance of frmAddItem_OK component.
     * @return the initialized component instance
     */
    public Command getFrmAddItem_OK() {
        if (frmAddItem_OK == null) {
            frmAddItem_OK = new Command("Ok", Command.OK, 0);
        }
        return frmAddItem_OK;
    }

    /**
     * Returns an initiliazed instance of txtItemToAdd component.
     * @return the initialized component instance
     */
    public TextField getTxtItemToAdd() {
        if (txtItemToAdd == null) {
            txtItemToAdd = new TextField("Add New Item:", null, 32, TextField.ANY);
        }
        return txtItemToAdd;
    }

    /**
     * Returns an initiliazed instance of list_ITEM component.
     * @return the initialized component instance
     */
    public Command getList_ITEM() {
        if (list_ITEM == null) {
            list_ITEM = new Command("Remove", "Remove", Command.ITEM, 2);
        }
        return list_ITEM;
    }

    /**
     * Returns an initiliazed instance of frmConfirmRemove component.
     * @return the initialized component instance
     */
    public Alert getFrmConfirmRemove() {
        if (frmConfirmRemove == null) {
            // The message is replaced with the item name before each showing.
            frmConfirmRemove = new Alert("Confirm", "<null>", null, AlertType.CONFIRMATION);
            frmConfirmRemove.addCommand(getFrmConfirmRemove_OK());
            frmConfirmRemove.addCommand(getFrmConfirmRemove_CANCEL());
            frmConfirmRemove.setCommandListener(this);
            frmConfirmRemove.setTimeout(Alert.FOREVER);
        }
        return frmConfirmRemove;
    }

    /**
     * Returns an initiliazed instance of frmConfirmRemove_OK component.
     * @return the initialized component instance
     */
    public Command getFrmConfirmRemove_OK() {
        if (frmConfirmRemove_OK == null) {
            frmConfirmRemove_OK = new Command("Ok", Command.OK, 0);
        }
        return frmConfirmRemove_OK;
    }

    /**
     * Returns an initiliazed instance of frmConfirmRemove_CANCEL component.
     * @return the initialized component instance
     */
    public Command getFrmConfirmRemove_CANCEL() {
        if (frmConfirmRemove_CANCEL == null) {
            frmConfirmRemove_CANCEL = new Command("Cancel", Command.CANCEL, 0);
        }
        return frmConfirmRemove_CANCEL;
    }

    /**
     * Returns an initiliazed instance of lstAddRecent component.
     * @return the initialized component instance
     */
    public List getLstAddFromRecent() {
        if (lstAddRecent == null) {
            lstAddRecent = new List("Select Recently Used...", Choice.IMPLICIT);
            lstAddRecent.addCommand(getLstAddRecent_NEW());
            lstAddRecent.addCommand(getLstAddRecent_BACK());
            lstAddRecent.addCommand(getLstAddRecent_SELECT());
            lstAddRecent.setCommandListener(this);
            // Selecting a recent entry fires the Select command, which adds that name to the list.
            lstAddRecent.setSelectCommand(getLstAddRecent_SELECT());
        }
        return lstAddRecent;
    }

    /**
     * Performs an action assigned to the selected list element in the lstAddRecent component.
     */
    public void lstAddFromRecentAction() {
        String __selectedString = getLstAddFromRecent().getString(getLstAddFromRecent().getSelectedIndex());
    }

    /**
     * Returns an initiliazed instance of lstAddRecent_NEW component.
     * @return the initialized component instance
     */
    public Command getLstAddRecent_NEW() {
        if (lstAddRecent_NEW == null) {
            lstAddRecent_NEW = new Command("New", Command.OK, 0);
        }
        return lstAddRecent_NEW;
    }

    /**
     * Returns an initiliazed instance of lstAddRecent_BACK component.
     * @return the initialized component instance
     */
    public Command getLstAddRecent_BACK() {
        if (lstAddRecent_BACK == null) {
            lstAddRecent_BACK = new Command("Back", Command.BACK, 0);
        }
        return lstAddRecent_BACK;
    }

    /**
     * Returns an initiliazed instance of lstAddRecent_SELECT component.
     * @return the initialized component instance
     */
    public Command getLstAddRecent_SELECT() {
        if (lstAddRecent_SELECT == null) {
            lstAddRecent_SELECT = new Command("Select", Command.ITEM, 0);
        }
        return lstAddRecent_SELECT;
    }

    /**
     * Shows the recently used items if there are any, otherwise the form for a new item.
     */
    public void if_hasRecentItems() {
        // hasRecentItems also refills the recent list, so it must run before that list is shown.
        if (hasRecentItems()) {
            switchDisplayable(null, getLstAddFromRecent());
        } else {
            switchDisplayable(null, getFrmNewItem());
        }
    }

    /**
     * Returns an initiliazed instance of splashScreen component.
     * @return the initialized component instance
     */
    public SplashScreen getSplashScreen() {
        if (splashScreen == null) {
            splashScreen = new SplashScreen(getDisplay());
            splashScreen.setTitle("splashScreen");
            splashScreen.setCommandListener(this);
            splashScreen.setFullScreenMode(true);
            splashScreen.setImage(getImage());
            splashScreen.setText("www.vendor.example");
            splashScreen.setDuration(1500);
        }
        return splashScreen;
    }

    /**
     * Returns an initiliazed instance of splashImage component.
     * @return the initialized component instance
     */
    public Image getImage() {
        if (splashImage == null) {
            try {
                // On IOException the image stays null, the splash shows only its text, and the
                // next call tries loading again.
                splashImage = Image.createImage("/melreren-240x280-branded.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return splashImage;
    }

    /**
     * Returns an initiliazed instance of list_RESET component.
     * @return the initialized component instance
     */
    public Command getList_RESET() {
        if (list_RESET == null) {
            list_RESET = new Command("Reset", Command.EXIT, 1);
        }
        return list_RESET;
    }

    /**
     * Returns an initiliazed instance of frmConfirmReset component.
     * @return the initialized component instance
     */
    public Alert getFrmConfirmReset() {
        if (frmConfirmReset == null) {
            frmConfirmReset = new Alert("alert");
            frmConfirmReset.addCommand(getFrmConfirmReset_OK());
            frmConfirmReset.addCommand(getFrmConfirmReset_CANCEL());
            frmConfirmReset.setCommandListener(this);
            frmConfirmReset.setTimeout(Alert.FOREVER);
        }
        return frmConfirmReset;
    }

    /**
     * Returns an initiliazed instance of frmConfirmReset_OK component.
     * @return the initialized component instance
     */
    public Command getFrmConfirmReset_OK() {
        if (frmConfirmReset_OK == null) {
            frmConfirmReset_OK = new Command("Ok", Command.OK, 0);
        }
        return frmConfirmReset_OK;
    }

    /**
     * Called when the splash is dismissed; it shows the main list, creating and loading it on
     * first use.
     */
    public void showList() {
        switchDisplayable(null, getList());
    }

    private TaskRunner task;

    public TaskRunner getTask() {
        if (task == null) {
            task = new TaskRunner();
            task.setListener(new MidletTaskListener(this));
        }
        return task;

    }

    /**
     * Returns an initiliazed instance of frmConfirmReset_CANCEL component.
     * @return the initialized component instance
     */
    public Command getFrmConfirmReset_CANCEL() {
        if (frmConfirmReset_CANCEL == null) {
            frmConfirmReset_CANCEL = new Command("Cancel", Command.CANCEL, 0);
        }
        return frmConfirmReset_CANCEL;
    }

    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        switchDisplayable(null, null);
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Called when MIDlet is started.
     * Checks whether the MIDlet have been already started and starts or resumes the MIDlet.
     */
    public void startApp() {
        if (paused) {
            resumeMIDlet();
        } else {
            startMIDlet();
        }
        paused = false;
    }

    /**
     * Called when MIDlet is paused.
     */
    public void pauseApp() {
        // The list and store are released while paused and rebuilt by resumeMIDlet. The other
        // screens stay cached.
        lstItems = null;
        store = null;
        paused = true;
    }

    /**
     * Called to signal the MIDlet to terminate.
     * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
     */
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Rebuilds the main list from the store; lstItems must already exist. If loading fails, the
     * list is left empty, because deleteAll has already run, and an error alert is shown.
     */
    private void refreshItems() {
        if (lstItems == null) {
            throw new RuntimeException("list must not be null");
        }
        lstItems.deleteAll();
        String[] items;
        try {
            items = store.getItems();
        } catch (RecordStoreException e) {
            e.printStackTrace();
            showError("Error loading items: " + e.getMessage());
            return;
        }
        for (int i = 0; i < items.length; i++) {
            lstItems.append(items[i], null);
        }
        System.gc();
    }

    /**
     * Set when Remove is invoked on a row and read when the removal is confirmed.
     */
    private String selectedItem = null;

    /**
     * Fills the recent list with recent items that are not already on the list.
     * @return true if the recent list has any entries
     */
    private boolean hasRecentItems() {
        Enumeration enumeration;
        try {
            Hashtable lookup = new Hashtable();
            String[] recentItems = RecentItems.load();
            String[] items = store.getItems();
            for (int i = 0; i < recentItems.length; i++) {
                lookup.put(recentItems[i], new Object());
            }
            for (int i = 0; i < items.length; i++) {
                lookup.remove(items[i]);
            }

            enumeration = lookup.keys();
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return false;
        }
        getLstAddFromRecent().deleteAll();
        while (enumeration.hasMoreElements()) {
            getLstAddFromRecent().append((String) enumeration.nextElement(), null);
        }
        if (getLstAddFromRecent().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Can be reached from refreshItems during getList without looping: lstItems is already
     * assigned, so getList returns it without reloading.
     */
    private void showError(String message) {
        Alert alert = new Alert("Error");
        alert.setString(message);
        getDisplay().setCurrent(alert, getList());
    }

}
