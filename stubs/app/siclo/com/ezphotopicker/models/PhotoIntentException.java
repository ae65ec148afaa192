// Stand-in for the EZPhotoPicker library's PhotoIntentException: thrown when the picker cannot be
// started from a Fragment (one not attached to an activity).
package siclo.com.ezphotopicker.models;

public class PhotoIntentException extends Exception {
    public PhotoIntentException(String message) { super(message); }
}
