// Stand-in for the EZPhotoPicker library's PhotoSource: where the picker takes the photo from.
package siclo.com.ezphotopicker.api.models;

public enum PhotoSource {
    GALLERY, CAMERA
}
