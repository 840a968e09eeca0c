/*
 * Simulates other participants through the room's remote methods and checks what the app hears
 * through the manager listener and how the shown sub view follows. It also covers token renewal
 * and clearing both caches. The listener installed before each test turns every callback into a
 * short string in heard, while operation results go to codes, so each test asserts the exact order
 * of events.
 */
package im.zego.superboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import im.zego.superboard.callback.IZegoSuperBoardManagerListener;
import im.zego.superboard.constant.ZegoSuperBoardError;
import im.zego.superboard.enumType.ZegoSuperBoardRenderType;
import im.zego.superboard.model.ZegoSuperBoardInitConfig;
import im.zego.superboard.model.ZegoSuperBoardSubViewModel;
import im.zego.zegowhiteboard.model.ZegoWhiteboardViewModel;

/** What other participants do, the token and the caches. */
public class ParticipantsTest extends SuperBoardTestBase {

    private final List<String> heard = new ArrayList<>();

    /**
     * Runs before every test, so each manager callback is recorded in heard from the start.
     */
    @Before
    public void listen() {
        manager.setManagerListener(new IZegoSuperBoardManagerListener() {
            @Override
            public void onError(int error) {
                heard.add("error " + error);
            }

            @Override
            public void onRemoteSuperBoardSubViewAdded(ZegoSuperBoardSubViewModel info) {
                heard.add("added " + info.name);
            }

            @Override
            public void onRemoteSuperBoardSubViewRemoved(ZegoSuperBoardSubViewModel info) {
                heard.add("removed " + info.name);
            }

            @Override
            public void onRemoteSuperBoardSubViewSwitched(String uniqueID) {
                heard.add("switched " + uniqueID);
            }

            @Override
            public void onRemoteSuperBoardAuthChanged(HashMap<String, Integer> auth) {
                heard.add("auth " + auth);
            }

            @Override
            public void onRemoteSuperBoardGraphicAuthChanged(HashMap<String, Integer> auth) {
                heard.add("graphic " + auth);
            }
        });
    }

    /** Another participant's whiteboard, as the library on their side makes it. */
    private long remote(String uniqueID, String name, String fileID, int fileType) {
        ZegoWhiteboardViewModel model = new ZegoWhiteboardViewModel();
        model.setName(name);
        // The content string becomes the sub view's uniqueID, as the checks on
        // current().getModel().uniqueID show.
        model.setContent(uniqueID);
        model.setFileID(fileID);
        model.setFileType(fileType);
        model.setPageCount(2);
        model.setAspectWidth(16);
        model.setAspectHeight(9);
        // idle() lets the manager handle the remote creation before the test goes on.
        room.remoteCreateWhiteboardView(model);
        idle();
        // Move-to-top and destroy need this room-assigned whiteboard ID.
        return model.getWhiteboardID();
    }

    /**
     * Builds an auth map that sets one right to 0. The listener prints it unchanged, for example
     * {scroll=0}.
     */
    private static HashMap<String, Integer> withheld(String right) {
        HashMap<String, Integer> auth = new HashMap<>();
        auth.put(right, 0);
        return auth;
    }

    /**
     * Remote additions, removals, switches and auth changes all reach the app, and the shown sub
     * view follows remote moves and destroys.
     */
    @Test
    public void remoteChangesReachTheAppAndTheSharedViewFollows() throws Exception {
        long board = remote("board", "board", "", 0);
        long doc = remote("doc", "doc.pdf", upload(pdf(2), ZegoSuperBoardRenderType.Vector), 8);
        // The newest remote whiteboard, the one tied to the uploaded PDF, becomes the shown view.
        assertEquals("doc", current().getModel().uniqueID);
        room.remoteSetAuthInfo(withheld("scroll"));
        // With scroll withheld the flip reports NoAuthScroll, and with create withheld adding text
        // reports NoAuthCreateGraphic.
        current().flipToNextPage(codes::add);
        room.remoteSetGraphicAuthInfo(withheld("create"));
        current().addText("no", 1, 1, codes::add);
        // An empty graphic auth map is still passed on to the app as a change.
        room.remoteSetGraphicAuthInfo(new HashMap<>());

        room.remoteMoveToTop(board);
        assertEquals("board", current().getModel().uniqueID);
        room.remoteMoveToTop(doc);
        // Destroying doc while it is on top hands the shared view back to board.
        room.remoteDestroyWhiteboardView(doc);
        assertEquals("board", current().getModel().uniqueID);
        room.remoteDestroyWhiteboardView(board);
        assertNull(current());
        assertEquals(0, boardView().getChildCount());

        // A remote whiteboard that refers to a file the server lacks is never announced as added;
        // only onError fires.
        remote("lost", "lost.pdf", "0123456789abcdef", 8);
        assertEquals(Arrays.asList("added board", "added doc.pdf", "auth {scroll=0}", "graphic {create=0}", "graphic {}",
                "switched board", "switched doc", "removed doc.pdf", "removed board",
                "error " + ZegoSuperBoardError.ZegoSuperBoardErrorServerFileNotExist), heard);
        assertEquals(Arrays.asList(0, ZegoSuperBoardError.ZegoSuperBoardErrorNoAuthScroll, ZegoSuperBoardError.ZegoSuperBoardErrorNoAuthCreateGraphic), codes);
    }

