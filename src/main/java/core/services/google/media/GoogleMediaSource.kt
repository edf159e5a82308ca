package core.services.google.media

import android.content.Context
import app.midetra.device.DeviceInfo
import io.magic.common.MediaSource

/** The device's identity for the server where Google services run: the same device fields. */
class GoogleMediaSource(context: Context) : MediaSource by DeviceInfo(context)
