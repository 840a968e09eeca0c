/*
 * Runs the app-side flow as one Robolectric test that prints instead of asserting, using the
 * manager singletons directly with no shared setup or teardown. Callbacks queued on the main
 * looper run only when it is idled, so init's result prints before the room is entered, and any
 * switch or list callback queued there runs at the second idle. The create callbacks must run
 * inside createWhiteboardView, because firstID is read straight after the loop.
 */
package im.zego.superboard.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.zego.superboard.ZegoSuperBoardManager;
import im.zego.superboard.ZegoSuperBoardView;
import im.zego.superboard.model.ZegoCreateWhiteboardConfig;
import im.zego.superboard.model.ZegoSuperBoardInitConfig;
import im.zego.zegowhiteboard.ZegoWhiteboardManager;

/**
 * An app's part, on Robolectric (the Android host here): init, enter the room, show the shared view,
 * create two whiteboards, switch back to the first, and print each result code and the sub view list.
 * Run it alone with: mvn -B test -Dtest=SuperBoardExample
 */
@RunWith(RobolectricTestRunner.class)
public class SuperBoardExample {

    @Test
    public void run() {
        Application application = RuntimeEnvironment.getApplication();
        ZegoSuperBoardManager manager = ZegoSuperBoardManager.getInstance();

        ZegoSuperBoardInitConfig config = new ZegoSuperBoardInitConfig();
        config.appID = 1234567890L;
        config.appSign = "example-app-sign";
        config.userID = "example-user";
        manager.init(application, config, errorCode -> System.out.println("init: " + errorCode));
        shadowOf(Looper.getMainLooper()).idle();

        // What the app's login to its real-time room does.
        ZegoWhiteboardManager.getInstance().enterRoom();

        ZegoSuperBoardView boardView = manager.getSuperBoardView();
        FrameLayout container = new FrameLayout(application);
        container.addView(boardView);

        String[] firstID = new String[1];
        for (String name : new String[]{"first", "second"}) {
            ZegoCreateWhiteboardConfig whiteboardConfig = new ZegoCreateWhiteboardConfig();
            whiteboardConfig.name = name;
            whiteboardConfig.pageCount = 5;
            whiteboardConfig.perPageWidth = 1600;
            whiteboardConfig.perPageHeight = 900;
            manager.createWhiteboardView(whiteboardConfig, (errorCode, model) -> {
                System.out.println("create " + name + ": " + errorCode + " " + model);
                // Only the first non-null model is kept, so firstID names "first" if its create
                // succeeded and "second" otherwise.
                if (firstID[0] == null && model != null) {
                    firstID[0] = model.uniqueID;
                }
            });
        }

        boardView.switchSuperBoardSubView(firstID[0], errorCode -> System.out.println("switch to first: " + errorCode
                + ", shown: " + boardView.getCurrentSuperBoardSubView().getModel().name));

        manager.querySuperBoardSubViewList((errorCode, list) -> System.out.println("list: " + errorCode + " " + list));
        shadowOf(Looper.getMainLooper()).idle();

        // Uninit ends the run here, since this class has no teardown to reset the shared manager
        // for later tests.
        manager.unInit();
    }
}