    /**
     * A remote Excel book arrives as one whiteboard per sheet, all sharing the file ID and
     * uniqueID. The app is told about it once, under the file's name, and only when the second
     * sheet arrives.
     */
    @Test
    public void anExcelSubViewIsAnnouncedWhenWholeAndFollowsSheetSwitches() throws Exception {
        String fileID = upload(xlsx("A", "B"), ZegoSuperBoardRenderType.Vector);
        long sheetA = remote("book", "A", fileID, 4);
        assertTrue(heard.isEmpty());
        remote("book", "B", fileID, 4);
        assertEquals(Arrays.asList("added book.xlsx"), heard);
        assertEquals("B", current().getCurrentSheetName());
        // Each whiteboard maps to its own sheet, so moving sheet A's whiteboard to the top selects
        // A inside the same sub view.
        room.remoteMoveToTop(sheetA);
        assertEquals("A", current().getCurrentSheetName());
    }

    /**
     * With auto switch off, a remote move-to-top still notifies the app but leaves the shown sub
     * view unchanged.
     */
    @Test
    public void withoutAutoSwitchOnlyTheAppHearsARemoteSwitch() throws Exception {
        // The setting lives on the private implementation object, which is reached through
        // reflection by its field name, so renaming that field breaks this test.
        java.lang.reflect.Field impl = ZegoSuperBoardManager.class.getDeclaredField("zegoSuperBoardManagerImpl");
        impl.setAccessible(true);
        ((ZegoSuperBoardManagerImpl) impl.get(manager)).setAutoSwitch(false);
        long first = remote("first", "first", "", 0);
        remote("second", "second", "", 0);
        room.remoteMoveToTop(first);
        assertEquals("second", current().getModel().uniqueID);
        // heard holds the two "added" entries first, and the switch notice comes third.
        assertEquals("switched first", heard.get(2));
    }

    /**
     * Init runs with only a token. An empty renewed token makes later loads fail with
     * DocsSignInvalid, and a non-empty one lets them work again.
     */
    @Test
    public void aRenewedTokenIsWhatLaterLoadsUse() throws Exception {
        manager.unInit();
        ZegoSuperBoardInitConfig config = config();
        config.appSign = null;
        config.token = "first";
        assertEquals(0, init(config));
        room.enterRoom();
        String fileID = upload(pdf(1), ZegoSuperBoardRenderType.Vector);
        manager.renewToken("");
        assertNull(createFile(fileID));
        manager.renewToken("second");
        createFile(fileID);
        // The codes are the upload, the failed create and the successful create.
        assertEquals(Arrays.asList(0, ZegoSuperBoardError.ZegoSuperBoardErrorDocsSignInvalid, 0), codes);
    }

    /**
     * clearCache removes the documents cache, so the file no longer reports as cached. It also
     * empties the whiteboard cache folder, including a file placed there by hand.
     */
    @Test
    public void clearCacheEmptiesBothCaches() throws Exception {
        String fileID = upload(pdf(1), ZegoSuperBoardRenderType.Vector);
        manager.cacheFile(fileID, (state, errorCode, info) -> codes.add(errorCode));
        idle();
        // The whiteboard cache is a zegowhiteboard folder inside cachePath.
        File whiteboardCache = new File(manager.getCustomizedConfig("cachePath"), "zegowhiteboard");
        assertTrue(new File(whiteboardCache, "kept").createNewFile());
        manager.clearCache();
        manager.queryFileCached(fileID, (errorCode, cached) -> assertFalse(cached));
        idle();
        assertEquals(0, whiteboardCache.list().length);
        // Three zeros: the upload, then Caching and Cached from the cache listener.
        assertEquals(Arrays.asList(0, 0, 0), codes);
    }
}
