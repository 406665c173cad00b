/*
 * Groups the VoipException subclasses as static nested classes, each with a fixed message built in
 * its constructor. Only InitError adds caller text: its message is the prefix "InitError "
 * followed by the argument, so "disk" becomes "InitError disk".
 */
package ru.pelraro.voip2;

public class VoipException2 {

    public static class CreateError extends Voip2.VoipException {
        public CreateError() {
            super("CreateError");
        }
    }

    public static class LoadLibrary extends Voip2.VoipException {
        public LoadLibrary() { super("Load native VoIP library error!"); }
    }

    public static class NoNeonInstructionSet extends Voip2.VoipException {
        public NoNeonInstructionSet() {
            super("Load native library error: no neon instruction set!");
        }
    }

    public static class InitError extends Voip2.VoipException {
        public InitError(String message) {
            super("InitError " + message);
        }
    }

    public static class PermissionDeniedRecordAudio extends Voip2.VoipException {
        public PermissionDeniedRecordAudio() { super("PermissionDeniedRecordAudio"); }
    }

    public static class PermissionDeniedRecordVideo extends Voip2.VoipException {
        public PermissionDeniedRecordVideo() { super("PermissionDeniedRecordVideo"); }
    }

}
