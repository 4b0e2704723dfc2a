package app.lifecycle

import androidx.fragment.app.M_2
import app.download.DownloadObserver

/** Binds a [DownloadObserver] to the lifecycle of its [owner]. */
class ObserverBinding(val kind: Int, val observer: DownloadObserver, val owner: M_2)
