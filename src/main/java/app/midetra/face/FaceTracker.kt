package app.midetra.face

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import app.midetra.avatars.cnn.NetProcessor
import app.midetra.avatars.cnn.PoseCallback
import app.midetra.avatars.cnn.Tracker
import app.midetra.avatars.cnn.helpers.CropHelper
import app.midetra.avatars.cnn.helpers.ImageUtils
import app.midetra.avatars.cnn.helpers.WarmupGate
import app.midetra.faces.engine.FaceDetectorModel
import app.midetra.faces.engine.FaceLandmarkModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Детектирует и отслеживает лицо в видеопотоке и передаёт
 * сигнатуру лица в слушателя через [PoseCallback.onResult].
 *
 * Рабочий цикл:
 *  1. [sendFrame] получает кадр с камеры.
 *  2. Джоб [launchTrackingJobs] поворачивает кадр, обрезает его
 *     по границам лица и передаёт классификаторам.
 *  3. Классификатор извлекает сигнатуру лица и признак [FaceLandmarkModel.isOccluded].
 *
 * Если очередь кадров заполнена, [sendFrame] приостанавливается,
 * пока в ней не освободится место.
 */
class FaceTracker(

    /** Классификатор границ лица. */
    private val faceDetectClassifier: FaceDetectorModel,
    /** Классификатор, уточняющий границы и точки лица. */
    private val faceNetworkClassifier: FaceLandmarkModel,
    /** Высота и ширина исходного кадра с отступом. */
    private val frameSize: NeuralNetworkProcessor.FrameSize,
    /** Число рабочих джобов. */
    private val bufferCount: Int,
    /** Слушатель результата. */
    private val trackListener: PoseCallback,
    /** Получатель признака перекрытия лица. */
    private val resolver: Tracker,
    /** Обрезчики изображений для каждой рабочей джобы. */
    private val cropHelpersNative: Array<CropHelper?>,
    coroutineScope: CoroutineScope
) : CoroutineScope by coroutineScope {

    companion object

    /** Границы лица в исходном кадре. */
    var faceRect = RectF().apply { set(0.5f, 0.5f, 0.5f, 0.5f) }
        private set
    /** Слушатель вырезанных изображений лиц. */
    private var listener: FrameListener? = null
    /**
     * Массив буферов для вращения ([rotateIntoBuffer]) и обрезки ([cropBuffer]) кадров между джобами.
     * Каждый из них используется только одной джобой.
     */
    private val frameBuffers = Array(bufferCount) { 
        ByteArray(frameSize.halfHeight * frameSize.halfWidth) 
    }
    /** Выходной массив для джоб. */
    private val rectBuffers = Array(bufferCount) { 
        floatArrayOf(frameSize.width / 2F, frameSize.height / 2F, 
                    frameSize.width / 2F, frameSize.height / 2F) 
    }
    /** Очередь кадров для рабочих джобов. */
    private val frameChannel = Channel<ByteArray>(bufferCount)
    /** Статус рабочих джобов. */
    private var running = true
    /** Общая блокировка классификаторов и [faceRect] между джобами. */
    private val trackMutex = Mutex()

    /**
     * Поворачивает кадр [frame], беря каждый второй пиксель по строкам и столбцам,
     * и записывает результат в буфер джобы [faceIndex].
     * Если [mirror] ложно, столбцы берутся в обратном порядке.
     */
    private fun rotateIntoBuffer(
        faceIndex: Int, frame: ByteArray, mirror: Boolean
    ): ByteArray {

        val out = frameBuffers[faceIndex]
        val srcH = frameSize.width
        val srcW = frameSize.height
        val hSh = frameSize.padding
        val wSh = 2 * hSh + srcH
        // The padded source is read rotated a quarter turn and halved: each even source column in
        // the unpadded span becomes one destination row, and each even source row becomes one
        // destination column written right to left. For example, with width 640, height 480 and
        // padding 16, the row stride is 672, the output is 240 by 320 pixels, and the buffer holds
        // halfHeight × halfWidth bytes.
        for (srcCol in hSh until srcH + hSh step 2) {
            val dstRow = srcCol - hSh
            // Columns are counted from the far edge of the padded row unless mirror is set, which
            // flips the image horizontally.
            val col = if (mirror) srcCol else wSh - srcCol - 1
            // dstRow is always even, so dividing by 4 gives (dstRow / 2) × (srcW / 2), the start
            // of the halved output row.
            val base = dstRow * srcW / 4
            for (row in 0 until srcW step 2) {
                out[base + (srcW - row - 1) / 2] = frame[row * wSh + col]
            }
        }
        return out
    }

    /**
     * Обрезает повёрнутый кадр из буфера джобы по границам [bbox].
     * Обрезанный кадр записывается в возвращаемый массив [ByteArray].
     *
     * @param faceIndex Код рабочего джоба, на котором выполняется работа.
     * @param outWidth Ширина изображения на выходе.
     * @param outHeight Высота изображения на выходе.
     * @param bbox [Rect] с границами лица для вырезания, по умолчанию весь кадр.
     */
    private fun cropBuffer(
        faceIndex: Int, outWidth: Int, outHeight: Int,
        bbox: Rect = Rect(0, 0, frameSize.halfHeight, frameSize.halfWidth)
    ): ByteArray {

        val croppedBuffer = ByteArray(outWidth * outHeight)
        val inBuffer = frameBuffers[faceIndex]
        val w = frameSize.halfHeight
        val h = frameSize.halfWidth
        val cropHelper = cropHelpersNative[faceIndex]
        // bbox is changed in place so the crop stays inside the buffer. Right and bottom are
        // clamped to w - 1 and h - 1, one pixel in from the edge.
        if (bbox.left < 0) {
            bbox.left = 0
        }
        if (bbox.top < 0) {
            bbox.top = 0
        }
        if (bbox.right > w - 1) {
            bbox.right = w - 1
        }
        if (bbox.bottom > h - 1) {
            bbox.bottom = h - 1
        }
        // If this job has no crop helper, the zero-filled array is returned as it is.
        cropHelper?.setSourceAndResize(
            inBuffer, w, h, bbox, croppedBuffer, outWidth, outHeight
        )
        return croppedBuffer
    }

    /** Обрезает последний кадр для отображения лица с границами [faceRect]. */
    private fun cropFrame(faceIndex: Int): ByteArray {

        val imageBbox = Rect()
        val h = frameSize.halfHeight
        val w = frameSize.halfWidth
        // faceRect is normalised. Its x values scale by halfHeight, the width of the rotated
        // buffer, and its y values scale by halfWidth.
        imageBbox.left = (faceRect.left * h).roundToInt()
        imageBbox.top = (faceRect.top * w).roundToInt()
        imageBbox.right = (faceRect.right * h).roundToInt()
        imageBbox.bottom = (faceRect.bottom * w).roundToInt()
        return cropBuffer(faceIndex, 128, 128, imageBbox)
    }

    /**
     * Находит лицо на входном кадре [croppedBuffer].
     * Записывает его границы [faceRect] в координатах оригинальной оси.
     *
     * @return "true", если кадр не содержит лицо.
     *
     */
    private fun detectFaceIn(croppedBuffer: ByteArray): Boolean {

        val detector = faceDetectClassifier
        detector.detectFromPixels(croppedBuffer)
        // The score threshold is fixed at 0.5; below it the frame counts as having no face and
        // faceRect keeps its last value.
        val faceMissing = !detector.isAboveThreshold(0.5f)
        if (!faceMissing) {
            val loc: RectF = detector.boundingBox
            // faceRect holds the same object as loc, so the filtered and clamped edges below
            // change faceRect too.
            faceRect = loc
            val bbox = floatArrayOf(loc.left, loc.top, loc.right, loc.bottom)
            NetProcessor.filterBbox(bbox)
            loc.left = bbox[0]
            loc.top = bbox[1]
            loc.right = bbox[2]
            loc.bottom = bbox[3]
            // Edges are kept within the normalised range 0..1, so cropFrame never scales them
            // outside the rotated buffer.
            if (loc.left < 0) loc.left = 0F
            if (loc.top < 0) loc.top = 0F
            if (loc.right > 1) loc.right = 1F
            if (loc.bottom > 1) loc.bottom = 1F
        }
        return faceMissing
    }

    /**
     * Уточняет на изображении [croppedBuffer] границы лица.
     * Если лицо не найдено и [recursive] истинно, расширяет границы на 20% и повторяет поиск один раз.
     *
     * @return "true", если лицо не найдено.
     */
    private fun trackFace(faceIndex: Int, croppedBuffer: ByteArray, recursive: Boolean): Boolean {

        listener?.onFaceCropped(
            ImageUtils.toGrayBitmap(croppedBuffer, 128, 128),
            faceRect
        )
        faceNetworkClassifier.detectFromPixels(croppedBuffer)
        // When the landmark model finds no face, faceRect is left as it was, or widened, so the
        // next detection can start from it.
        var faceMissing = !faceNetworkClassifier.isFaceDetected
        if (!faceMissing) {
            computeTrackRect()
            val occluded = faceNetworkClassifier.isOccluded
            resolver.setPaused(occluded)
            WarmupGate.INSTANCE.update(occluded)
        } else {
            if (recursive) {
                // For example, a rect 0.3 wide and 0.4 tall grows by 0.06 and 0.08 on each side,
                // giving 0.42 by 0.56. It is widened one time only, because the recursive call
                // passes false.
                val dx = faceRect.width() * 0.2f
                val dy = faceRect.height() * 0.2f

                faceRect.set(
                    faceRect.left - dx, faceRect.top - dy, 
                    faceRect.right + dx, faceRect.bottom + dy
                )
                faceMissing = trackFace(faceIndex, cropFrame(faceIndex), false)
            }
        }
        return faceMissing
    }

    private fun setRunning(faceMissing: Boolean) {

        // running is true while no face is found. The worker jobs then send frames to full-frame
        // detection and stop classification.
        running = faceMissing
        if (running) {
            trackListener.onStop()
        } else {
            trackListener.onStart()
        }
    }

    /**
     * Вычисляет границы лица на исходном изображении
     * по границам, найденным [faceNetworkClassifier].
     * Также приводит границы к соотношению сторон [NeuralNetworkProcessor.FrameSize.scale].
     */
    private fun computeTrackRect() {

        val trackedBBox: RectF = faceNetworkClassifier.extendedBoundingBox
        val imageSize = faceRect
        val rectSize = RectF()
        val w = imageSize.width()
        val h = imageSize.height()
        // trackedBBox is relative to the crop, so its centre and size are mapped back into frame
        // coordinates by the current faceRect's origin and size.
        val tx = imageSize.left + trackedBBox.centerX() * w
        val ty = imageSize.top + trackedBBox.centerY() * h
        rectSize.left = tx - trackedBBox.width() * w / 2.0f
        rectSize.top = ty - trackedBBox.height() * h / 2.0f
        rectSize.right = rectSize.left + trackedBBox.width() * w
        rectSize.bottom = rectSize.top + trackedBBox.height() * h
        faceRect = rectSize
        val bbox = floatArrayOf(
            rectSize.left, rectSize.top, 
            rectSize.right, rectSize.bottom
        )
        NetProcessor.filterBbox(bbox)
        rectSize.left = bbox[0]
        rectSize.top = bbox[1]
        rectSize.right = bbox[2]
        rectSize.bottom = bbox[3]
        if (rectSize.left < 0) rectSize.left = 0F
        if (rectSize.top < 0) rectSize.top = 0F
        if (rectSize.right > 1) rectSize.right = 1F
        if (rectSize.bottom > 1) rectSize.bottom = 1F
        // After the clamp, the rect becomes one centred on the same point, with height equal to
        // width × scale, using the larger of width and height / scale. For example, with scale 1.5
        // and size 0.2 × 0.4, the half side is 0.4 / 1.5 / 2 ≈ 0.133 and the half height is 0.2.
        // This step can push the edges past 0..1 again, which cropBuffer then clamps.
        val faceRect: RectF = faceRect
        val imageScale = frameSize.scale
        val centerX = faceRect.centerX()
        val centerY = faceRect.centerY()
        val sizeX = faceRect.width()
        val sizeY = faceRect.height()
        var sideHalf = maxOf(sizeX, sizeY / imageScale) / 2
        val halfHeight = sideHalf * imageScale
        faceRect.left = centerX - sideHalf
        faceRect.top = centerY - halfHeight
        faceRect.right = centerX + sideHalf
        faceRect.bottom = centerY + halfHeight
        this.faceRect = faceRect
    }

    /** Останавливает трекинг. */
    fun cancelTracking() = frameChannel.cancel()

    /**
     * Классифицирует кадр на входе.
     * 
     * Результаты классификатора и границы лица направляет в [PoseCallback]. 
     *
     * @param faceIndex Индекс джоба, в котором происходит работа.
     * @param frame Байтовый массив с кадрами с камеры.
     * @param mirror Переворачивать ли матрицу при повороте изображения с камеры.
     * @param retry Повторно уточнять положение лица, если первое уточнение не удалось.
     */
    internal suspend fun classifyFace(
        faceIndex: Int, frame: ByteArray, mirror: Boolean, retry: Boolean
    ) {

        rotateIntoBuffer(faceIndex, frame, mirror)
        // The crop and the tracking call run in the scope's own context. The rotation before it
        // and the result delivery after it stay on the IO worker.
        trackMutex.withLock {
            withContext(coroutineContext) {
                val faceCrop = cropFrame(faceIndex)
                if (faceCrop.isNotEmpty()) {
                    setRunning(trackFace(faceIndex, faceCrop, retry))
                }
            }
            // These values are read from the landmark model even when no face was found or the crop
            // was skipped, so they may come from an earlier frame.
            val scores = faceNetworkClassifier.visibilityScores
            val pose = faceNetworkClassifier.contourPoints
            val positionRect = rectBuffers[faceIndex]
            // When the listener is not active, it gets the last rect stored for this job, which starts
            // out as the frame centre.
            if (trackListener.isActive) {
                positionRect[0] = faceRect.left
                positionRect[1] = faceRect.top
                positionRect[2] = faceRect.right
                positionRect[3] = faceRect.bottom
            }
            trackListener.onResult(scores, pose, positionRect)
        }
    }

    /**
     * Ищет лицо на всём кадре.
     * 
     * Признак наличия и границы лица направляет [FaceTracker] для дальнейшего трекинга.
     *
     * @param faceIndex Индекс джоба, в котором происходит работа.
     * @param frame Байтовый массив с кадрами с камеры.
     * @param mirror Переворачивать ли матрицу при повороте изображения с камеры.
     */
    internal suspend fun detectFace(faceIndex: Int, frame: ByteArray, mirror: Boolean) {
        rotateIntoBuffer(faceIndex, frame, mirror)
        trackMutex.withLock {
            withContext(coroutineContext) {
                // Весь кадр приводится к размеру входа детектора 144×224.
                val boundingX = 144
                val boundingY = 224
                val faceCrop = cropBuffer(faceIndex, boundingX, boundingY)
                setRunning(detectFaceIn(faceCrop))
            }
        }
    }

    /** Создаёт джобы для трекинга. */
    fun launchTrackingJobs(mirror: Boolean, retry: Boolean): List<Job> {

        val faceJobs = arrayListOf<Job>()
        for (faceIndex in 0 until bufferCount) {
            faceJobs.add(
                launch(Dispatchers.IO) {
                    // Each frame is received by exactly one job. All jobs share faceRect and
                    // running; trackMutex serialises their use of faceRect and the classifiers.
                    for (frame in frameChannel) {
                        // Only job 0 runs detection. The other jobs skip their frames until a face
                        // is found, and after that every job classifies.
                        if (running && faceIndex == 0) {
                            detectFace(faceIndex, frame, mirror)
                        } else if (!running) {
                            classifyFace(faceIndex, frame, mirror, retry)
                        }
                    }
                }
            )
        }
        return faceJobs
    }

    /** Добавляет кадр в очередь на обработку рабочими джобами. */
    suspend fun sendFrame(frame: ByteArray) = frameChannel.send(frame)

    /**
     * Пользовательский слушатель вырезанного изображения лица.
     */
    fun interface FrameListener {
        
        /**
         * Вызывается после вырезания лица в изображение.
         *
         * @param faceBitmap Вырезанное лицо.
         * @param bbox [RectF] с границами лица.
         */
        fun onFaceCropped(faceBitmap: Bitmap, bbox: RectF)
    }
}
