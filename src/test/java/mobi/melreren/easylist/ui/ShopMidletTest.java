/*
 * Exercises the shopping-list MIDlet end to end: each test starts a new emulator instance, issues
 * commands by calling commandAction directly, then polls the Display until the expected screen is
 * current. The store-inspecting helper reads ItemStore on its own, so tests compare what the list
 * shows with what was persisted. Helpers chain in a fixed order: shown before and after every
 * command, so each step begins from a settled screen. ItemStore, RecentItems and SplashScreen are
 * also tested directly, outside the menu flow.
 */
package mobi.melreren.easylist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.ItemStore;
import unnamed.RecentItems;
import unnamed.SplashScreen;

/**
 * Runs ShopMidlet in a headless MicroEmulator with a fresh in-memory record store for each test,
 * and drives it through commandAction as a key press on a soft key would.
 */
public class ShopMidletTest {

    /**
     * Replaced in startInEmulator before every test, so no state carries between tests.
     */
    private ShopMidlet midlet;
    private Display display;

    @Before
    public void startInEmulator() {
        // Loading the MIDlet through the system class loader means its ShopMidlet class is the
        // same one the cast on the next line names; otherwise that cast would throw
        // ClassCastException.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", ShopMidlet.class.getName()});
        midlet = (ShopMidlet) MIDletBridge.getCurrentMIDlet();
        display = midlet.getDisplay();
    }

    /** Waits, at most five seconds, for the Display to show the screen, and returns it. */
    private Displayable shown(Displayable screen) throws InterruptedException {
        // 250 polls of 20 ms give the five-second bound; the loop stops as soon as the exact
        // instance is current, and assertSame then fails if it never became current.
        for (int i = 0; i < 250 && display.getCurrent() != screen; i++) {
            Thread.sleep(20);
        }
        assertSame(screen, display.getCurrent());
        return screen;
    }

