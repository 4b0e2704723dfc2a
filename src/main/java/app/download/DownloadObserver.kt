package app.download

/** The observer a caller hands in to follow an owner's lifecycle. */
interface DownloadObserver
