/*
 * Exercises the manager's core life cycle: init and unInit, customized settings, entering and
 * leaving the room, and creating, destroying, querying and switching whiteboard sub views. The
 * tests assume SuperBoardTestBase has already initialised the manager and entered the room,
 * because several of them begin by undoing one of those steps. Each callback appends its error
 * code to codes, and each test ends by asserting the whole ordered sequence. Asynchronous answers
 * only show up after idle() runs. Tests that call unInit or change the shared-view switch re-init
 * on their own, and the switch is restored in a finally block.
 */
package im.zego.superboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Size;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import im.zego.superboard.callback.IZegoSuperBoardViewListener;
import im.zego.superboard.constant.ZegoSuperBoardError;
import im.zego.superboard.model.ZegoSuperBoardInitConfig;
import im.zego.superboard.model.ZegoSuperBoardSubViewModel;
import im.zego.zegodocs.ZegoDocsViewManager;
import im.zego.zegowhiteboard.model.ZegoWhiteboardViewModel;

/** Start, settings, room, whiteboard sub views, destroy, list and switch. */
public class CoreJobsTest extends SuperBoardTestBase {

    /**
     * Builds a whiteboard model of the kind another participant would create: two pages, a 16:9
     * aspect, and content derived from the name. ParticipantsTest shows that the content string
     * becomes the sub view's uniqueID.
     */
    private static ZegoWhiteboardViewModel remoteModel(String name) {
        ZegoWhiteboardViewModel model = new ZegoWhiteboardViewModel();
        model.setName(name);
        model.setPageCount(2);
        model.setAspectWidth(16);
        model.setAspectHeight(9);
        model.setContent("remote-" + name);
        return model;
    }

    /**
     * Collects the names of the manager's sub view models in the order the manager returns them,
     * so tests can check both membership and order.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (ZegoSuperBoardSubViewModel model : manager.getSuperBoardSubViewModelList()) {
            names.add(model.name);
        }
        return names;
    }

    /**
     * After the base init the shared view exists, and logs and caches are placed under the app's
     * external files directory: logs in zegologs, and under zegodocs/cache a documents folder and
     * a zegowhiteboard folder.
     */
    @Test
    public void initMakesTheSharedViewWithDefaultPathsAndLogsThere() throws Exception {
        File files = app.getExternalFilesDir(null);
        assertNotNull(boardView());
        assertEquals("2.5.0.436", manager.getSDKVersion());
        assertEquals(files + "/zegologs", manager.getCustomizedConfig("logPath"));
        assertEquals(files + "/zegodocs/cache", manager.getCustomizedConfig("cachePath"));
        // The documents SDK adds its own subfolder under cachePath, so its cache folder is
        // cachePath plus /zegodocs rather than cachePath itself.
        assertEquals(files + "/zegodocs/cache/zegodocs", ZegoDocsViewManager.getInstance().getConfig().getCacheFolder());
        assertTrue(new File(files, "zegodocs/cache/zegowhiteboard").isDirectory());
        String log = new String(Files.readAllBytes(new File(files, "zegologs/zegowhiteboard.log").toPath()));
        assertTrue(log.contains("[Super_Board][KEY_MANAGER]:init Docs SDK, errorCode:0"));

        // Once unInit has run the shared view is gone, and a create request answers NotInit
        // instead of reaching the room.
        manager.unInit();
        assertNull(manager.getSuperBoardView());
        createWhiteboard("after unInit");
        assertEquals(Arrays.asList(ZegoSuperBoardError.ZegoSuperBoardErrorNotInit), codes);
    }

    /**
     * init answers through its callback exactly once. A missing appSign fails with the docs sign
     * error and leaves no shared view, and an unusable log folder is reported ahead of the sign
     * problem.
     */
    @Test
    public void initAnswersOnceAfterBothSdksWithTheWhiteboardCodeFirst() throws Exception {
        manager.unInit();
        List<Integer> results = new ArrayList<>();
        manager.init(app, config(), results::add);
        // Nothing is reported until idle() lets the pending answer through, and even then one init
        // call yields a single result.
        assertTrue("the documents SDK has not answered yet", results.isEmpty());
        idle();
        assertEquals(Arrays.asList(0), results);

        manager.unInit();
        ZegoSuperBoardInitConfig noSign = config();
        noSign.appSign = null;
        assertEquals(ZegoSuperBoardError.ZegoSuperBoardErrorDocsSignInvalid, init(noSign));
        assertNull("no shared view after a failed init", manager.getSuperBoardView());

        manager.unInit();
        // Using a regular temp file as the parent directory makes the log folder impossible to
        // create.
        File blocker = File.createTempFile("blocker", "");
        manager.setCustomizedConfig("logPath", blocker.getPath() + "/logs");
        // noSign would also fail the sign check, but the log folder code is what comes back, so
        // the folder check takes precedence.
        assertEquals(ZegoSuperBoardError.ZegoSuperBoardErrorLogFolderNotAccess, init(noSign));
    }

