package one.video.upload;

/**
 * The upload server answered a 4xx status: the upload URL is no longer valid and a new one must
 * be requested.
 */
public class UploadUrlExpiredException extends Exception {
}
