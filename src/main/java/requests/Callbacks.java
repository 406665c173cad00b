package requests;

/** Hears the permissions a screen asked for, before their answer comes. */
public interface Callbacks {
    void forwardPermissionsResult(int requestCode, String[] permissions);
}