    /**
     * Settings given before init are stored and read back unchanged, even an empty string.
     * cachePath reaches the documents SDK at once, before init runs.
     */
    @Test
    public void settingsAreKeptForInitAndHandedToTheDocumentsSdk() throws Exception {
        manager.unInit();
        File dir = Files.createTempDirectory("settings").toFile();
        manager.setCustomizedConfig("logPath", dir + "/logs");
        manager.setCustomizedConfig("cachePath", dir + "/cache/");
        manager.setCustomizedConfig("appToken", "");
        assertEquals("", manager.getCustomizedConfig("appToken"));
        assertEquals(dir + "/cache/", ZegoDocsViewManager.getInstance().getCustomizedConfig("cachePath"));
        assertEquals(0, init(config()));
        assertTrue(new File(dir, "logs/zegowhiteboard.log").isFile());
        // The trailing slash set on cachePath does not double up: dir/cache/ turns into a
        // documents folder of dir/cache/zegodocs.
        assertEquals(dir + "/cache/zegodocs", ZegoDocsViewManager.getInstance().getConfig().getCacheFolder());
    }

    /**
     * Remote whiteboards created while out of the room are ignored until enterRoom runs. It then
     * builds one sub view per whiteboard in creation order and shows the last one, b.
     */
    @Test
    public void enteringTheRoomBuildsItsSubViewsAndLeavingDropsThem() {
        room.leaveRoom();
        room.remoteCreateWhiteboardView(remoteModel("a"));
        ZegoWhiteboardViewModel top = remoteModel("b");
        room.remoteCreateWhiteboardView(top);
        assertTrue(manager.getSuperBoardSubViewModelList().isEmpty());

        room.enterRoom();
        assertEquals(Arrays.asList("a", "b"), names());
        assertEquals("b", current().getModel().name);
        // The shown sub view reports only its own whiteboard, with the long ID turned into a
        // string.
        assertEquals(Arrays.asList(String.valueOf(top.getWhiteboardID())), current().getWhiteboardIDList());

        // Leaving the room drops every sub view as well as the shown one.
        room.leaveRoom();
        assertTrue(manager.getSuperBoardSubViewModelList().isEmpty());
        assertNull(current());

        room.enterRoom();
        // clear empties the list even while still in the room.
        manager.clear();
        assertTrue(manager.getSuperBoardSubViewModelList().isEmpty());
    }

    /**
     * With the shared view on, a new whiteboard becomes the shown sub view, but
     * getSuperBoardSubView returns null for it. Sub views are reachable by uniqueID only when the
     * shared view was disabled before init.
     */
    @Test
    public void createdWhiteboardIsShownAndOnlyReachableWhenTheSharedViewIsOff() {
        ZegoSuperBoardSubViewModel model = createWhiteboard("board");
        assertEquals(Arrays.asList(0), codes);
        assertEquals("board", model.name);
        assertEquals(1, model.whiteboardIDList.size());
        assertTrue(model.createTime > 0);
        assertEquals(model.uniqueID, current().getModel().uniqueID);
        assertEquals(5, current().getPageCount());
        assertNull(manager.getSuperBoardSubView(model.uniqueID));

        manager.unInit();
        // The switch only takes effect at init, so it is turned off between unInit and init, and
        // init then creates no shared view.
        manager.enableSuperBoardView(false);
        try {
            assertEquals(0, init(config()));
            assertNull(manager.getSuperBoardView());
            room.enterRoom();
            ZegoSuperBoardSubViewModel other = createWhiteboard("other");
            assertEquals(other.uniqueID, manager.getSuperBoardSubView(other.uniqueID).getModel().uniqueID);
            // Turning the switch back on after init changes nothing for this session: creation
            // still succeeds with no shared view to show the result.
            manager.enableSuperBoardView(true);
            assertEquals("enabled after init: no shared view to switch into", "late", createWhiteboard("late").name);
            assertEquals(Arrays.asList(0, 0, 0), codes);
        } finally {
            // Restored in finally so that a failed assertion here cannot leave the switch off for
            // the tests that follow.
            manager.enableSuperBoardView(true);
        }
    }

    /**
     * Creating outside the room reports NoLoginRoom and returns null. A config left at its
     * defaults is rejected with ParamInvalid inside the room, and neither attempt leaves a sub
     * view behind.
     */
    @Test
    public void creatingOutsideTheRoomOrWithoutPagesFails() {
        room.leaveRoom();
        assertNull(createWhiteboard("outside"));
        room.enterRoom();
        manager.createWhiteboardView(new im.zego.superboard.model.ZegoCreateWhiteboardConfig(), (errorCode, model) -> codes.add(errorCode));
        assertEquals(Arrays.asList(ZegoSuperBoardError.ZegoSuperBoardErrorNoLoginRoom, ZegoSuperBoardError.ZegoSuperBoardErrorParamInvalid), codes);
        assertTrue(manager.getSuperBoardSubViewModelList().isEmpty());
        assertNull(current());
    }

