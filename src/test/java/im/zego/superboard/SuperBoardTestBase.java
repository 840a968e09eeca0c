/*
 * Gives each Robolectric test a ready super board: the manager is initialised with a fixed config,
 * the client is in the room, and the board view sits in an 800×450 FrameLayout. Helpers make
 * whiteboards, generated files, uploads and file views through the manager calls an app makes.
 * They add each callback's error code to codes in the order the codes arrive. They pass results
 * out of lambdas through one-element arrays, draining the main looper with idle() before reading
 * them. Teardown destroys all whiteboard views, uninitialises the manager, and resets the tool
 * type and the customized config map so the next test starts from the same state.
 */
package im.zego.superboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import im.zego.superboard.constant.ZegoSuperBoardError;
import im.zego.superboard.enumType.ZegoSuperBoardRenderType;
import im.zego.superboard.enumType.ZegoSuperBoardUploadFileState;
import im.zego.superboard.model.ZegoCreateFileConfig;
import im.zego.superboard.model.ZegoCreateWhiteboardConfig;
import im.zego.superboard.model.ZegoSuperBoardInitConfig;
import im.zego.superboard.model.ZegoSuperBoardSubViewModel;
import im.zego.zegowhiteboard.ZegoWhiteboardManager;
import im.zego.zegowhiteboard.ZegoWhiteboardView;

/**
 * Shared setup: the library initialised as an app does it, this client in the room, and the shared
 * view laid out in the app's FrameLayout.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SuperBoardTestBase {

    protected final ZegoSuperBoardManager manager = ZegoSuperBoardManager.getInstance();
    protected final ZegoWhiteboardManager room = ZegoWhiteboardManager.getInstance();
    protected Application app;
    protected FrameLayout container;
    /** Result codes in the order they arrive. */
    protected final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A non-zero code here fails every test during setup, so config() must stay a config that
        // init accepts.
        assertEquals(0, init(config()));
        room.enterRoom();
        container = new FrameLayout(app);
        container.addView(manager.getSuperBoardView());
        layOut();
    }

    @After
    public void tearDown() {
        room.enterRoom();
        room.getWhiteboardViewList((errorCode, list) -> {
            for (ZegoWhiteboardView view : list) {
                room.destroyWhiteboardView(view.getWhiteboardViewModel().getWhiteboardID(), null);
            }
        });
        manager.unInit();
        room.setToolType(ZegoWhiteboardView.TOOL_PEN);
        try {
            // customizedConfigMap is private, so it is emptied by reflection; if the field is
            // renamed or can't be read, teardown fails with an AssertionError rather than letting
            // settings carry into the next test.
            java.lang.reflect.Field settings = ZegoSuperBoardManager.class.getDeclaredField("customizedConfigMap");
            settings.setAccessible(true);
            ((java.util.Map<?, ?>) settings.get(manager)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static ZegoSuperBoardInitConfig config() {
        ZegoSuperBoardInitConfig config = new ZegoSuperBoardInitConfig();
        config.appID = 1234L;
        config.appSign = "sign";
        config.userID = "user";
        return config;
    }

    protected int init(ZegoSuperBoardInitConfig config) {
        // Starts at -1 so a callback that never ran can be told apart from success (0); the array
        // lets the lambda store the code.
        int[] result = {-1};
        manager.init(app, config, errorCode -> result[0] = errorCode);
        idle();
        return result[0];
    }

    protected static void idle() {
        // Runs every task queued on Robolectric's paused main looper, including ones posted while
        // it runs; callbacks delivered by posting stay pending until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void layOut() {
        // 800×450 has the same 16:9 aspect as the 1600×900 pages createWhiteboard asks for:
        // 800/1600 = 450/900 = 0.5.
        container.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 800, 450);
    }

    protected ZegoSuperBoardSubViewModel createWhiteboard(String name) {
        ZegoCreateWhiteboardConfig config = new ZegoCreateWhiteboardConfig();
        config.name = name;
        config.pageCount = 5;
        config.perPageWidth = 1600;
        config.perPageHeight = 900;
        ZegoSuperBoardSubViewModel[] created = new ZegoSuperBoardSubViewModel[1];
        // No idle() follows, so created[0] is set only if the manager calls back inside
        // createWhiteboardView; otherwise null is returned and the code reaches codes later.
        manager.createWhiteboardView(config, (errorCode, model) -> {
            codes.add(errorCode);
            created[0] = model;
        });
        layOut();
        return created[0];
    }

    protected File temp(String name) throws IOException {
        // A fresh directory per call keeps the given name, extension included, without clashing
        // with earlier files of the same name.
        return new File(Files.createTempDirectory("board").toFile(), name);
    }

    protected File png() throws IOException {
        File file = temp("picture.png");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    protected File pdf(int pages) throws IOException {
        File file = temp("doc.pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                // PDFBox's A4 box is about 595.3×841.9 points, so a reader that rounds it sees
                // 595×842 per page.
                document.addPage(new PDPage(PDRectangle.A4));
            }
            document.save(file);
        }
        return file;
    }

    protected File xlsx(String... sheets) throws IOException {
        File file = temp("book.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            for (String sheet : sheets) {
                // Each sheet name is also written into A1, so no sheet is empty; POI rejects
                // duplicate sheet names, so the names passed must be distinct.
                workbook.createSheet(sheet).createRow(0).createCell(0).setCellValue(sheet);
            }
            workbook.write(out);
        }
        return file;
    }

    /** Uploads as an app does and returns the new file ID, or null; the result codes go to {@link #codes}. */
    protected String upload(File file, ZegoSuperBoardRenderType renderType) {
        String[] fileID = new String[1];
        // Only Convert reports are recorded; each one adds its code and overwrites fileID[0], and
        // progress reports in other states are ignored.
        manager.uploadFile(file.getPath(), renderType, (state, errorCode, info) -> {
            if (state == ZegoSuperBoardUploadFileState.Convert) {
                codes.add(errorCode);
                fileID[0] = (String) info.get(ZegoSuperBoardError.UPLOAD_FILEID);
            }
        });
        // A single idle() drains the whole chain of posted upload steps, since tasks posted during
        // it also run.
        idle();
        return fileID[0];
    }

    /** Opens the file as an app does; the sub view it makes is shown. */
    protected ZegoSuperBoardSubViewModel createFile(String fileID) {
        ZegoCreateFileConfig config = new ZegoCreateFileConfig();
        config.fileID = fileID;
        ZegoSuperBoardSubViewModel[] created = new ZegoSuperBoardSubViewModel[1];
        manager.createFileView(config, (errorCode, model) -> {
            codes.add(errorCode);
            created[0] = model;
        });
        // idle() lets the create callback run before layOut() gives the shown sub view its size.
        idle();
        layOut();
        return created[0];
    }

    protected ZegoSuperBoardView boardView() {
        return manager.getSuperBoardView();
    }

    protected ZegoSuperBoardSubView current() {
        return boardView().getCurrentSuperBoardSubView();
    }
}
