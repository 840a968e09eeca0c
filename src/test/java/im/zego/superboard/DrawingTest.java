/*
 * Checks drawing and editing on the shown whiteboard sub view: content added through the sub view,
 * tools and styles set on the manager, and cursor settings. Results are read back from the
 * whiteboard view nested inside the shown sub view, and gestures are simulated by dispatching
 * touch events to that view. Each callback adds its error code to codes, and each test asserts the
 * full list at the end.
 */
package im.zego.superboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import im.zego.superboard.constant.ZegoSuperBoardError;
import im.zego.superboard.enumType.ZegoSuperBoardTool;
import im.zego.superboard.enumType.ZegoSuperBoardViewCursorType;
import im.zego.superboard.enumType.ZegoSuperBoardViewImageFitMode;
import im.zego.superboard.enumType.ZegoSuperBoardViewImageType;
import im.zego.superboard.model.ZegoSuperBoardCursorAttribute;
import im.zego.zegodocs.ZegoDocsViewManager;
import im.zego.zegowhiteboard.ZegoWhiteboardView;

/** Drawing and editing content, tools and styles, cursors. */
public class DrawingTest extends SuperBoardTestBase {

    /**
     * The whiteboard view sits at the same nesting DocumentsTest uses for the document view: the
     * first child of the shown sub view's first child.
     */
    private ZegoWhiteboardView whiteboard() {
        return (ZegoWhiteboardView) ((ViewGroup) current().getChildAt(0)).getChildAt(0);
    }

    /**
     * Sends down, move and up at the start, the midpoint and the end of the segment. For 10,10 to
     * 90,60 the move lands at 50,35.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            whiteboard().dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], fromX + (toX - fromX) * i / 2, fromY + (toY - fromY) * i / 2, 0));
        }
    }

    @Test
    public void drawAndEditContentOnTheShownWhiteboard() throws Exception {
        createWhiteboard("board");
        ZegoSuperBoardSubView subView = current();
        subView.addText("hello", 10, 20, codes::add);
        subView.addText("", 10, 20, codes::add);
        subView.clearCurrentPage(codes::add);
        assertTrue(whiteboard().getGraphics().isEmpty());
        subView.undo();
        assertEquals("hello", whiteboard().getGraphics().get(0).getText());
        subView.undo();
        // A new action after an undo drops the redo history, so the redo that follows brings
        // nothing back and only "new" remains.
        subView.addText("new", 0, 0, null);
        subView.redo();
        assertEquals(1, whiteboard().getGraphics().size());

        File text = temp("notes.txt");
        Files.write(text.toPath(), "text".getBytes());
        ZegoSuperBoardViewImageType graphic = ZegoSuperBoardViewImageType.Graphic;
        subView.addImage(graphic, png().getPath(), 5, 5, codes::add);
        subView.addImage(graphic, Uri.fromFile(png()), 5, 5, codes::add);
        subView.addImage(graphic, text.getPath(), 5, 5, codes::add);
        subView.addImage(graphic, text.getPath() + ".gone", 5, 5, codes::add);
        // "new" plus the two PNG images; the text file and the missing path add nothing.
        assertEquals(3, whiteboard().getGraphics().size());

        subView.setBackgroundImage(Uri.fromFile(png()), ZegoSuperBoardViewImageFitMode.Fill, codes::add);
        assertEquals(ZegoSuperBoardViewImageFitMode.Fill.getFitMode(), whiteboard().getBackgroundImageFitMode());
        subView.setBackgroundImage("https://example.org/bg.png", ZegoSuperBoardViewImageFitMode.Fit, codes::add);
        assertEquals("https://example.org/bg.png", whiteboard().getBackgroundImage());
        subView.clearBackgroundImage(codes::add);
        assertNull(whiteboard().getBackgroundImage());
        subView.setWhiteboardBackgroundColor(Color.BLACK);
        assertEquals(Color.BLACK, whiteboard().getWhiteboardBackgroundColor());

        // inputText adds a text graphic and leaves it selected, so exactly one graphic is selected
        // afterwards.
        subView.inputText(codes::add);
        assertEquals(1, whiteboard().getSelectedGraphics().size());
        subView.clearSelected(codes::add);
        assertTrue(whiteboard().getSelectedGraphics().isEmpty());
        subView.clearAllPage(codes::add);
        assertTrue(whiteboard().getGraphics().isEmpty());

        // In scroll mode, a drag of 300 pixels upward moves the whiteboard from page 1 to page 2.
        subView.setOperationMode(ZegoWhiteboardView.OPERATION_MODE_SCROLL);
        drag(400, 400, 400, 100);
        assertEquals(2, subView.getCurrentPage());
        // Fourteen codes, in call order. Creation and "hello" succeed, the empty text is rejected,
        // then come the page clear and the two PNGs. The text file and the missing path fail, and
        // the three background calls and three selection or clear calls succeed. The background
        // color setter takes no callback.
        assertEquals(Arrays.asList(0, 0, ZegoSuperBoardError.ZegoSuperBoardErrorParamInvalid, 0, 0, 0,
                ZegoSuperBoardError.ZegoSuperBoardErrorGraphicImageTypeNotSupport, ZegoSuperBoardError.ZegoSuperBoardErrorGraphicIllegalAddress,
                0, 0, 0, 0, 0, 0), codes);
    }

    /**
     * Tool, color, size and handwriting settings on the manager apply to the next graphic drawn.
     * Font settings and the custom text apply to what the Text tool places, and the eraser and
     * zoom limits are checked last.
     */
    @Test
    public void toolsAndStylesShapeWhatIsDrawnNext() {
        createWhiteboard("board");
        manager.setToolType(ZegoSuperBoardTool.Rect);
        assertEquals(ZegoSuperBoardTool.Rect, manager.getToolType());
        manager.setBrushColor(Color.BLUE);
        manager.setBrushSize(9);
        manager.enableHandwriting(true);
        // The rectangle comes out blue with size 9, and handwriting stays on for the pen stroke
        // that follows.
        drag(10, 10, 90, 60);
        manager.setToolType(ZegoSuperBoardTool.Pen);
        drag(200, 200, 300, 300);
        manager.enableHandwriting(false);
        ZegoWhiteboardView.Graphic rect = whiteboard().getGraphics().get(0);
        assertEquals(Arrays.asList(ZegoWhiteboardView.TOOL_RECT, Color.BLUE, 9), Arrays.asList(rect.getType(), rect.getColor(), rect.getSize()));
        assertTrue(whiteboard().getGraphics().get(1).isHandwriting());

        manager.setFontSize(40);
        manager.setFontBold(true);
        manager.setFontItalic(true);
        manager.setCustomText("typed");
        manager.setCustomFontFromAsset("fonts/none.ttf", "fonts/none-bold.ttf");
        manager.setToolType(ZegoSuperBoardTool.Text);
        // Choosing Text places the custom text at once and leaves the tool at Selector, with the
        // new graphic selected.
        assertEquals("Text selects what inputText wrote", ZegoSuperBoardTool.Selector, manager.getToolType());
        ZegoWhiteboardView.Graphic typed = whiteboard().getSelectedGraphics().get(0);
        assertEquals(Arrays.asList("typed", 40, true, true), Arrays.asList(typed.getText(), typed.getFontSize(), typed.isBold(), typed.isItalic()));
        // Neither asset path exists, so no typeface is set on the graphic.
        assertNull("a font missing from the assets leaves the default", typed.getTypeface());
        manager.setFontBold(false);
        manager.setFontItalic(false);

        manager.setToolType(ZegoSuperBoardTool.Eraser);
        assertTrue("the eraser drops the selection first", whiteboard().getSelectedGraphics().isEmpty());
        drag(10, 10, 20, 20);
        // The rectangle, the pen stroke and the typed text made three graphics, and the eraser
        // drag near the rectangle's corner leaves two.
        assertEquals(2, whiteboard().getGraphics().size());

        manager.enableSyncScale(true);
        manager.enableResponseScale(true);
        assertTrue(manager.isEnableSyncScale() && manager.isEnableResponseScale());
        manager.setSuperBoardMaxScaleFactor(12f);
        whiteboard().setScaleFactor(20f);
        // Setting 12 on the manager and then asking the whiteboard for 20 leaves it at 10, so the
        // whiteboard is capped below the manager's value.
        assertEquals(10f, whiteboard().getScaleFactor(), 0f);
        manager.setSuperBoardMaxScaleFactor(0.5f);
        // A maximum below 1 reaches the documents SDK raised to 1.
        assertEquals(1f, ZegoDocsViewManager.getInstance().getDocsViewMaxScaleFactor(), 0f);
        manager.setToolType(ZegoSuperBoardTool.Pen);
    }