    private static String rows(Displayable screen) {
        List list = (List) screen;
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // Joins rows with ", ", so two rows give "milk, eggs" and an empty list gives "";
            // remove splits on the same separator, so names containing ", " would not be found.
            rows.append(i == 0 ? "" : ", ").append(list.getString(i));
        }
        return rows.toString();
    }

    private static java.util.List stored() throws Exception {
        // Reads the persisted records through a fresh ItemStore, independent of what the list
        // currently displays.
        return Arrays.asList(new ItemStore().getItems());
    }

    /** Add, Ok with the name, as from the soft keys when no recent name is offered. */
    private void add(String name) throws InterruptedException {
        // Waiting for the list first makes ADD act on the screen it belongs to; if recent names
        // exist, ADD shows the recent list instead and the next wait fails.
        midlet.commandAction(midlet.getList_ADD(), shown(midlet.getList()));
        midlet.getTxtItemToAdd().setString(name);
        midlet.commandAction(midlet.getFrmAddItem_OK(), shown(midlet.getFrmNewItem()));
        // Returning only once the list is current again lets the next add or remove start from the
        // list.
        shown(midlet.getList());
    }

    /**
     * Picks a command from the list's soft-key menu as MicroEmulator does: the menu puts the list
     * back with a queued setCurrent, then calls commandAction. Returns what the Display shows once
     * that queue has run.
     */
    private Displayable pickFromMenu(Command command) throws InterruptedException {
        CountDownLatch picked = new CountDownLatch(1);
        CountDownLatch settled = new CountDownLatch(1);
        // This task blocks the Display's serial queue until picked is released, so the queued
        // return to the list cannot run before commandAction has set its own screen.
        display.callSerially(() -> {
            try {
                picked.await();
            } catch (InterruptedException e) {
            }
        });
        // Stands in for the menu restoring the list; commandAction must then win over it.
        display.setCurrent(midlet.getList());
        midlet.commandAction(command, midlet.getList());
        picked.countDown();
        // callSerially runs tasks in order, so settled fires only after the blocker and any
        // setCurrent queued behind it have run.
        display.callSerially(settled::countDown);
        assertTrue(settled.await(5, TimeUnit.SECONDS));
        return display.getCurrent();
    }

    /** Picks the row, Remove from the menu, then answers the confirmation; returns what it asked. */
    private String remove(String name, Command answer) throws InterruptedException {
        List list = (List) shown(midlet.getList());
        // The row index comes from the displayed text, so it selects whichever position the list
        // gave the name.
        list.setSelectedIndex(Arrays.asList(rows(list).split(", ")).indexOf(name), true);
        assertSame(midlet.getFrmConfirmRemove(), pickFromMenu(midlet.getList_ITEM()));
        // Read before answering, while the form still holds the question for this item.
        String question = midlet.getFrmConfirmRemove().getString();
        midlet.commandAction(answer, midlet.getFrmConfirmRemove());
        shown(midlet.getList());
        return question;
    }

    @Test
    public void startShowsSplashThenMyListFromStore() throws Exception {
        // Polls up to one second (100 × 10 ms) for the splash that startApp shows first.
        for (int i = 0; i < 100 && !(display.getCurrent() instanceof SplashScreen); i++) {
            Thread.sleep(10);
        }
        assertTrue(display.getCurrent() instanceof SplashScreen);
        // Stored while the splash is up; seeing "milk" afterwards shows the list is built from the
        // store after the splash.
        ItemStore.addItem("milk");
        Displayable list = shown(midlet.getList());
        assertEquals("My List", list.getTitle());
        assertEquals("milk", rows(list));
    }

    @Test
    public void addNewItemStoresAndListsItButNotAnEmptyName() throws Exception {
        midlet.commandAction(midlet.getList_ADD(), shown(midlet.getList()));
        assertEquals("Add Item", shown(midlet.getFrmNewItem()).getTitle());
        midlet.getTxtItemToAdd().setString("milk");
        midlet.commandAction(midlet.getFrmAddItem_OK(), midlet.getFrmNewItem());
        assertEquals("milk", rows(shown(midlet.getList())));
        // An empty name leaves both the list and the store at the single "milk" entry.
        add("");
        assertEquals("milk", rows(midlet.getList()));
        assertEquals(Arrays.asList(new String[] {"milk"}), stored());
    }

    @Test
    public void listShowsNamesInTheOrderGetItemsDocuments() throws Exception {
        add("milk");
        add("Zucchini");
        add("apple");
        add("eggs");
        // Neither insertion order nor the order passed in; the expected string pins whatever
        // ordering getItems returns.
        assertEquals("milk, eggs, apple, Zucchini", rows(midlet.getList()));
    }

    @Test
    public void addFromRecentOffersRemovedNamesNotOnTheList() throws Exception {
        add("milk");
        add("eggs");
        remove("milk", midlet.getFrmConfirmRemove_OK());
        remove("eggs", midlet.getFrmConfirmRemove_OK());
        // "eggs" is back on the list, so the recent list offers only "milk", the removed name not
        // currently listed.
        ItemStore.addItem("eggs");
        midlet.commandAction(midlet.getList_ADD(), midlet.getList());
        List recent = (List) shown(midlet.getLstAddFromRecent());
        assertEquals("Select Recently Used...", recent.getTitle());
        assertEquals("milk", rows(recent));
        // SELECT acts on the recent list's selection, its only row "milk", giving two rows.
        midlet.commandAction(midlet.getLstAddRecent_SELECT(), recent);
        shown(midlet.getList());
        assertEquals(2, midlet.getList().size());
        assertTrue(stored().containsAll(Arrays.asList(new String[] {"milk", "eggs"})));
    }

    @Test
    public void removeAsksThenOkRemovesAndCancelKeeps() throws Exception {
        add("milk");
        add("eggs");
        // Cancel still returns the quoted question but keeps both rows and both records.
        assertEquals("Are you sure you wish to remove 'milk'?", remove("milk", midlet.getFrmConfirmRemove_CANCEL()));
        assertEquals(2, midlet.getList().size());
        assertEquals(2, stored().size());
        remove("milk", midlet.getFrmConfirmRemove_OK());
        assertEquals("eggs", rows(midlet.getList()));
        assertEquals(Arrays.asList(new String[] {"eggs"}), stored());
    }

    @Test
    public void resetOkEmptiesTheListAndTheRecentNames() throws Exception {
        add("milk");
        add("eggs");
        add("bread");
        remove("milk", midlet.getFrmConfirmRemove_OK());
        assertSame(midlet.getFrmConfirmReset(), pickFromMenu(midlet.getList_RESET()));
        midlet.commandAction(midlet.getFrmConfirmReset_OK(), midlet.getFrmConfirmReset());
        assertEquals("", rows(shown(midlet.getList())));
        assertEquals(0, stored().size());
        // After reset, ADD goes straight to the new-item form because no recent names remain,
        // although "milk" had been removed before.
        midlet.commandAction(midlet.getList_ADD(), midlet.getList());
        shown(midlet.getFrmNewItem());
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        midlet.commandAction(midlet.getExitCommand(), shown(midlet.getList()));
        // A null context means the emulator no longer holds the MIDlet after Exit.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void pauseAndResumeShowTheListRebuiltFromStore() throws Exception {
        add("milk");
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        // Written while paused, so the two rows after resume prove the list is rebuilt from the
        // store.
        ItemStore.addItem("eggs");
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertEquals(2, ((List) shown(midlet.getList())).size());
    }

    @Test
    public void storeRemovesOnlyFirstMatchAndIgnoresUnknownNames() throws Exception {
        ItemStore.addItem("milk");
        ItemStore.addItem("milk");
        new ItemStore().removeItem("milk");
        // Removing one of two "milk" records leaves one; "bread" is not stored, so removing it
        // changes nothing.
        new ItemStore().removeItem("bread");
        assertEquals(Arrays.asList(new String[] {"milk"}), stored());
        assertEquals(Arrays.asList(new String[] {"milk"}), Arrays.asList(RecentItems.load()));
    }

    @Test
    public void recentItemsKeepANameOnceAndAtMostTen() throws Exception {
        RecentItems recent = new RecentItems();
        recent.add("milk");
        recent.add("milk");
        assertEquals(1, RecentItems.load().length);
        // Eleven new names plus "milk" make twelve distinct entries; the cap of ten drops the
        // oldest, "milk", and keeps the newest, "item10".
        for (int i = 0; i < 11; i++) {
            recent.add("item" + i);
        }
        java.util.List names = Arrays.asList(RecentItems.load());
        assertEquals(10, names.size());
        assertTrue(names.contains("item10") && !names.contains("milk"));
    }

    @Test
    public void splashWithoutListenerReturnsToThePreviousScreen() throws Exception {
        shown(midlet.getList());
        SplashScreen splash = new SplashScreen(display);
        // With no listener, expiry of the 100 ms duration returns to the list that was current
        // before.
        splash.setDuration(100);
        display.setCurrent(splash);
        shown(splash);
        shown(midlet.getList());
        splash.setDuration(0);
        display.setCurrent(splash);
        // Setting the already-current splash again must not become the screen a dismissal returns
        // to; the key press still ends on the list.
        display.setCurrent(splash);
        shown(splash);
        // A zero duration has no timer, so only this key press dismisses the splash.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(Canvas.KEY_NUM5);
        shown(midlet.getList());
    }

    @Test
    public void splashWithZeroDurationIsNotDismissedByATimer() throws Exception {
        final Vector commands = new Vector();
        SplashScreen splash = new SplashScreen(display);
        splash.setCommandListener(new CommandListener() {
            public void commandAction(Command command, Displayable displayable) {
                commands.addElement(command);
            }
        });
        splash.setDuration(0);
        display.setCurrent(splash);
        shown(splash);
        // 2.5 s with no command delivered shows nothing fired the listener on its own.
        Thread.sleep(2500);
        assertTrue(commands.isEmpty());
    }
}
