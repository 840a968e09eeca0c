/*
 * Drives document handling through the manager: uploads by path or Uri, custom H5 uploads,
 * caching, file sub views, paging and steps, Excel sheets and presentation details. Inputs are
 * made on the spot: PDFs, PNGs and spreadsheets come from base helpers, a two-slide pptx is
 * written with Apache POI, and an H5 package is zipped by hand. One shared listener flattens
 * upload events into strings in heard, while every callback error code goes to codes. Each test
 * therefore asserts complete ordered sequences, after idle() wherever uploads or caching answer
 * later.
 */
package im.zego.superboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import im.zego.superboard.callback.IZegoSuperBoardUploadFileListener;
import im.zego.superboard.constant.ZegoSuperBoardError;
import im.zego.superboard.enumType.ZegoSuperBoardCacheFileState;
import im.zego.superboard.enumType.ZegoSuperBoardFileType;
import im.zego.superboard.enumType.ZegoSuperBoardRenderType;
import im.zego.superboard.enumType.ZegoSuperBoardTool;
import im.zego.superboard.enumType.ZegoSuperBoardUploadFileState;
import im.zego.superboard.model.ZegoSuperBoardSubViewModel;
import im.zego.superboard.model.ZegoUploadCustomH5Config;
import im.zego.zegodocs.ZegoDocsView;

/** Upload, H5 upload, cache, file sub views, pages and steps, Excel sheets and document facts. */
public class DocumentsTest extends SuperBoardTestBase {

    /**
     * Vector is the render type for every upload except the dynamic presentation.
     */
    private static final ZegoSuperBoardRenderType VECTOR = ZegoSuperBoardRenderType.Vector;
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each event as its state and code, then adds the percent for Upload events or " id"
     * when a result carries a file ID. A finished upload therefore reads "Upload 0 100.0" and then
     * "Convert 0 id", while a failure adds nothing after the code.
     */
    private final IZegoSuperBoardUploadFileListener uploadListener = (state, errorCode, info) -> heard.add(state + " " + errorCode
            + (state == ZegoSuperBoardUploadFileState.Upload ? " " + info.get(ZegoSuperBoardError.UPLOAD_PERCENT)
            : info.containsKey(ZegoSuperBoardError.UPLOAD_FILEID) ? " id" : ""));

    /**
     * The document view is the first child of the shown sub view's first child, so this depends on
     * how the sub view nests its children.
     */
    private ZegoDocsView docsView() {
        return (ZegoDocsView) ((ViewGroup) current().getChildAt(0)).getChildAt(0);
    }