    /**
     * Destroying the shown sub view shows the remaining one and detaches the destroyed view from
     * the board view. Destroying an unknown ID reports ViewNotExist.
     */
    @Test
    public void destroyMovesTheSharedViewToTheNextOne() {
        ZegoSuperBoardSubViewModel first = createWhiteboard("first");
        ZegoSuperBoardSubViewModel second = createWhiteboard("second");
        ZegoSuperBoardSubView shown = current();
        manager.destroySuperBoardSubView(second.uniqueID, codes::add);
        assertEquals(first.uniqueID, current().getModel().uniqueID);
        assertNull("the destroyed sub view leaves the shared view", shown.getParent());

        manager.destroySuperBoardSubView(first.uniqueID, codes::add);
        assertNull(current());
        manager.destroySuperBoardSubView("unknown", codes::add);
        // Four zeros, for two creations and two destroys, followed by the error for the unknown
        // ID.
        assertEquals(Arrays.asList(0, 0, 0, 0, ZegoSuperBoardError.ZegoSuperBoardErrorViewNotExist), codes);
        assertTrue(manager.getSuperBoardSubViewModelList().isEmpty());
        // The room's own list is empty too, so destroy removed the whiteboards from the room as
        // well as from the local list.
        room.getWhiteboardViewList((errorCode, list) -> assertTrue(list.isEmpty()));
    }

    /**
     * querySuperBoardSubViewList rebuilds the local list from the room's current whiteboards. It
     * drops ones destroyed elsewhere and adds ones created elsewhere.
     */
    @Test
    public void queryReadsTheRoomAgain() {
        ZegoSuperBoardSubViewModel gone = createWhiteboard("gone");
        // Changes made in the room without telling this client.
        room.destroyWhiteboardView(Long.parseLong(gone.whiteboardIDList.get(0)), null);
        room.createWhiteboardView(remoteModel("unseen"), (errorCode, view) -> codes.add(errorCode));
        assertEquals(Arrays.asList("gone"), names());

        List<ZegoSuperBoardSubViewModel> answered = new ArrayList<>();
        manager.querySuperBoardSubViewList((errorCode, list) -> {
            codes.add(errorCode);
            answered.addAll(list);
        });
        idle();
        // Three zeros: the local creation, the room-level creation and the query. The room-level
        // destroy was passed no callback.
        assertEquals(Arrays.asList(0, 0, 0), codes);
        assertEquals(1, answered.size());
        assertEquals("unseen", answered.get(0).name);
        assertEquals(Arrays.asList("unseen"), names());
    }

    /**
     * Switching makes the chosen sub view the board view's first child. Its page changes and
     * layout size changes reach the board view listener tagged with that sub view's model.
     */
    @Test
    public void switchShowsTheSubViewAndForwardsItsScrollAndSize() {
        ZegoSuperBoardSubViewModel first = createWhiteboard("first");
        createWhiteboard("second");
        List<String> events = new ArrayList<>();
        boardView().setBoardViewListener(new IZegoSuperBoardViewListener() {
            @Override
            public void onScrollChange(int currentPage, int pageCount, ZegoSuperBoardSubViewModel subViewModel) {
                events.add("scroll " + currentPage + "/" + pageCount + " " + subViewModel.name);
            }

            @Override
            public void onSizeChange(Size visibleSize, ZegoSuperBoardSubViewModel subViewModel) {
                events.add("size " + visibleSize + " " + subViewModel.name);
            }
        });
        boardView().switchSuperBoardSubView(first.uniqueID, codes::add);
        assertEquals("first", current().getModel().name);
        assertSame(current(), boardView().getChildAt(0));
        current().flipToNextPage(codes::add);
        // The whiteboard has five pages, so page 9 is out of range and reports ParamInvalid,
        // leaving the page at 2 from the previous flip.
        current().flipToPage(9, codes::add);
        assertEquals(2, current().getCurrentPage());

        boardView().switchSuperBoardSubView("unknown", codes::add);
        assertEquals("first", current().getModel().name);
        // Four zeros cover two creations, the switch and the flip. Only the flip produced a scroll
        // event; the switch itself emitted none.
        assertEquals(Arrays.asList(0, 0, 0, 0, ZegoSuperBoardError.ZegoSuperBoardErrorParamInvalid,
                ZegoSuperBoardError.ZegoSuperBoardErrorViewNotExist), codes);
        assertEquals(Arrays.asList("scroll 2/5 first"), events);

        // Laying the container out at 400x300 makes the shown sub view report one size change
        // carrying exactly that visible size.
        container.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 400, 300);
        assertEquals(Arrays.asList("scroll 2/5 first", "size 400x300 first"), events);
        assertEquals(new Size(400, 300), current().getVisibleSize());
    }
}
