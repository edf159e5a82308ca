package app.midetra.events

import app.midetra.R
import app.midetra.events2.MessageEvent
import platform.core.toast.ToastFactory

/** The world the user tries to enter is full: said in a long toast. */
object WorldLimitExceeded : MessageEvent(R.string.world_limit_exceeded, emptyArray(), ToastFactory.Duration.LONG)
