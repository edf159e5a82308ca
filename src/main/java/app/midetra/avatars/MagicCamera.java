package app.midetra.avatars;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.midetra.avatars.camera.BaseCamera;
import app.midetra.avatars.camera.CameraFeedListener;
import app.midetra.avatars.cnn.NetController;
import app.midetra.avatars.cnn.NetFactory;
import app.midetra.avatars.cnn.PoseCallback;
import app.midetra.avatars.cnn.SessionJob;
import app.midetra.avatars.cnn.Tracker;

import kotlin.jvm.internal.Intrinsics;

/**
 * Процессор для камеры.
 *
 *
 * @property cameraSource камера.
 * @property processorProvider поставщик CNN процессора и CNN модели.
 * @constructor Создает процессор для камеры.
 */
public final class MagicCamera implements LifecycleObserver {
    /**
     * Камера.
     */
    private final BaseCamera cameraSource;

    /**
     * Поставщик CNN процессора и CNN модели.
     */
    private final NetFactory processorProvider;

    /**
     * Подписчик на события от камеры.
     */
    private CameraFeedListener session;
    /**
     * Id владельца камеры. Используется для определения того, кому принадлежит камера,
     * чтобы не останавливать камеру, которой владеет кто-то другой.
     */
    private String ownerId = "";

    /**
     * Флаг того, что изображение инвертировано.
     */
    private boolean mirrored;

    /**
     * Возвращает CNN процессор.
     *
     * @return CNN процессор.
     */
    private NetController getCnnProcessor() {
        return processorProvider.createController();
    }

    /**
     * Возвращает CNN модель.
     *
     * @return CNN модель.
     */
    private SessionJob getCnnModel() {
        return processorProvider.createSession();
    }

    /**
     * Устанавливает признак того, что изображение инвертировано (зеркально).
     *
     * @param mirrored true если изображение инвертировано (зеркально).
     */
    private void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        CameraFeedListener cameraFeedListener = this.session;
        // Only a FrameForwarder session gets the new flag. With no session or another listener
        // type, only the field changes, and onResume reads it.
        FrameForwarder cameraFeedSession = (FrameForwarder) (!(cameraFeedListener instanceof FrameForwarder) ? null : cameraFeedListener);
        if (cameraFeedSession != null) {
            cameraFeedSession.setMirrored(mirrored);
        }
    }

    /**
     * Запускает обработку изображения с камеры процессором.
     *
     * @param inverted      true, если изображение инвертировано.
     * @param isUploading   признак, передаваемый в сессию камеры и в CNN модель.
     * @param listener      подписчик на кадры камеры.
     * @param poseCallback  обработчик результатов CNN процессора.
     * @param tracker       трекер, подключаемый к CNN процессору.
     * @param cameraOwnerId идентификатор владельца камеры.
     */
    public final void start(boolean inverted, boolean isUploading, CameraFeedListener listener, PoseCallback poseCallback, Tracker tracker, String cameraOwnerId) {
            // The owner recorded here decides which caller may stop the camera later.
            ownerId = cameraOwnerId;
            // Runs before the new session is built, so it updates the previous session, if any;
            // the new FrameForwarder gets the flag through its constructor.
            setMirrored(inverted);
            this.session = new FrameForwarder(listener, getCnnProcessor(), isUploading, 5, inverted);
            // createController is called again here and once more in stop; tracker and callback
            // attach to whatever this call returns.
            NetController controller = getCnnProcessor();
            controller.attachTracker(tracker);
            controller.attachCallback(poseCallback);
            getCnnModel().setRunning(isUploading);
    }

    public static void start$default(MagicCamera magicCamera, boolean inverted, boolean isUploading, CameraFeedListener cameraFeedListener, PoseCallback poseCallback, Tracker tracker, String cameraOwnerId, int mask, Object obj) {
            // Bit 32 marks the sixth argument as omitted, giving an empty owner id.
            if ((mask & 32) != 0) {
                cameraOwnerId = "";
            }
            magicCamera.start(inverted, isUploading, cameraFeedListener, poseCallback, tracker, cameraOwnerId);
    }

    /**
     * Останавливает использование камеры процессором.
     *
     * @param cameraOwnerId идентификатор владельца.
     */
    public final void stop(String cameraOwnerId) {
            // A caller with a different owner id does nothing, so it cannot stop a camera started
            // by someone else.
            if (Intrinsics.areEqual(cameraOwnerId, this.ownerId)) {
                NetController controller = getCnnProcessor();
                controller.attachCallback(null);
                controller.attachTracker(null);
                controller.stopProcessing();
                getCnnModel().launchTeardown();
                this.cameraSource.stop();
                // Clearing the session makes onResume skip restarting the camera until start is
                // called again.
                this.session = null;
            }
    }

    public static void stop$default(MagicCamera magicCamera, String cameraOwnerId, int mask, Object obj) {
            // With no owner given, the stored owner is used, so the check in stop always passes.
            if ((mask & 1) != 0) {
                cameraOwnerId = magicCamera.ownerId;
            }
            magicCamera.stop(cameraOwnerId);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        // Passes the stored owner, so destruction always releases everything, whoever started the
        // camera.
        stop(this.ownerId);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        // Only the camera stops; the session stays set so onResume can restart with the same
        // listener and mirroring.
        this.cameraSource.stop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        CameraFeedListener cameraFeedListener = this.session;
        // No session means start was never called or stop has already run; the camera stays off.
        if (cameraFeedListener != null) {
            this.cameraSource.start(this.mirrored, cameraFeedListener);
        }
    }

    public MagicCamera(BaseCamera camera, NetFactory networkProcessorProvider) {
            this.cameraSource = camera;
            this.processorProvider = networkProcessorProvider;
    }
}