    /**
     * The custom and remote cursor switches read back what was set. A pen cursor attribute is
     * accepted with offsets 7 and 5 and rejected once offsetX is 8.
     */
    @Test
    public void cursorSwitchesAndAttribute() throws Exception {
        createWhiteboard("board");
        manager.enableCustomCursor(true);
        manager.enableRemoteCursorVisible(true);
        assertTrue(manager.isCustomCursorEnabled() && manager.isRemoteCursorVisibleEnabled());
        manager.enableCustomCursor(false);
        assertFalse(manager.isCustomCursorEnabled());

        ZegoSuperBoardCursorAttribute attribute = new ZegoSuperBoardCursorAttribute();
        attribute.url = png().getPath();
        attribute.offsetX = 7;
        attribute.offsetY = 5;
        current().setCustomCursorAttribute(ZegoSuperBoardViewCursorType.Pen, attribute, codes::add);
        // The same attribute object is reused with only offsetX changed from 7 to 8, so the offset
        // limit lies between those two values.
        attribute.offsetX = 8;
        current().setCustomCursorAttribute(ZegoSuperBoardViewCursorType.Pen, attribute, codes::add);
        // offsetX is still 8 here, yet the error is the illegal address, so the image path is
        // checked before the offset.
        attribute.url = attribute.url + ".gone";
        current().setCustomCursorAttribute(ZegoSuperBoardViewCursorType.Pen, attribute, codes::add);
        assertEquals(Arrays.asList(0, 0, ZegoSuperBoardError.ZegoSuperBoardErrorGraphicCursorOffsetLimit,
                ZegoSuperBoardError.ZegoSuperBoardErrorGraphicIllegalAddress), codes);
    }
}
