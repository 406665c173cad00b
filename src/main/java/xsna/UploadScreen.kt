package xsna

/** A screen of the upload flow (a story or a clip on its way to the server). */
interface UploadScreen