    /**
     * Writes two slides whose notes body placeholders read "note 1" and "note 2", so notes can be
     * checked page by page.
     */
    private File pptx() throws IOException {
        File file = temp("slides.pptx");
        try (XMLSlideShow slides = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 1; i <= 2; i++) {
                XSLFSlide slide = slides.createSlide();
                for (XSLFTextShape shape : slides.getNotesSlide(slide).getPlaceholders()) {
                    // Only the body placeholder receives the notes text; the other placeholders on
                    // the notes slide are left as they are.
                    if (shape.getTextType() == Placeholder.BODY) {
                        shape.setText("note " + i);
                    }
                }
            }
            slides.write(out);
        }
        return file;
    }

    /**
     * Packs a single index.html into page.zip, which is enough for the H5 upload to accept it.
     */
    private File zip() throws IOException {
        File file = temp("page.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html></html>".getBytes());
        }
        return file;
    }

    /**
     * Both the path overload and the Uri overload upload and convert. An uploaded PNG opens as an
     * IMG sub view with one page.
     */
    @Test
    public void uploadByPathAndUriReportsProgressThenTheFileID() throws Exception {
        manager.uploadFile(pdf(2).getPath(), VECTOR, uploadListener);
        manager.uploadFile(Uri.fromFile(png()), VECTOR, uploadListener);
        idle();
        // All progress events arrive before any conversion result, so the two uploads interleave
        // as Upload, Upload, Convert, Convert.
        assertEquals(Arrays.asList("Upload 0 100.0", "Upload 0 100.0", "Convert 0 id", "Convert 0 id"), heard);

        ZegoSuperBoardSubViewModel picture = createFile(upload(png(), VECTOR));
        assertEquals(ZegoSuperBoardFileType.IMG, picture.fileType);
        assertEquals(1, current().getPageCount());
    }

    /**
     * Missing, empty and unconvertible files each fail with their own code and yield no file ID.
     * An upload can be cancelled once by its sequence number, and cancelling the same number again
     * reports ParamInvalid.
     */
    @Test
    public void uploadRefusesBadFilesAndCanBeCancelled() throws Exception {
        File empty = temp("empty.pdf");
        assertTrue(empty.createNewFile());
        File word = temp("letter.docx");
        // A .docx holding plain text is not a real document, so conversion rejects its type.
        Files.write(word.toPath(), "not convertible".getBytes());
        assertNull(upload(new File(empty.getParent(), "missing.pdf"), VECTOR));
        assertNull(upload(empty, VECTOR));
        assertNull(upload(word, VECTOR));
        assertEquals(Arrays.asList(ZegoSuperBoardError.ZegoSuperBoardErrorFileNotExist, ZegoSuperBoardError.ZegoSuperBoardErrorFileContentEmpty,
                ZegoSuperBoardError.ZegoSuperBoardErrorConvertFileTypeInvalid), codes);
        codes.clear();

        int seq = manager.uploadFile(pdf(1).getPath(), VECTOR, uploadListener);
        manager.cancelUploadFile(seq, codes::add);
        idle();
        manager.cancelUploadFile(seq, codes::add);
        idle();
        // Because the cancel comes before idle(), no progress is reported and the listener hears
        // only the cancel result.
        assertEquals(Arrays.asList("Convert " + ZegoSuperBoardError.ZegoSuperBoardErrorConvertCancel), heard);
        assertEquals(Arrays.asList(0, ZegoSuperBoardError.ZegoSuperBoardErrorParamInvalid), codes);
    }

    /**
     * H5 uploads take their page count, size and thumbnails from the config, and these reappear on
     * the resulting sub view.
     */
    @Test
    public void h5UploadTakesPagesSizeAndThumbnailsFromItsConfig() throws Exception {
        ZegoUploadCustomH5Config config = new ZegoUploadCustomH5Config();
        config.pageCount = 3;
        config.width = 1280;
        config.height = 720;
        config.thumbnailList = new String[]{"t1", "t2", "t3"};
        manager.uploadH5File(zip().getPath(), config, uploadListener);
        manager.uploadH5File(pdf(1).getPath(), config, uploadListener);
        // pageCount is never set here, so this config is rejected as an invalid H5 file even
        // though a size is given.
        ZegoUploadCustomH5Config noPages = new ZegoUploadCustomH5Config();
        noPages.width = 1;
        noPages.height = 1;
        manager.uploadH5File(Uri.fromFile(zip()), noPages, uploadListener);
        String[] fileID = new String[1];
        // This upload has its own listener that only keeps the file ID, so its events never appear
        // in heard.
        manager.uploadH5File(Uri.fromFile(zip()), config, (state, errorCode, info) -> fileID[0] = (String) info.get(ZegoSuperBoardError.UPLOAD_FILEID));
        idle();
        // Progress for the first zip comes first, the rejections of the PDF and of the page-less
        // config follow, and the zip's conversion result comes last.
        assertEquals(Arrays.asList("Upload 0 100.0", "Convert " + ZegoSuperBoardError.ZegoSuperBoardErrorZipFileInvalid,
                "Convert " + ZegoSuperBoardError.ZegoSuperBoardErrorH5FileInvalid, "Convert 0 id"), heard);

        assertEquals(ZegoSuperBoardFileType.CustomH5, createFile(fileID[0]).fileType);
        assertEquals(3, current().getPageCount());
        assertEquals(Arrays.asList("t1", "t2", "t3"), current().getThumbnailUrlList());
    }

    /**
     * cacheFile reports Caching and then Cached for a known file, and a single Cached error for an
     * unknown one. queryFileCached then confirms the cache, and a cache cancelled by its sequence
     * number ends with ConvertCancel.
     */
    @Test
    public void cacheCancelAndQuery() throws Exception {
        String fileID = upload(pdf(1), VECTOR);
        List<String> states = new ArrayList<>();
        manager.cacheFile(fileID, (state, errorCode, info) -> states.add(state + " " + errorCode));
        manager.cacheFile("0123456789abcdef", (state, errorCode, info) -> states.add(state + " " + errorCode));
        idle();
        manager.queryFileCached(fileID, (errorCode, cached) -> states.add("cached " + errorCode + " " + cached));
        int seq = manager.cacheFile(upload(png(), VECTOR), (state, errorCode, info) -> states.add(state + " " + errorCode));
        manager.cancelCacheFile(seq, codes::add);
        idle();
        // The known file's Caching comes before the unknown file's error, and its Cached 0 only
        // after that error.
        assertEquals(Arrays.asList(ZegoSuperBoardCacheFileState.Caching + " 0", "Cached " + ZegoSuperBoardError.ZegoSuperBoardErrorServerFileNotExist,
                "Cached 0", "cached 0 true", "Cached " + ZegoSuperBoardError.ZegoSuperBoardErrorConvertCancel), states);
        // Three zeros: the two uploads and the cancel.
        assertEquals(Arrays.asList(0, 0, 0), codes);
    }

    /**
     * A file sub view takes its name, file ID and type from the uploaded document and becomes the
     * shown view. An ID the server does not know reports ServerFileNotExist and adds no sub view.
     */
    @Test
    public void fileViewOpensTheDocumentAndAnUnknownIDCreatesNothing() throws Exception {
        String fileID = upload(pdf(2), VECTOR);
        ZegoSuperBoardSubViewModel model = createFile(fileID);
        assertEquals("doc.pdf", model.name);
        assertEquals(fileID, model.fileID);
        assertEquals(ZegoSuperBoardFileType.PDF, model.fileType);
        assertEquals(current().getWhiteboardIDList(), model.whiteboardIDList);
        assertEquals(model.uniqueID, current().getModel().uniqueID);
        assertEquals(2, current().getPageCount());
        manager.setToolType(ZegoSuperBoardTool.Click);
        // In Click mode the PDF's document view keeps zooming enabled, unlike the web-view
        // presentation in the last test.
        assertTrue(docsView().isScaleEnable());

        assertNull(createFile("0123456789abcdef"));
        assertEquals(Arrays.asList(0, 0, ZegoSuperBoardError.ZegoSuperBoardErrorServerFileNotExist), codes);
        assertEquals(1, manager.getSuperBoardSubViewModelList().size());
    }

    /**
     * Page flips and steps move the document view and the sub view's page together. Moves past
     * either end fail with ParamInvalid and leave the page where it was.
     */
    @Test
    public void pagesAndStepsMoveTheDocumentAndItsWhiteboardTogether() throws Exception {
        createFile(upload(pdf(3), VECTOR));
        List<String> scrolls = new ArrayList<>();
        current().setScrollChangedListener((page, count, model) -> scrolls.add(page + "/" + count));
        current().flipToNextPage(codes::add);
        current().nextStep(codes::add);
        current().nextStep(codes::add);
        assertEquals(3, docsView().getCurrentPage());
        current().flipToPage(1, codes::add);
        current().preStep(codes::add);
        current().flipToPrePage(codes::add);
        int invalid = ZegoSuperBoardError.ZegoSuperBoardErrorParamInvalid;
        // Upload and create give the first two zeros. Next page moves from 1 to 2, the first step
        // moves on to 3, and a second step past the last page fails. Jumping to 1 succeeds, then
        // stepping and flipping back from page 1 both fail.
        assertEquals(Arrays.asList(0, 0, 0, 0, invalid, 0, invalid, invalid), codes);
        assertEquals(Arrays.asList("2/3", "3/3", "1/3"), scrolls);
        assertEquals(1, current().getCurrentPage());
        assertEquals(1, docsView().getCurrentPage());
    }

    /**
     * An Excel book becomes one sub view holding one whiteboard per sheet. Sheets switch by a
     * zero-based index, so 2 selects C, and 3 is past the last sheet and fails.
     */
    @Test
    public void excelSheetsSwitchAndTheSharedViewLandsOnTheAskedSheet() throws Exception {
        ZegoSuperBoardSubViewModel book = createFile(upload(xlsx("A", "B", "C"), VECTOR));
        assertEquals(ZegoSuperBoardFileType.ELS, book.fileType);
        assertEquals(3, book.whiteboardIDList.size());
        assertEquals(Arrays.asList("A", "B", "C"), current().getExcelSheetNameList());
        assertEquals("A", current().getCurrentSheetName());
        current().switchExcelSheet(2, codes::add);
        assertEquals("C", current().getCurrentSheetName());
        current().switchExcelSheet(3, codes::add);
        assertEquals("C", current().getCurrentSheetName());

        createWhiteboard("board");
        // The sheet index passed while switching back from the whiteboard lands directly on sheet
        // B.
        boardView().switchSuperBoardSubView(book.uniqueID, 1, codes::add);
        assertEquals(book.uniqueID, current().getModel().uniqueID);
        assertEquals("B", current().getCurrentSheetName());
        // The codes are, in order: upload, create, switch to sheet 2, failed switch to sheet 3,
        // the whiteboard's creation, and the switch back.
        assertEquals(Arrays.asList(0, 0, 0, ZegoSuperBoardError.ZegoSuperBoardErrorParamInvalid, 0, 0), codes);
    }

    /**
     * A dynamic presentation exposes per-page notes, local thumbnail files, its model's whiteboard
     * IDs and a visible size, and it follows container resizes. Click mode turns zooming off for
     * its document view.
     */
    @Test
    public void documentFactsOfADynamicPresentation() throws Exception {
        ZegoSuperBoardSubViewModel model = createFile(upload(pptx(), ZegoSuperBoardRenderType.DynamicPPTH5));
        ZegoSuperBoardSubView subView = current();
        assertEquals(ZegoSuperBoardFileType.DynamicPPTH5, subView.getModel().fileType);
        // Pages count from 1 here, so page 2 returns the second slide's notes.
        assertEquals("note 2", subView.getPPTNotes(2));
        List<String> thumbnails = subView.getThumbnailUrlList();
        assertEquals(2, thumbnails.size());
        // Thumbnails are file URIs, and the second one points at a file that exists.
        assertTrue(new File(URI.create(thumbnails.get(1))).isFile());
        assertEquals(model.whiteboardIDList, subView.getWhiteboardIDList());
        // Before this test lays anything out, the visible size is already 800x450, a 16:9 area.
        assertEquals(new Size(800, 450), subView.getVisibleSize());

        List<Size> sizes = new ArrayList<>();
        subView.setSizeChangedListener((size, subViewModel) -> sizes.add(size));
        container.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 640, 360);
        // One layout at 640x360 fires exactly one size change, carrying that size.
        assertEquals(Arrays.asList(new Size(640, 360)), sizes);

        // The sub view passes the stop request on to its document view, which records that it was
        // called.
        subView.stopPlayPPTVideo();
        assertTrue(docsView().isStopPlayVideoCalled());
        manager.setToolType(ZegoSuperBoardTool.Click);
        assertEquals("a web-view document may not zoom in Click mode", false, docsView().isScaleEnable());
    }
}
